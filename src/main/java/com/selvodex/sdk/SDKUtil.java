/*
 * Static helpers that hand app configuration to callers, logging under the tag "Lua msg". Most
 * getters read one manifest meta-data key through getMetaDataByKey. Others read string resources
 * or fields of AppActivity, or derive a device ID from Build fields. Every method except
 * checkPermission, getAppVersionCode and getUniquePsuedoID reaches the current activity through
 * Cocos2dxHelper.getActivity(), so it must be called after that activity exists.
 */
package com.selvodex.sdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

import lzswzplaywhale.com.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;

public class SDKUtil {

    /**
     * The listener int goes straight to AppActivity.initPermission; nothing is checked here.
     */
    public static void checkPermission( final int listener){
        AppActivity.initPermission(listener);
    }

    public static String getObbPath(){
        String id= getMetaDataByKey("android.platform.sdk.isobb");
        // A missing or empty key counts as "1", so the OBB path is returned by default; any other
        // value, such as "0", yields "".
        id = id == null || id.isEmpty() ? "1" : id;
        return "1".equals(id)?AppActivity.FATE_OBB_PATH:"";
    }

    public static String getAppVersionCode(){
        return AppActivity.FATE_OBB_VERSION;
    }

    public static String getPlatformSdkName(){
        return getMetaDataByKey("android.platform.sdk.name");
    }

    public static String getPlatformName(){
        return getMetaDataByKey("android.platform.name");
    }

    public static String getChannelId() {
        String id= getMetaDataByKey("android.platform.dwChannelId");
        id=id==null?"":id;
        return id;
    }

    public static String getPackVer() {
        String id= getMetaDataByKey("android.platform.packVer");
        id=id==null?"":id;
        return id;
    }

    public static String getVersionUrl() {
        String url=getMetaDataByKey("android.platform.versionUrl");

        return url;
    }

    public static String getDataBurUrl(){
        String url=getMetaDataByKey("android.platform.dataBuriedUrl");

        return url;
    }

    public static String getPayBurUrl(){
        String url=getMetaDataByKey("android.platform.payBuriedUrl");

        return url;
    }

    public static String getBackPackId() {
        String id= getMetaDataByKey("android.platform.backPackId");
        // Logs the value before the null check, though getMetaDataByKey already turns absent keys
        // into "".
        Log.i("Lua msg","lua msg: getBackPackId: "+id);
        id=id==null?"":id;
        return id;
    }

    public static String getShareSDKKeySecret() {
        String ret= getMetaDataByKey("android.platform.shareSDKKeySecret");
        // Only the call is logged, not the value; getWechatSecret and getQQKey do the same.
        Log.i("Lua msg","lua msg: getShareSDKKeySecret");
        ret=ret==null?"":ret;
        return ret;
    }

    public static String getWechatAppId() {
        String ret= getMetaDataByKey("android.platform.wechatAppId");
        Log.i("Lua msg","lua msg: getWechatAppId: "+ret);
        ret=ret==null?"":ret;
        return ret;
    }

    public static String getWechatSecret() {
        String ret= getMetaDataByKey("android.platform.wechatKeySecret");
        Log.i("Lua msg","lua msg: getWechatSecret");
        ret=ret==null?"":ret;
        return ret;
    }

    public static String getQQAppId() {
        getMetaDataByKey("android.platform.qqAppId");
        String ret="YOUR_QQ_APP_ID";
        Log.i("Lua msg","lua msg: getQQAppId: "+ret);
        ret=ret==null?"":ret;
        return ret;
    }

    public static String getQQKey() {
        String ret= getMetaDataByKey("android.platform.qqKey");
        Log.i("Lua msg","lua msg: getQQKey");
        ret=ret==null?"":ret;
        return ret;
    }

    /**
     * Logs at error level whatever the message's severity.
     */
    public static void printMsg(String message) {
        Log.e("Lua msg", "lua msg:   "+message);
    }

    public static String getPurchaseProductsType() {
        String ret= getMetaDataByKey("android.platform.productstype");
        Log.i("Lua msg","lua msg: getPurchaseProductsType: "+ret);
        ret=ret==null?"":ret;
        return ret;
    }

    /**
     * Fetches the running package's ApplicationInfo with GET_META_DATA and reads the key as a
     * String. A NameNotFoundException and an absent key both yield "", so callers get a non-null
     * string. Bundle.getString returns null for non-String values, so a numeric manifest value
     * stored as an Integer also comes back as "".
     */
    public static String getMetaDataByKey(String key){
        String id;
        String packageName = Cocos2dxHelper.getActivity().getPackageName();
        ApplicationInfo ai = null;
        try {
            ai = Cocos2dxHelper.getActivity().getPackageManager().
                    getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        Bundle bundle = ai.metaData;
        id= bundle.getString(key);
        id=id==null?"":id;
        return id;
    }

    public static String getPackageName() {
        String packageName = Cocos2dxHelper.getActivity().getPackageName();
        return packageName;
    }

    public static String getUniquePsuedoID() {
        // The string is "35" plus seven digits, each the length of a Build field mod 10; a BOARD
        // of length 12 adds "2".
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI
                Build.BOARD.length()%10 + Build.BRAND.length()%10 +
                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +
                Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 +
                Build.PRODUCT.length()%10;

        String serial=null;
        String m_szAndroidID = null;
        try {
            // Any failure here, including a null SERIAL value making toString throw, drops to the
            // catch. There the ID depends only on the Build-field digits.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            // The string's hashCode fills the UUID's high 64 bits and the serial's hashCode fills
            // the low 64 bits, each sign-extended from int. The same device and build give the
            // same ID on every call.
            m_szAndroidID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            serial = "serial"; // fallback when the serial can't be read
            m_szAndroidID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        return m_szAndroidID;
    }

    public static String getAppName(){

        // Read from the activity's resources, so the result follows the device's current locale.
        String appName = Cocos2dxHelper.getActivity().getResources().getString(R.string.app_name);

        return appName;

    }

    public static String getSDKInitData()
    {
        // Four resources joined by ";" in the order gameId, gamePackId, clientScrect,
        // platform_dwChannelId. A reader must split on ";" in this order, and a ";" inside any
        // value would shift the later fields.
        String sdkInitData =Cocos2dxHelper.getActivity().getResources().getString(R.string.gameId)+";"+
                Cocos2dxHelper.getActivity().getResources().getString(R.string.gamePackId)+";"+
                Cocos2dxHelper.getActivity().getResources().getString(R.string.clientScrect)+";"+
                Cocos2dxHelper.getActivity().getResources().getString(R.string.platform_dwChannelId);
        return sdkInitData;
    }

    public static String getIsGoogle()
    {
        // The resource text is returned as is; callers decide how to read it.
        String isGoogle = Cocos2dxHelper.getActivity().getResources().getString(R.string.platform_isGoogle);

        return isGoogle;
    }

}
