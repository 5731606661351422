/*
 * Keeps process-wide device details in static fields: a Context that initalize stores and
 * uninitalize clears, plus a MAC address, IMEI and network flag written by setters and returned by
 * getters. Other helpers give the platform name, a random UUID and the SDK level.
 */
package com.oblaria.data;

import android.content.Context;
import android.os.Build;

import com.lidroid.xutils.util.LogUtils;

import java.util.UUID;

/**
 * 手机相关信息
 * 
 */
public class DeviceInfo {
    // Debugging
    private static final String TAG = "DeviceInfo";

    private static final boolean LOG = true;

    private static Context m_oContext = null;

    private static String m_sMacAddress = "";

    private static String m_sIMEI = "";

    private static boolean m_bIsNetworkAvailable = false;

    public static boolean initalize(Context oContext) {

        if (LOG)
            LogUtils.d("initalize Enter|oContext=" + oContext);

        boolean bRet = false;

        // Only a non-null Context is stored, and only when none is held, so a second call returns
        // false until uninitalize clears it.
        if (m_oContext == null && oContext != null) {
            if (LOG)
                LogUtils.d("initalize Debug|init");

            m_oContext = oContext;

            bRet = true;
        }

        if (LOG)
            LogUtils.d("initalize Leave|bRet=" + bRet);

        return bRet;
    }

    public static boolean uninitalize() {
        if (LOG)
            LogUtils.d("uninitalize Enter|");

        m_oContext = null;

        boolean bRet = true;

        if (LOG)
            LogUtils.d("uninitalize Leave|bRet=" + bRet);

        return bRet;
    }

    /**
     * 获得平台的唯一标示
     * 
     * @return android
     */
    public static String getPlatform() {
        return "android";
    }

    public static String getMyUUID() {

        // A new random UUID is made on each call, so two calls give different strings.
        UUID uuid = UUID.randomUUID();
        String myRandom = uuid.toString();

        return myRandom;
    }

    /**
     * 设置物理地址
     * 
     * @param id
     */
    public static void setMacAddress(String id) {
        // A null id is ignored and the old value kept, so the address stays non-null and
        // getDeviceIdSimple can call replace on it.
        if (id != null) {
            m_sMacAddress = id;
        }
    }

    /**
     * 获得物理地址
     * 
     * @return 12:13:14:15:25:45
     */
    public static String getMacAddress() {
        return m_sMacAddress;
    }

    /**
     * 获得物理地址（去掉冒号）
     * 
     * @return 121314152545
     */
    public static String getDeviceIdSimple() {
        String deviceId = m_sMacAddress.replace(":", "");
        return deviceId;
    }

    /**
     * 设置IMEI 码
     * 
     * @param imei
     */
    public static void setIMEI(String imei) {
        // Unlike setMacAddress, null is stored as given.
        m_sIMEI = imei;
    }

    /**
     * 获取手机IMEI
     */
    public static String getIMEI() {
        return m_sIMEI;
    }

    /**
     * 网络使能状态
     */
    public static boolean isNetworkAaviable() {
        return m_bIsNetworkAvailable;
    }

    public static void setNetworkAaviable(boolean enable) {
        m_bIsNetworkAvailable = enable;
    }

    /**
     * 获得SDK版本号
     */
    public static int getSDKVersionNumber() {
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK holds the level as a string; if it is not a number the method
            // returns 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return sdkVersion;
    }
}
