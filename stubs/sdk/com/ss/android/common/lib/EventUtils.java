// A plain stand-in for the ByteDance applog SDK's EventUtils (not the real one): it only logs.
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "setRegister: " + method + ", " + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "setPurchase: " + contentType + ", " + contentName + ", " + contentId + ", " + contentNumber
                + ", " + paymentChannel + ", " + currency + ", " + isSuccess + ", " + currencyAmount);
    }
}
