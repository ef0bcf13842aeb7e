/*
 * Non-cancelable dialog built in code that shows a logging-in message and a switch-account button,
 * whose click closes the dialog before notifying the listener.
 */
package com.belvenor.jqgamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.utils.AppUtils;

/**
 * 正在登录对话框，带“切换账号”按钮
 */
public class LoggingInDialog extends Dialog {

    public interface OnSwitchAccountListener {
        void onClick(LoggingInDialog dialog);
    }

    /**
     * May be null, in which case a click only dismisses the dialog.
     */
    private final OnSwitchAccountListener listener;

    public LoggingInDialog(Context context, OnSwitchAccountListener listener) {
        super(context);
        this.listener = listener;
        // 只能通过切换账号取消延时登录
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels and truncates; for example, a density of 2.0 gives 32 and a
        // density of 1.5 gives 24.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(getContext());
        // Text comes from host-package string resources looked up by name; a missing name makes
        // the lookup throw when the dialog is created.
        messageView.setText(AppUtils.getString(AppUtils.getResourceId("logging_in", "string"))); // 正在登录…
        root.addView(messageView);

        Button switchButton = new Button(getContext());
        switchButton.setText(AppUtils.getString(AppUtils.getResourceId("switch_account", "string"))); // 切换账号
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener receives the dialog already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onClick(LoggingInDialog.this);
                }
            }
        });
        root.addView(switchButton);

        setContentView(root);
    }
}
