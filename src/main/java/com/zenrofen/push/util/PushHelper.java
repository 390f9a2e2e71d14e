/*
 * Static helpers for the push client: device and app facts, a hex hash, an interval check over
 * stored timestamps and three startup stages. init clears the cached device id and queues a
 * StartupTask on TaskExecutor's single background thread. The first stage stores the server's
 * period, which isIntervalElapsed reads back from PreferenceStore, so PreferenceStore.init must
 * have run before either.
 */
package com.zenrofen.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TalkingDataGA;
import com.zenrofen.push.common.CommonUtil;
import com.zenrofen.push.common.InitResult;
import com.zenrofen.push.common.PushManager;
import com.zenrofen.push.common.TaskExecutor;

import java.security.MessageDigest;

public class PushHelper {

    public static final String TAG = "PushUtil";

    static String deviceId;

    /**
     * 初始化后在后台启动服务
     */
    public static void init(Context context) {
        // Cleared so the next getDeviceId call loads the id again.
        deviceId = null;
        TaskExecutor.submit(new StartupTask(context));
    }

    /**
     * Synchronized so concurrent first calls load the id once; an empty or null load is retried on
     * the next call.
     */
    public static synchronized String getDeviceId(Context context) {
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = new DeviceIdLoader(context).loadDeviceId();
        }
        return deviceId;
    }

    /**
     * 应用ID即TalkingData的App ID
     */
    public static String getAppId(Context context) {
        return TalkingDataGA.getAppId(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package manager can't find this app's own package.
            return 0;
        }
    }

    /**
     * 已安装应用的包名，逗号分隔
     */
    public static String getInstalledApps(Context context) {
        StringBuilder apps = new StringBuilder();
        // An empty string when no package is returned; names are joined with no spaces.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (apps.length() > 0) {
                apps.append(',');
            }
            apps.append(info.packageName);
        }
        return apps.toString();
    }

    /**
     * 距上次记录是否已超过服务端给出的周期（秒）
     */
    public static boolean isIntervalElapsed(String key, Context context) {
        // The timestamp must be stored as a Long and the period as an Integer, since the defaults
        // decide which getter reads them.
        long last = (Long) PreferenceStore.get(key, 0L);
        int period = (Integer) PreferenceStore.get("mpush_shared_period", 3600);
        // The period is in seconds, widened to long before multiplying so it can't overflow int.
        // Example: last 1,000,000 ms and period 60 means elapsed once now reaches 1,060,000 ms; a
        // key never stored reads as 0, so the first check passes.
        return System.currentTimeMillis() - last >= period * 1000L;
    }

    /**
     * 推送服务器地址，来自manifest的PUSH_BASE_URL
     */
    public static String getBaseUrl(Context context) {
        try {
            // metaData is null when the manifest has no meta-data, which throws and gives "", but
            // a meta-data block without the key gives null, not "".
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PUSH_BASE_URL");
        } catch (Exception e) {
            Logger.logException(TAG, "no PUSH_BASE_URL", e);
            return "";
        }
    }

    public static String hash(String str) {
        try {
            StringBuilder hex = new StringBuilder();
            // MD5 as 32 lowercase hex digits; %02x prints a negative byte unsigned, so -1 becomes
            // "ff".
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // On failure the input comes back unchanged, and a null input comes back as null.
            return str;
        }
    }

    /**
     * 第一阶段：客户端未注册时注册
     */
    static void initFirstStage(Context context) {
        if (!CommonUtil.isClientInited()) {
            InitResult result = PushManager.initClient(context);
            if (result.isValid()) {
                // The period is stored only for a valid result; otherwise the earlier value or the
                // default of 3600 seconds stays in use.
                PreferenceStore.put("mpush_shared_period", result.period);
            }
        }
    }

    /**
     * 第二阶段：启动服务
     */
    static void initSecondStage(Context context) {
        PushManager.startup(context);
    }

    /**
     * 第三阶段：上传设备信息和应用列表
     */
    static void initThirdStage(Context context) {
        PushManager.uploadDeviceInfo(context);
        PushManager.uploadAppList(context);
    }
}
