package com.zenrofen.push.common;

import android.content.Context;
import android.text.TextUtils;

import com.zenrofen.push.net.HttpRequest;
import com.zenrofen.push.net.RequestParam;
import com.zenrofen.push.util.KeyValueDb;
import com.zenrofen.push.util.Logger;
import com.zenrofen.push.util.NetworkUtil;
import com.zenrofen.push.util.PreferenceStore;
import com.zenrofen.push.util.PushHelper;
import com.zenrofen.push.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushManager {

    static final String TAG = PushManager.class.getSimpleName();

    /**
     * 启动推送服务（TalkingDataGA初始化时反射调用）
     */
    public static void startPushService(Context context) {
        CommonUtil.init(context.getApplicationContext());
    }

    /**
     * 初始化客户端
     */
    public static InitResult initClient(Context context) {
        // Returned straight after send(); its fields hold server values only if InitCallback has
        // already run.
        InitResult data = new InitResult();
        List<RequestParam> sendData = new ArrayList<RequestParam>();
        sendData.add(new RequestParam("app", PushHelper.getAppId(context)));
        String url = buildUrl(context, String.format("/api/q/a/%s", PushHelper.getDeviceId(context)));
        HttpRequest client = new HttpRequest(url, sendData, new InitCallback(data));
        client.send();
        Logger.debug(TAG, data.toString());
        return data;
    }

    /**
     * 绑定别名
     */
    public static void setAlias(Context context, String alias) {

        // A null or empty alias is still sent, as "", rather than rejected.
        if (StringUtil.isEmpty(alias)) {
            alias = "";
            Logger.debug(TAG, "alias is null , please fix it !");
        }

        // Resends at most hourly unless the alias differs from the last one the server accepted.
        if (shouldRefresh("alias_lasttime")

                || !alias.equals(PreferenceStore.get("mpush_shared_alias", ""))) {

            TaskExecutor.submit(new AliasRunnable(alias, context));

        }
    }

    /**
     * 记录screen变化
     */
    public static void setCustomViews(Context context, Map customViews) {
        if (StringUtil.isEmptyMap(customViews)) {
            Logger.warn(TAG, "custonViews is null");
            return;
        }

        TaskExecutor.submit(new ScreenRunnable(customViews, context));
    }

    /**
     * 发送OPEN id 对象
     */
    public static void reportMessageRead(Context context) {
        TaskExecutor.submit(new OpenIdRunnable(context));
    }

    /**
     * 上传手机基本信息
     */
    static void uploadBasicInfo(Context context) {
        Logger.debug(TAG, String.format("try upload basic info"));
        int appVer = PushHelper.getVersionCode(context);// 应用的版本号
        String operatorType = NetworkUtil.getOperator(context);// 运营商类型
        if (StringUtil.isEmpty(operatorType)) {
            operatorType = "0";
        }

        String appId = PushHelper.getAppId(context);
        String appVerCode = appVer + "";
        String sdkVer = "1.7.4";
        String reconnect = PreferenceStore.get("mpush_shared_line_error", 0) + "";
        String net = NetworkUtil.getNetworkType(context);
        // The signature looks like "0|A|12|1.7.4|0|N" (operator|app|appver|sdkver|reconnect|net);
        // a request goes out only when it changes.
        String lastInfo = (String) PreferenceStore.get("Statis_string", "");
        String basicInfo = new StringBuffer()
                .append(operatorType + "|").append(appId + "|").append(appVerCode + "|").append(sdkVer + "|").append(reconnect + "|").append(net).toString();

        if (!basicInfo.equals(lastInfo)) {
            List<RequestParam> sendData = new ArrayList<RequestParam>();
            sendData.add(new RequestParam("operator", operatorType));
            sendData.add(new RequestParam("app", appId));
            sendData.add(new RequestParam("appver", appVerCode));
            sendData.add(new RequestParam("sdkver", sdkVer));
            sendData.add(new RequestParam("reconnect", reconnect));
            sendData.add(new RequestParam("net", net));

            // Saved before the request, so calls made before the response do not resend;
            // BasicInfoCallback clears it on failure.
            PreferenceStore.put("Statis_string", basicInfo);
            String url = buildUrl(context, String.format("/api/statis/%s", PushHelper.getDeviceId(context)));
            HttpRequest client = new HttpRequest(url, sendData, new BasicInfoCallback());
            client.send();
        }
    }

    /**
     * 上传设备摘要信息
     */
    public static void uploadDeviceInfo(Context context) {
        // Sent once; StatisCallback sets this key on success, after which this does nothing.
        if (StringUtil.isEmpty(KeyValueDb.get("mpush_statis_only"))) {
            TaskExecutor.submit(new StatisRunnable(context));
        }
    }

    /**
     * 获取已安装应用信息
     */
    static String appList = "";

    public static void uploadAppList(Context context) {
        Logger.debug(TAG, "try to upload appList");
        // Kept static because AppListCallback caches this value when the response arrives.
        appList = PushHelper.getInstalledApps(context);
        if (!TextUtils.isEmpty(appList)) {
            // With nothing cached the default "0" differs from any real list, so the first list is
            // sent.
            if (!appList.equals(PreferenceStore.get("mpush_shared_applist", "0"))) {
                List<RequestParam> sendData = new ArrayList<RequestParam>();
                sendData.add(new RequestParam("apps", appList));
                String url = buildUrl(context, String.format("/api/collect/app/%s", PushHelper.getDeviceId(context)));
                HttpRequest client = new HttpRequest(url, sendData, new AppListCallback());
                client.send();
            }
        }
    }

    /**
     * 获取tag串
     */
    static String lastTags = "";

    /**
     * 设置tags
     *
     * @param enableDirectPush direct push
     * @param tag              tag info
     */
    public static void setTags(Context context, boolean enableDirectPush, String... tag) {
        TaskExecutor.submit(new TagRunnable(context, enableDirectPush, tag));
    }

    public static void addTags(Context context, String... tag) {
        // Like sendTags, this rejects a null or empty tag array with a RuntimeException.
        if (tag == null || tag.length == 0) {
            throw new RuntimeException("[mpush] tag is null");
        }

        TaskExecutor.submit(new TagsRunnable(tag, context));

    }

    /**
     * 距上次记录超过一小时（或首次调用）时记录当前时间并返回true
     */
    public static boolean shouldRefresh(String str) {
        long now = System.currentTimeMillis();
        // With no stored time the default is now, giving an interval of 0, which counts as due.
        // Example: a stamp 30 minutes old gives 1,800,000 < 3,600,000, so it returns false and the
        // stamp is not moved. A clock set back gives a negative interval, which also returns
        // false.
        long last = (Long) PreferenceStore.get(str, now);
        boolean shouldRefresh = true;
        long interval = now - last;
        if (interval < 60 * 60 * 1000 && (interval != 0)) {
            shouldRefresh = false;
        } else {
            PreferenceStore.put(str, now);
            shouldRefresh = true;
        }
        return shouldRefresh;
    }

    /**
     * 和服务端交互（发送tags list，判断是否已经存在，插入或者删除tags）
     */
    static void sendTags(Context context, boolean enableDirectPush, String... tag) {
        if (tag == null || tag.length == 0) {
            throw new RuntimeException("[mpush] tag is null");
        }

        // With direct push off, the request is always sent.
        if (enableDirectPush) {
            // When due, control falls through to the send below; otherwise it sends only if the
            // joined tags differ from the stored string.
            if (shouldRefresh("tags_lasttime")) {
                //... real send
            } else {
                String temp = (String) PreferenceStore.get("mpush_shared_tags", "");
                StringBuffer tagStr = new StringBuffer();
                // Tags are joined with no separator, so ["ab","c"] and ["a","bc"] compare equal.
                for (String tag_ : tag) {
                    tagStr.append(tag_);
                }

                lastTags = tagStr.toString();
                if (temp.equals(lastTags)) {
                    return;
                }
            }
        }

        List<RequestParam> sendData = new ArrayList<RequestParam>();
        for (String tag_ : tag) {
            sendData.add(new RequestParam("tag", tag_));
        }

        // "off" is "0" when direct push is enabled and "1" otherwise.
        sendData.add(new RequestParam("off", enableDirectPush ? "0" : "1"));
        sendData.add(new RequestParam("app", PushHelper.getAppId(context)));

        String url = buildUrl(context, String.format("/api/dv/%s/tag", PushHelper.getDeviceId(context)));
        HttpRequest client = new HttpRequest(url, sendData, new TagCallback(tag, enableDirectPush));
        client.send();
    }

    /**
     * 重新尝试发送失败的tags
     */
    static void retryFailedTags(Context context) {
        List<String> tagsName = KeyValueDb.findKeysByValue("mpush_db_tag_error");
        if (!StringUtil.isEmptyList(tagsName)) {
            String[] tags = new String[tagsName.size()];
            for (int i = 0; i < tagsName.size(); i++) {
                // Strips the key prefix to recover the tag, e.g. "mpush_db_tag_news" becomes
                // "news".
                tags[i] = tagsName.get(i).replace("mpush_db_tag_", "");
            }
            // Retries always go with direct push on, so TagCallback records them as added.
            sendTags(context, true, tags);
        }
    }

    /**
     * 启动服务
     *
     * @param context 上下文信息
     */
    public static void startup(Context context) {
        // Without a network, nothing is queued; work waits for the next startup call.
        if (!NetworkUtil.isNetworkAvailable(context)) return;
        //1.上报使用信息
        PushManager.reportMessageRead(context);
        //1.1 上传基本信息
        PushManager.scheduleBasicInfo(context, false);
        //2.重新发送失败的tags
        TaskExecutor.submit(new RetryTagsRunnable(context));
    }

    public static void setIgnore(Context context, boolean isIgnore) {
        Logger.debug(TAG, "ignore " + isIgnore);
        TaskExecutor.submit(new IgnoreRunnable(isIgnore, context));
    }

    public static void scheduleBasicInfo(Context context, boolean isStartup) {
        String localKey = "statis-set-lastTime";
        // isStartup forces an upload whatever the time since the last successful one.
        if (isStartup || PushHelper.isIntervalElapsed(localKey, context)) {
            TaskExecutor.submit(new BasicInfoRunnable(context));
        }
    }

    static String buildUrl(Context context, String path) {
        // No separator is added, so every path must start with "/".
        return PushHelper.getBaseUrl(context) + path;
    }

}
