/*
 * Static helpers that read device facts from Android: the telephony device id, the default
 * display's pixel size, the API level, the OS release string and a URL-encoded model name.
 * ApiRequestBuilder combines the release, the API level and the encoded model into each request
 * header.
 */
package com.belvenor.jqgamesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfoUtils {

    /**
     * 获取设备ID，使用 IMEI
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Also returns null when no TelephonyManager is available, so callers must handle a
            // null id.
            return telephonyManager != null ? telephonyManager.getDeviceId() : null;
        } catch (SecurityException e) {
            // Android 10 起普通应用不能读取 IMEI
            return null;
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills the metrics object in place from the default display.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 获取API版本号
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取编码后的设备类型
     */
    public static String getEncodedModel() {
        String deviceName = "";
        try {
            // URL-encodes the model so spaces and symbols survive in the header; for example,
            // "Model X 1" becomes "Model+X+1". If the encoding exception is thrown, the empty
            // default is returned.
            deviceName = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deviceName;
    }

    /**
     * 获取操作系统版本号
     */
    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

}
