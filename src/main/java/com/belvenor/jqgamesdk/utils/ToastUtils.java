/*
 * Shows short or long toasts through the application context; Toast.makeText needs a thread with a
 * Looper, so callers normally use the main thread.
 */
package com.belvenor.jqgamesdk.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(AppUtils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
