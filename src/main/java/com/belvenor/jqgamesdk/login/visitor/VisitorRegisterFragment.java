/*
 * Shows a freshly created guest account and password, tries to save a snapshot of them to storage,
 * then counts down and reports a successful login before closing the host activity. The presenter
 * must already be set through setPresenter, because onActivityCreated calls presenter.register()
 * straight away. The presenter answers through showAccount, showPassword and then
 * prepareEnterGame. prepareEnterGame either captures the screen and starts the countdown at once,
 * or asks for storage permission first and continues from onRequestPermissionsResult. The
 * countdown's onFinish hands the stored credentials to JqGameHandler.loginCallback and finishes
 * the activity.
 */
package com.belvenor.jqgamesdk.login.visitor;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ScreenshotSaver;
import com.belvenor.jqgamesdk.utils.ToastUtils;

/**
 * 游客注册Fragment
 */
public class VisitorRegisterFragment extends BaseFragment implements VisitorRegisterContract.VisitorRegisterView {

    /**
     * Assigned by setPresenter, which the presenter's constructor calls; it must be non-null
     * before onActivityCreated runs.
     */
    private VisitorRegisterContract.VisitorRegisterPresenter presenter;

    private LinearLayout rootLayout;
    private TextView accountTextView;
    private TextView pwdTextView;
    private TextView tipsTextView;
    private TextView countDownTextView;
    private ProgressBar countDownProgressBar;

    /**
     * Filled by prepareEnterGame and read only in the countdown's onFinish to build LoginInfo; the
     * presenter in this package passes the uid and token here.
     */
    private String uid;
    private String token;
    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppUtils.getResourceId("fragment_visitor_register", "layout"), container, false);
        // The fragment itself is registered as the touch listener of its root view.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // backImageView comes from BaseFragment and may be absent, hence the null check; hiding it
        // matches goBack doing nothing.
        if (backImageView != null) {
            backImageView.setVisibility(View.GONE);
        }
        // Starts the network request; all further steps arrive asynchronously through the view
        // methods below.
        presenter.register();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or the key listener below never receives
        // key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed; the press and every other key
                // return false and pass on.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews(View view) {
        // Every view id is looked up by resource name through AppUtils.getResourceId rather than
        // through the R class.
        rootLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("root_ll", "id"));
        accountTextView = (TextView) view.findViewById(AppUtils.getResourceId("account_tv", "id"));
        pwdTextView = (TextView) view.findViewById(AppUtils.getResourceId("pwd_tv", "id"));
        tipsTextView = (TextView) view.findViewById(AppUtils.getResourceId("tips_tv", "id"));
        countDownTextView = (TextView) view.findViewById(AppUtils.getResourceId("count_down_tv", "id"));
        countDownProgressBar = (ProgressBar) view.findViewById(AppUtils.getResourceId("count_down_pb", "id"));
    }

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    @Override
    public void setPresenter(VisitorRegisterContract.VisitorRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccount(String account) {
        // Account and password are drawn in red so they stand out in the saved snapshot.
        accountTextView.setTextColor(Color.RED);
        accountTextView.setText(account);
    }

    @Override
    public void showPassword(String password) {
        pwdTextView.setTextColor(Color.RED);
        pwdTextView.setText(password);

    }

    @Override
    public void prepareEnterGame(String uid, String token) {
        this.uid = uid;
        this.token = token;
        // Saving the snapshot needs write access to external storage; request code 1 is the one
        // that onRequestPermissionsResult matches.
        if (ActivityCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            captureScreen();
            startCountDown();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as from a cancelled request, counts as denied; the
                // countdown starts in both branches, so login goes ahead even without a snapshot.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureScreen();
                } else {
                    tipsTextView.setText(AppUtils.getResourceId("insufficient_permissions", "string"));
                }
                startCountDown();
                break;
            default:
                break;
        }
    }

    private void captureScreen() {
        // The tip is hidden so it does not appear in the bitmap; it stays hidden if saving fails
        // and reappears only with the saved message.
        tipsTextView.setVisibility(View.GONE);
        rootLayout.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the bitmap stays usable after the cache is
        // disabled on the next line.
        Bitmap bitmap = Bitmap.createBitmap(rootLayout.getDrawingCache());
        rootLayout.setDrawingCacheEnabled(false);
        if (ScreenshotSaver.saveScreenshot(bitmap)) {
            tipsTextView.setVisibility(View.VISIBLE);
            tipsTextView.setText(AppUtils.getString(AppUtils.getResourceId("capture_saved", "string")));
        }
    }

    @Override
    public void showToast(String content) {
        ToastUtils.showToast(content);
    }

    @Override
    public void goBack() {
        //visitor can't go back
    }

    public void startCountDown() {
        countDownProgressBar.setVisibility(View.VISIBLE);
        // The duration comes from an integer resource; for example 3 gives a 3000 ms timer that
        // ticks every 1000 ms.
        int second = AppUtils.getInteger(AppUtils.getResourceId("visitor_count_down", "integer"));
        countDownTimer = new CountDownTimer(second * 1000, 1000){

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 2999 ms shows as 2; the number
                // is turned into a String for the format argument.
                countDownTextView.setText(AppUtils.getContext().getString(AppUtils.getResourceId("entering_game", "string"), millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                LoginInfo loginInfo = new LoginInfo(uid, token);
                // SdkConfig.account is set from the displayed account text only when a login
                // callback is registered.
                if (JqGameHandler.loginCallback != null) {
                    SdkConfig.account = accountTextView.getText().toString().trim();
                    JqGameHandler.loginCallback.onSuccess(loginInfo);
                }
                // The activity is finished whether or not a callback was registered.
                getActivity().finish();

            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
