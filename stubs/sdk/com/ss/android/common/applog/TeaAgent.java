// A plain stand-in for the ByteDance applog SDK's TeaAgent (not the real one): it only logs.
package com.ss.android.common.applog;

import android.app.Activity;
import android.util.Log;

public class TeaAgent {

    private static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init: " + config);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume: " + activity.getClass().getName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause: " + activity.getClass().getName());
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID: " + id);
    }
}
