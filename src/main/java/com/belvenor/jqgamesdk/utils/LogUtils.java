/*
 * Logs at info level only when the show_log_level integer resource, read once at class load, is at
 * most Log.INFO (4).
 */
package com.belvenor.jqgamesdk.utils;

import android.util.Log;

public class LogUtils {

    private static final int logLevel = AppUtils.getInteger(AppUtils.getResourceId("show_log_level", "integer"));

    /**
     * 打印日志信息，info 级别
     */
    public static void logInfo(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
