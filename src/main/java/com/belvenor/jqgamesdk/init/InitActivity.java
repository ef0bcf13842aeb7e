/*
 * Runs the SDK's startup: a splash overlay plays while the activity gets a device id, waits for
 * network and requests init from the server. The server result may show a close page, a forced or
 * optional update dialog, or save config and report success, each ending in the static init
 * callback. Two flags, one set by the splash animation and one by the init outcome, must both be
 * true before the activity finishes, so whichever arrives second closes it. It also registers
 * app-wide lifecycle callbacks that show or hide the float ball as activities resume and stop.
 */
package com.belvenor.jqgamesdk.init;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alipay.sdk.app.H5AuthActivity;
import com.alipay.sdk.app.H5PayActivity;
import com.alipay.sdk.auth.AuthActivity;
import com.heepay.plugin.activity.WeChatNotityActivity;
import com.belvenor.jqgamesdk.ball.FloatBallActivity;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ByteDanceHelper;
import com.belvenor.jqgamesdk.utils.DeviceInfoUtils;
import com.belvenor.jqgamesdk.utils.GdtHelper;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.NetworkUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class InitActivity extends BaseActivity {

    /**
     * Main-thread handler used only to delay init retries.
     */
    private Handler handler = new Handler();
    /**
     * Counts failed init requests; after three retries the fourth failure is final.
     */
    private int retryCount = 0;
    private WebView webView;
    /**
     * Set by onInitSuccess or onInitFail; with splashFinished it gates finishIfReady.
     */
    private boolean initDone = false;
    private boolean splashFinished = false;
    /**
     * Class names of activities declared in the app's manifest; filled by loadActivityNames before
     * callbacks can use it.
     */
    private List<String> manifestActivityNames;
    private List<String> sdkActivityNames;

    private BroadcastReceiver networkReceiver;

    /**
     * Registered on the Application, so these run for every activity in the app, not just this
     * one.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        // The ball is shown first and then hidden if the resumed activity is not a manifest
        // activity or is one of the SDK's login, pay or bind screens.
        @Override
        public void onActivityResumed(Activity activity) {
            GdtHelper.logStartApp(activity);
            JqGameHandler.showFloatBall();

            String activityName = activity.getClass().getName();

            boolean isHostActivity = false;

            for (String name : manifestActivityNames) {
                if (activityName.equals(name)) {
                    isHostActivity = true;
                    break;
                }
            }

            // 当前Activity不在宿主AndroidManifest.xml的声明中时，淡出浮标
            if (!isHostActivity) {
                JqGameHandler.hideFloatBall();
            }

            // SDK的登录、支付、绑定等流程的Activity中，淡出浮标
            for (String name : sdkActivityNames) {
                if (activityName.equals(name)) {
                    JqGameHandler.hideFloatBall();
                    break;
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // 宿主APP切换到后台时，浮标需要淡出
            if (!AppUtils.isAppInForeground()) {
                JqGameHandler.hideFloatBall();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("activity_init", "layout"));
        // WebView used only when the server reports a closed state.
        webView = (WebView) findViewById(AppUtils.getResourceId("close_wv", "id"));

        GdtHelper.init(getApplicationContext());
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        loadActivityNames();

        // Request code 1 is matched in onRequestPermissionsResult, which then continues init; with
        // permission already held, init starts here directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            String deviceId = DeviceInfoUtils.getDeviceId();
            SdkConfig.deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;

            initWhenNetworkReady();
        }

        // The splash runs in parallel with init in both branches.
        showSplash();
        LogUtils.logInfo("InitActivity", "onCreate: ");
    }

    /**
     * If the package lookup fails, the manifest list stays empty and every resumed activity is
     * treated as non-host, hiding the ball.
     */
    private void loadActivityNames() {
        // 加载宿主在AndroidManifest.xml中声明的Activity列表
        manifestActivityNames = new ArrayList<String>();
        String pkgName = AppUtils.getContext().getPackageName();
        PackageInfo pack;

        try {
            pack = AppUtils.getContext().getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            for (ActivityInfo info : pack.activities) {
                manifestActivityNames.add(info.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // SDK中跟登录、支付、绑定流程相关的Activity
        sdkActivityNames = new ArrayList<>();

        // SDK and payment activities that the resume callback treats as flows where the ball must
        // be hidden.
        sdkActivityNames.add(FloatBallActivity.class.getName());
        sdkActivityNames.add(LoginActivity.class.getName());
        sdkActivityNames.add(PayActivity.class.getName());
        sdkActivityNames.add(AuthActivity.class.getName());
        sdkActivityNames.add(H5PayActivity.class.getName());
        sdkActivityNames.add(H5AuthActivity.class.getName());
        sdkActivityNames.add(WeChatNotityActivity.class.getName());
    }

    private void showSplash() {
        // The splash is overlaid on the decor view so it covers the whole window, including this
        // layout.
        final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        final View view = LayoutInflater.from(this).inflate(AppUtils.getResourceId("anim_splash", "layout"), decorView, false);
        // Consuming every touch stops input from reaching views under the splash.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        decorView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Animator anim = AnimatorInflater.loadAnimator(this, AppUtils.getResourceId("splash", "animator"));
        anim.setTarget(view);
        // When the animation ends the overlay is removed and the splash half of the finish
        // condition is met.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                decorView.removeView(view);
                InitActivity.this.splashFinished = true;
                finishIfReady();
            }
        });
        anim.start();
    }

    /**
     * Back is ignored so the user cannot leave before init reports a result.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Finishes only when both flags are set; the isFinishing check stops a second finish if both
     * paths call this.
     */
    private void finishIfReady() {
        if (!this.isFinishing()) {
            if (initDone && splashFinished) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial or empty result falls through to an empty device id, and init proceeds either
        // way.
        if (1 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String deviceId = DeviceInfoUtils.getDeviceId();
            SdkConfig.deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        } else {
            SdkConfig.deviceId = "";
        }
        initWhenNetworkReady();
    }

    /**
     * With no network, a toast is shown and a connectivity receiver waits; the field is kept so
     * onDestroy can unregister it if the network never returns.
     */
    private void initWhenNetworkReady() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestInit();
        } else {
            ToastUtils.showLongToast(AppUtils.getString(AppUtils.getResourceId("network_not_available", "string")));

            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        // 网络恢复后只初始化一次
                        unregisterReceiver(this);
                        networkReceiver = null;
                        requestInit();
                    }
                }
            };

            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Only onNext and onError act; a successful response is routed by response code, an error
     * triggers a retry.
     */
    private void requestInit() {
        RetrofitUtils.getInstance().init(ApiRequestBuilder.getInstance().buildInitRequest(), new Observer<ResultContent<ResultInitBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultInitBody> resultContent) {
                handleResult(resultContent);
            }

            @Override
            public void onError(Throwable e) {
                retryInit();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Example: errors 1, 2 and 3 each wait 3000 ms and retry; the fourth error reports failure, so
     * at most four requests are made.
     */
    private void retryInit() {
        retryCount++;

        if (retryCount <= 3) {
            ToastUtils.showLongToast(AppUtils.getString(AppUtils.getResourceId("retry_init_please_wait", "string")));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestInit();
                }
            }, 3000);
        } else {
            ToastUtils.showLongToast(AppUtils.getString(AppUtils.getResourceId("retry_init_fail", "string")));
            onInitFail();
        }
    }

    private void handleResult(ResultContent<ResultInitBody> resultContent) {
        // "00000" is success, "30046" shows a banned message; any other code reports failure.
        switch (resultContent.getHead().getResponseCode()) {
            case "00000":
                handleInitResult(resultContent.getBody());
                break;
            case "30046":
                // The resource id itself is passed to showToast, unlike other toasts here that
                // pass resolved text.
                ToastUtils.showToast(AppUtils.getResourceId("player_is_banned", "string"));
                onInitFail();
                break;
            default:
                onInitFail();
                break;
        }
    }

    /**
     * Checks run in order, so a close state wins over any update state. A forced update saves no
     * config; an optional update saves config but reports success only after a dialog button is
     * pressed.
     */
    private void handleInitResult(ResultInitBody body) {
        if ("1".equals(body.getCloseState())) {
            showCloseWebPage(body.getCloseUrl());
        } else if ("2".equals(body.getUpdateState())) {
            showUpdateDialog(body.getUpdateUrl());
        } else if ("1".equals(body.getUpdateState())) {
            showOptionalUpdateDialog(body.getUpdateUrl());
            saveInitConfig(body);
        } else {
            saveInitConfig(body);

            onInitSuccess();
        }
    }

    /**
     * Only "1" disables the ball; any other value, including null, enables it.
     */
    private void saveInitConfig(ResultInitBody body) {
        if ("1".equals(body.getIsFloatDisable())) {
            //                            浮标隐藏
            SdkConfig.floatBallDisabled = true;
        } else {
            SdkConfig.floatBallDisabled = false;
        }

        SdkConfig.serviceQq = body.getLinkQq();
        SdkConfig.servicePhone = body.getLinkTel();
        SdkConfig.h5GameUrl = body.getH5GameUrl();
    }

    /**
     * Tries the stock browser component first; if it is missing, the component is cleared so the
     * system picks any app that handles the URL.
     */
    private void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有系统浏览器时，交给其他浏览器打开
            intent.setComponent(null);
            startActivity(intent);
        }
    }

    /**
     * Not cancelable and has one button, so the only way on is to open the update link, which then
     * reports init as failed.
     */
    private void showUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle(AppUtils.getResourceId("update_title", "string"))
                .setCancelable(false)
                .setPositiveButton(AppUtils.getResourceId("update", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBrowser(url);
                        onInitFail();
                    }
                })
                .create()
                .show();
    }

    /**
     * Both buttons report success; the positive one also opens the update link first.
     */
    private void showOptionalUpdateDialog(final String url) {
        new AlertDialog.Builder(this)
                .setTitle(AppUtils.getResourceId("update_title", "string"))
                .setCancelable(false)
                .setPositiveButton(AppUtils.getResourceId("update", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openBrowser(url);
                        onInitSuccess();
                    }
                })
                .setNegativeButton(AppUtils.getResourceId("cancel", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onInitSuccess();
                    }
                })
                .create()
                .show();
    }

    /**
     * JqGameHandler.initCallback must be set before this activity runs, since both outcome methods
     * call it without a check.
     */
    private void onInitSuccess() {

        ByteDanceHelper.init();

        JqGameHandler.initCallback.onSuccess(AppUtils.getString(AppUtils.getResourceId("init_success", "string")));
        initDone = true;
        finishIfReady();
    }

    private void onInitFail() {
        JqGameHandler.initCallback.onFail(AppUtils.getString(AppUtils.getResourceId("init_fail", "string")));
        initDone = true;
        finishIfReady();
    }

    /**
     * This branch sets neither init flag, so the activity stays open showing the page.
     */
    private void showCloseWebPage(String url) {
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);  //启用js
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links ending in ".apk" go to a browser instead of loading in the WebView; others
                // load normally.
                if (url.endsWith(".apk")) {
                    openBrowser(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);
    }

}
