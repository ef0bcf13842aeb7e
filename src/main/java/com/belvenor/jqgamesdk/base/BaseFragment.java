/*
 * Fragment base that wires the optional back button and customer-service phone text into a
 * subclass's layout and exposes show, hide and back-stack helpers. The views are looked up by
 * resource name once the host activity exists, and each is skipped when the layout lacks it. While
 * the fragment is resumed it listens for global layout passes. It compares the bottom of the
 * window's visible frame between passes and calls a hook subclasses may override. The Handler,
 * toast helper and touch consumer are shared conveniences for subclasses.
 */
package com.belvenor.jqgamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

/**
 * Fragment基类，提供通用的Fragment管理和通用方法
 *
 */

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set in onAttach by casting the Context, so a host context that is not an Activity fails
     * there with ClassCastException.
     */
    protected Activity activity;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * construction must happen on a looper thread such as the main thread.
     */
    protected Handler handler = new Handler();

    public ImageView backImageView;
    public TextView customerServicePhoneView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both ids are resolved by name at runtime, and a subclass layout may lack either view,
        // hence the null checks below; getView() must be non-null here, so the subclass has to
        // return a view from onCreateView.
        backImageView = (ImageView) getView().findViewById(AppUtils.getResourceId("back_iv", "id"));
        customerServicePhoneView = (TextView) getView().findViewById(AppUtils.getResourceId("customer_service_phone_tv", "id"));

        if (backImageView != null) {
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }

        if (customerServicePhoneView != null) {

            // With no service phone the text is cleared rather than formatted, so the format string
            // is never filled with an empty or null phone.
            if (TextUtils.isEmpty(SdkConfig.servicePhone)) {
                customerServicePhoneView.setText("");
            } else {
                final int resourceId = AppUtils.getResourceId("customer_service_phone", "string");
                customerServicePhoneView.setText(AppUtils.getFormattedString(resourceId, SdkConfig.servicePhone));
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so the listener is attached
        // exactly once while the fragment is resumed.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Before API 16 only the older removeGlobalOnLayoutListener name exists; newer releases
        // use removeOnGlobalLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * fragment 返回
     */
    public void goBack() {
        // Pops the top entry of the fragment manager's back stack; with an empty stack nothing is
        // popped.
        getFragmentManager().popBackStack();
    }

    /**
     * 消费所有触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so a view using this listener never passes touches
        // to views beneath it.
        return true;
    }

    /**
     * 处理软键盘隐藏的问题
     */
    private int previousBottom = 0;

    /**
     * Holds the visible frame's bottom from the latest layout pass; zero only before the first
     * pass, and it is not reset on pause.
     */
    private int currentBottom = 0;

    @Override
    public void onGlobalLayout() {
        //当前页面的视图被显示出来的区域
        Rect r = new Rect();
        // Fills r with the part of the window not covered by system decorations or the soft
        // keyboard.
        getView().getWindowVisibleDisplayFrame(r);
        currentBottom = r.bottom;

        //可见区域底部变小时视为软键盘隐藏
        if (previousBottom == 0) {
            // The first pass only records the bottom, so no hook fires until there is a previous
            // value to compare against.
            previousBottom = currentBottom;
        } else if (currentBottom < previousBottom) {
            // The hook fires only when the bottom decreased: 1920 followed by 1100 calls it, while
            // 1100 followed by 1920 does not.
            onSoftKeyboardHidden();
        }
        //重新赋值
        previousBottom = currentBottom;
    }

    public void showToast(String text) {
        ToastUtils.showToast(text);
    }

    /**
     * 软键盘隐藏后调用，子类可覆写
     */
    protected void onSoftKeyboardHidden() {

    }

    /**
     * 显示当前的Fragment
     */
    public void showFragment() {
        if (isHidden()) {
            // Guarded by isHidden so repeated calls add no extra transactions; commit is
            // asynchronous and throws IllegalStateException if the activity state was already
            // saved.
            getFragmentManager().beginTransaction().show(this).commit();
        }
    }

    /**
     * 隐藏当前的Fragment
     */
    public void hideFragment() {
        // Same guard as showFragment, only hiding a fragment that is currently shown.
        if (!isHidden()) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }
}
