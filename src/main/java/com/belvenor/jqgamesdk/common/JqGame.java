/*
 * Static facade the game calls for lifecycle events and SDK operations. Each operation stores the
 * caller's result callback or listener in a public static field, then delegates to JqGameHandler,
 * whose own callbacks read these fields to pass results back. A new call replaces the stored
 * callback, so only the latest one hears results. Init must succeed before login is accepted, and
 * login must succeed before pay, role info, account switching or logout. Only onResume, onPause
 * and onDestroy do more than log.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.belvenor.jqgamesdk.result.SwitchAccountListener;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.ByteDanceHelper;
import com.belvenor.jqgamesdk.utils.LogUtils;

/**
 * sdk封装总类，透传生命周期，统一调用中转
 *
 */

public class JqGame {
    private static final String TAG = "JqGame";

    // 登录调用次数与登录成功次数统计
    private static int sInvokeLoginTimes = 0;
    /**
     * Public so JqGameHandler's login callback can raise it on each success; like the call counter
     * it is a plain, unsynchronized int that is never reset and is only logged.
     */
    public static int sLoginSuccessTimes = 0;

    /**
     * JqGameHandler null-checks each of these before forwarding, so a null callback means that
     * result is dropped.
     */
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static SwitchAccountListener sSwitchAccountListener;
    public static OnExitListener sOnExitListener;

    /**
     * 透传Activity生命周期
     * @param activity
     */
    public static void onCreate(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onCreate: ");
    }

    public static void onStart(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onStart: ");
    }

    public static void onResume(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onResume: ");
        ByteDanceHelper.onResume(activity);
    }

    public static void onPause(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onPause: ");
        ByteDanceHelper.onPause(activity);
    }

    public static void onStop(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onStop: ");
    }

    public static void onRestart(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onRestart: ");
    }

    public static void onDestroy(@NonNull Activity activity) {
        LogUtils.logInfo(TAG, "onDestroy: ");
        // Removes the float ball from the window manager and clears it, so the next successful
        // login builds a new one.
        JqGameHandler.release(); // 释放资源
    }

    public static void onNewIntent(@NonNull Activity activity, @NonNull Intent intent) {
        LogUtils.logInfo(TAG, "onNewIntent: ");
    }

    public static void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @NonNull Intent data) {
        // The result is only logged; nothing is forwarded.
        LogUtils.logInfo(TAG, "onActivityResult: " + " requestCode: " + requestCode + "resultCode: " + resultCode);
    }

    /**
     * 调用init方法
     * @param activity
     * @param iResultInit 此回调接收初始化的结果
     */
    public static void init(@NonNull Activity activity, IResult<String> iResultInit) {
        // A null activity fails here in toString() before anything is stored.
        LogUtils.logInfo(TAG, "init: " + activity.toString());
        // Stored before init starts, so the callback is already in place when the handler's
        // initCallback forwards the result.
        sIResultInit = iResultInit;
        // 转交调用Handler处理更具体的逻辑
        JqGameHandler.startInit(activity);
    }

    /**
     * 调用login方法
     * @param activity
     * @param iResultLoginInfo 此回调接收登录的结果和成功时登录的用户信息
     */
    public static void login(@NonNull Activity activity, IResult<LoginInfo> iResultLoginInfo) {
        // Counted on every call, even when the handler refuses because init has not succeeded.
        sInvokeLoginTimes++;
        Log.i("JqGameTimes", "login总次数: " + sInvokeLoginTimes);
        // Stored even when startLogin refuses; then the caller gets only a toast and this callback
        // never fires.
        sIResultLoginInfo = iResultLoginInfo;
        JqGameHandler.startLogin(activity);
    }

    /**
     * 调用pay支付方法
     * @param activity
     * @param paymentInfo 游戏传递进来的计费参数
     */
    public static void pay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo, IResult<String> iResultPay) {
        // As with login, this is stored before the handler checks login state, so a refused pay
        // leaves the callback silent.
        sIResultPay = iResultPay;
        JqGameHandler.startPay(activity, paymentInfo);
    }

    /**
     * 设置切换账号的监听
     * @param listener 游戏传递进来的切换账号的监听
     */
    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        // Read by switchAccount after the session is cleared and before the login screen opens;
        // null means the game is not told.
        sSwitchAccountListener = listener;
    }

    /**
     * 调用switchAccount切换账号方法
     */
    public static void switchAccount() {
        // Does nothing but toast unless a login has succeeded.
        JqGameHandler.switchAccount();
    }

    /**
     * 调用commitRoleInfo方法
     * @param roleInfo 角色信息参数
     */
    public static void commitRoleInfo(@NonNull RoleInfo roleInfo) {
        JqGameHandler.commitRoleInfo(roleInfo);
    }

    /**
     * 调用exit退出方法
     * @param activity
     */
    public static void exit(@NonNull Activity activity, OnExitListener listener) {
        // The confirm button ends the process only when this listener is non-null, and it calls
        // the listener first.
        sOnExitListener = listener;
        JqGameHandler.showExitDialog(activity);
    }

    /**
     * @return 配置H5游戏的网址
     */
    public static String getH5GameUrl() {
        // Read straight from the shared config, with no check that init has run.
        return SdkConfig.h5GameUrl;
    }

    /**
     * 登出当前登录的帐号
     */
    public static void logout() {
        // Unlike switchAccount, this neither notifies the switch listener nor opens a login
        // screen.
        JqGameHandler.logout();
    }
}
