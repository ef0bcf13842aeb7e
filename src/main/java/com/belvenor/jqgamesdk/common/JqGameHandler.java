/*
 * Keeps the SDK's session state in static fields and carries out the operations that JqGame
 * forwards. initialized and loggedIn gate the entry points: login needs a successful init, while
 * pay, role info, account switching and logout need a successful login. The public callback
 * objects update these flags and shared config, then pass results on to the caller callbacks
 * stored in JqGame. The float ball is created on the first successful login, hidden on logout and
 * removed on release. None of this static state is synchronized.
 */
package com.belvenor.jqgamesdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.belvenor.jqgamesdk.ball.FloatBall;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.result.ICallBack;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ByteDanceHelper;
import com.belvenor.jqgamesdk.utils.GdtHelper;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 业务逻辑的处理，添加通用逻辑则在这里完成
 *
 */

public final class JqGameHandler {
    // 带Looper的后台线程Handler
    public static Handler workerHandler = null;
    static {
        // The worker thread starts only if a helper reports itself available; otherwise
        // workerHandler stays null for good, so users must null-check it.
        if(ByteDanceHelper.isAvailable() || GdtHelper.isAvailable()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // prepare must come before the Handler is built, because a no-argument Handler
                    // binds to the current thread's looper. loop() then blocks and runs posted
                    // work until the looper is quit. workerHandler is assigned on this new thread,
                    // so it can still be null just after class loading.
                    Looper.prepare();
                    workerHandler = new Handler();
                    Looper.loop();
                }
            }).start();
        }
    }

    // 标志是否初始化完毕
    private static boolean initialized = false;

    // 标志是否登录成功
    private static boolean loggedIn = false;

    /**
     * Built lazily on the first successful login, kept but hidden across logout, and set back to
     * null only by release.
     */
    private static FloatBall floatBall = null;

    public static ICallBack<String> initCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String resultString) {
            // The flag is set even when no caller callback is registered, so login is unlocked
            // regardless.
            initialized = true;
            if(JqGame.sIResultInit != null) {
                JqGame.sIResultInit.onSuccess(resultString);
            }
        }

        @Override
        public void onFail(String failMsg) {
            // A failure after an earlier success locks login again.
            initialized = false;
            if(JqGame.sIResultInit != null) {
                JqGame.sIResultInit.onFail(failMsg);
            }
        }
    };

    public static ICallBack<LoginInfo> loginCallback = new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo loginInfo) {
            // loginInfo must be non-null or this throws before any state changes.
            String uid = loginInfo.getUid();
            // Kept until clearSession resets it.
            SdkConfig.uid = uid;
            loggedIn = true;
            // The ball is set up before the caller hears of the login.
            ensureFloatBall(); // 展示悬浮球

            ByteDanceHelper.setUserUniqueId(uid);
            if(JqGame.sIResultLoginInfo != null) {
                JqGame.sIResultLoginInfo.onSuccess(loginInfo);
            }
            // Counted after the caller's callback returns, so an exception thrown there skips the
            // count.
            JqGame.sLoginSuccessTimes++;
            Log.i("JqGameTimes", "登录成功次数: " + JqGame.sLoginSuccessTimes + "uid:" + uid);
        }

        @Override
        public void onFail(String failMsg) {
            // A failed login also locks pay, role info, switching and logout.
            loggedIn = false;
            if(JqGame.sIResultLoginInfo != null) {
                JqGame.sIResultLoginInfo.onFail(failMsg);
            }
        }
    };

    public static ICallBack<String> payCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String resultString) {
            // Pay results pass straight through without touching any handler state.
            if(JqGame.sIResultPay != null) {
                JqGame.sIResultPay.onSuccess(resultString);
            }
        }

        @Override
        public void onFail(String failMsg) {
            if(JqGame.sIResultPay != null) {
                JqGame.sIResultPay.onFail(failMsg);
            }
        }
    };

    /**
     * 开始初始化逻辑
     * @param activity
     */
    protected static void startInit(@NonNull Activity activity) {
        // Returns as soon as the activity is started; initialized changes only when initCallback
        // runs.
        Intent intent = new Intent(activity, InitActivity.class);
        activity.startActivity(intent);
        LogUtils.logInfo("JqGameHandler", "init: startActivity");
    }

    /**
     * 开始登陆逻辑
     * @param activity
     */
    protected static void startLogin(@NonNull Activity activity) {
        // When refused, the caller's login callback is never called; only a toast appears.
        if(!initialized) {
            ToastUtils.showToast(AppUtils.getString(AppUtils.getResourceId("please_init_first", "string"))); // 请先初始化sdk
            return;
        }
        activity.startActivity(LoginActivity.newIntent(activity, false));
    }

    /**
     * 开始支付逻辑
     * @param activity
     * @param paymentInfo
     */
    protected static void startPay(@NonNull Activity activity, @NonNull PaymentInfo paymentInfo) {
        if(!loggedIn) {
            ToastUtils.showToast(AppUtils.getString(AppUtils.getResourceId("please_login_first", "string"))); // 请先登录
            return;
        }
        // Reached only with loggedIn true; the payment details go to PayActivity through its
        // intent factory.
        activity.startActivity(PayActivity.createIntent(activity, paymentInfo));
    }

    /**
     * 切换账号
     */
    protected static void switchAccount() {
        if(!loggedIn) {
            ToastUtils.showToast(AppUtils.getString(AppUtils.getResourceId("please_login_first", "string"))); // 请先登录
            return;
        }
        // The order matters: the flag and session are cleared before the game's onLogout runs, so
        // the listener already sees empty token, account and uid, and only then does the login
        // screen open.
        loggedIn = false; // 标记为未登录
        // 1.清除原始帐号密码等数据
        clearSession();
        // 2.回调接口给游戏方，让游戏方清除游戏内部数据
        if(JqGame.sSwitchAccountListener != null) {
            JqGame.sSwitchAccountListener.onLogout();
        }
        // 3.启动切换账号登陆界面
        launchSwitchAccountLogin();
    }

    /**
     * 退出登录，清除部分数据
     * 不同于切换账号登录，不需要启动切换账号登陆界面
     */
    protected static void logout() {
        if(!loggedIn) {
            ToastUtils.showToast(AppUtils.getString(AppUtils.getResourceId("please_login_first", "string"))); // 请先登录
            return;
        }
        loggedIn = false; // 标记为未登录
        // 1.清除原始帐号密码等数据
        clearSession();

        // 2.隐藏悬浮球
        hideFloatBall();
    }

    /**
     * 提交角色信息
     * @param roleInfo
     */
    protected static void commitRoleInfo(@NonNull RoleInfo roleInfo) {
        if(!loggedIn) {
            ToastUtils.showToast(AppUtils.getString(AppUtils.getResourceId("please_login_first", "string"))); // 请先登录
            return;
        }
        // Every event is ignored, so a failed submission is silent and the response is neither
        // stored nor passed to the game.
        final Observer<ResultContent<JSONObject>> observer = new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                handleResult(resultContent);
            }

            // 返回结果不做处理
            private void handleResult(ResultContent<JSONObject> resultContent) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };

        // The request is built from roleInfo by the ApiRequestBuilder singleton and sent by the
        // RetrofitUtils singleton, whose results go to the observer above.
        RetrofitUtils.getInstance().sendServer(ApiRequestBuilder.getInstance().buildSendServerRequest(roleInfo), observer);
    }

    /**
     * 显示退出对话框
     * @param activity
     */
    protected static void showExitDialog(@NonNull Activity activity) {
        // The title and button labels are passed as resource ids and resolved by the Builder's int
        // overloads; the cancel button has a null listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(AppUtils.getResourceId("are_you_sure_quit_game", "string"))//是否退出游戏?
                .setPositiveButton(AppUtils.getResourceId("confirm_exit", "string"), new DialogInterface.OnClickListener() {//确认退出按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(JqGame.sOnExitListener != null) {
                            JqGame.sOnExitListener.onExit();
                            // The float ball overlay is removed before killProcess, because that
                            // call ends the process and nothing after it runs.
                            release();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                })
                .setNegativeButton(AppUtils.getResourceId("cancel_exit", "string"), null) //取消退出按钮
                .create()
                .show();
    }

    /**
     * 清除帐号密码等登录数据
     */
    private static void clearSession() {
        // The fields are set to empty strings, not null, which empty-string checks such as
        // TextUtils.isEmpty treat as absent.
        SdkConfig.token = "";
        SdkConfig.account = "";
        SdkConfig.uid = "";

        ByteDanceHelper.clearUserUniqueId();
    }
    /**
     * 启动登陆界面
     */
    private static void launchSwitchAccountLogin() {
        // Started from the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is required; the explicit component picks LoginActivity, and the
        // extra marks it as an account switch, unlike startLogin's path.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("isSwitchAccount", true);
        intent.setComponent(new ComponentName(AppUtils.getContext().getPackageName(), LoginActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }

    /**
     * 初始化悬浮球，登陆成功的时候调用
     */
    private static void ensureFloatBall() {
        // With the disabled flag set, no ball is created at all, so later show calls also find
        // nothing to show.
        if (SdkConfig.floatBallDisabled){ // 此标志下不显示悬浮球
            return;
        }
        // 已创建则直接显示，避免重复新建
        if(floatBall == null) {
            // The first success only constructs the ball; each later success calls showBall on the
            // same instance.
            floatBall = new FloatBall(AppUtils.getContext());
        }else {
            floatBall.showBall();
        }
    }

    /**
     * 显示悬浮球
     */
    public static void showFloatBall() {
        // Honours the disabled flag, and does nothing before the first successful login has
        // created the ball.
        if (SdkConfig.floatBallDisabled) {
            return;
        }
        
        if (floatBall != null) {
            floatBall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏悬浮球
     */
    public static void hideFloatBall() {
        // No flag check is needed, since a disabled ball is never created.
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        if(floatBall !=null) {
            WindowManager windowManager = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
            // The view is removed from the window immediately and the field is cleared, so a later
            // login builds a fresh ball; both JqGame.onDestroy and the exit dialog come through
            // here.
            windowManager.removeViewImmediate(floatBall); //释放悬浮控件
            floatBall=null;
        }
    }
}
