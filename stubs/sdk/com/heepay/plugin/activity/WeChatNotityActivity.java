// A plain stand-in for the Heepay plugin's WeChatNotityActivity (not the real one): it cannot
// reach the payment service, so it answers unpaid at once (result code 4128, respCode "-1";
// the SDK treats only "1" as paid).
package com.heepay.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WeChatNotityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("HeepayPlugin", "pay: " + getIntent().getStringExtra("params") + " -> unpaid");
        Intent data = new Intent();
        data.putExtra("respCode", "-1");
        data.putExtra("respMessage", "未支付");
        setResult(4128, data);
        finish();
    }
}
