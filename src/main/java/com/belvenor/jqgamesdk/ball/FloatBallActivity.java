/*
 * Shows the current account, service phone and service QQ from SdkConfig as three stacked text
 * lines. Each line is built by filling a named string-resource format with one value.
 */
package com.belvenor.jqgamesdk.ball;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;

/**
 * 悬浮球页面：显示当前登录帐号、客服电话和客服QQ
 */
public class FloatBallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp of padding in pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        root.addView(newLine("float_ball_account", SdkConfig.account));
        root.addView(newLine("float_ball_service_phone", SdkConfig.servicePhone));
        root.addView(newLine("float_ball_service_qq", SdkConfig.serviceQq));

        setContentView(root);
    }

    /**
     * Looks up the string resource named formatName and formats it with value; a null value
     * becomes an empty string so the format still gets an argument.
     */
    private TextView newLine(String formatName, String value) {
        TextView textView = new TextView(this);
        textView.setText(AppUtils.getFormattedString(AppUtils.getResourceId(formatName, "string"), value == null ? "" : value));
        return textView;
    }
}
