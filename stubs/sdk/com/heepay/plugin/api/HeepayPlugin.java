// A plain stand-in for the Heepay plugin SDK (not the real one): pay() opens the stand-in
// WeChatNotityActivity, which answers unpaid with result code 4128.
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.heepay.plugin.activity.WeChatNotityActivity;

public class HeepayPlugin {

    private static final int REQUEST_CODE = 4128;

    // params: "payToken,agentId,orderId,payType"
    public static void pay(Activity activity, String params) {
        Intent intent = new Intent(activity, WeChatNotityActivity.class);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
