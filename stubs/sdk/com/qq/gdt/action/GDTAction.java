// A plain stand-in for the GDT (Tencent ads) action SDK (not the real one): it only logs.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i(TAG, "init: " + userActionSetId + ", " + appSecretKey);
    }

    public static void logAction(String actionType) {
        Log.i(TAG, "logAction: " + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        Log.i(TAG, "logAction: " + actionType + " " + actionParam);
    }
}
