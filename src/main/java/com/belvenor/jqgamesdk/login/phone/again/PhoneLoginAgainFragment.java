/*
 * Shows the phone re-login screen for a phone number passed in the arguments, switching between
 * password and verification-code input as the view side of the contract. Clicks are forwarded to
 * the presenter. A submission that passes the presenter's check shows a logging-in dialog, hides
 * the fragment and posts delayedLoginTask, which after a delay read from a resource calls
 * presenter.login with the current mode. The dialog's switch-account action removes that task if
 * it has not yet run. A get-code click starts a countdown that keeps the button disabled until the
 * timer finishes or the fragment is destroyed.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdFragment;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdModel;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdPresenter;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

/**
 * @desc  手机登录界面
 */
public class PhoneLoginAgainFragment extends BaseFragment implements View.OnClickListener, PhoneLoginAgainContract.LoginView {

    private TextView verificationCodeTab;
    private TextView pwdTab;

    private TextView phoneNumText;

    private LinearLayout enterPwdLayout;
    private LinearLayout enterCodeLayout;
    private ImageView forgetPwdIcon;

    private ImageView modeIcon;
    private View splitLine;
    private Button getCodeButton;
    private Button loginButton;

    private EditText codeEdit;
    private EditText pwdEdit;

    private String phoneNum;

    /**
     * 标识当前是否处于倒数计时状态
     */
    private boolean isCountingDown = false;

    /**
     * Starts true to match the default switch to password mode in onActivityCreated.
     * delayedLoginTask reads it when it runs, not when login was submitted.
     */
    private boolean isPwdLoginMode = true;

    private PhoneLoginAgainContract.LoginPresenter presenter;

    /**
     * 登录中弹窗
     */
    private LoggingInDialog loggingInDialog;
    private CountDownTimer countDownTimer;

    /**
     * 延迟执行的登录请求
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.login(phoneNum, isPwdLoginMode);
        }
    };

    public static PhoneLoginAgainFragment newInstance() {
        return new PhoneLoginAgainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // phoneNum stays null when the fragment was created without arguments. The key is itself a
        // string resource, so the sender must put the number under the same resource.
        if(bundle != null){
            phoneNum = bundle.getString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")));
        }

        View view = inflater.inflate(AppUtils.getResourceId("fragment_phone_login_again", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views were found in onCreateView, so they can be filled and switched to password
        // mode here.
        phoneNumText.setText(AppUtils.getString(AppUtils.getResourceId("the_account_number_to_be_logged_in", "string")) + phoneNum);

        /**
         * 默认展示密码登录
         */
        switchToPwdLogin();
    }

    private void initViews(View view) {
        verificationCodeTab = (TextView) view.findViewById(AppUtils.getResourceId("verification_code_login_tv", "id"));
        pwdTab = (TextView) view.findViewById(AppUtils.getResourceId("pwd_login_tv", "id"));
        phoneNumText = (TextView)view.findViewById(AppUtils.getResourceId("phone_num_tv", "id"));
        enterPwdLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_pwd_ll", "id"));
        enterCodeLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_verification_code_ll", "id"));
        forgetPwdIcon = (ImageView) view.findViewById(AppUtils.getResourceId("forget_pwd_iv", "id"));
        splitLine = view.findViewById(AppUtils.getResourceId("split_line_view", "id"));
        modeIcon = (ImageView) view.findViewById(AppUtils.getResourceId("show_status_iv", "id"));
        getCodeButton = (Button) view.findViewById(AppUtils.getResourceId("get_verification_code_btn", "id"));
        codeEdit = (EditText) view.findViewById(AppUtils.getResourceId("verification_code_et", "id"));
        pwdEdit = (EditText) view.findViewById(AppUtils.getResourceId("pwd_et", "id"));
        loginButton = (Button) view.findViewById(AppUtils.getResourceId("login_btn", "id"));

        verificationCodeTab.setOnClickListener(this);
        pwdTab.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name at run time, so they are compared in an if-chain
        // rather than matched as constant cases.
        if (v.getId() == AppUtils.getResourceId("verification_code_login_tv", "id")) {
            presenter.onCodeTabClicked();
        } else if (v.getId() == AppUtils.getResourceId("pwd_login_tv", "id")) {
            presenter.onPwdTabClicked();
        } else if (v.getId() == AppUtils.getResourceId("get_verification_code_btn", "id")) {
            presenter.requestCode(phoneNum);
        } else if (v.getId() == AppUtils.getResourceId("login_btn", "id")) {
            presenter.submitLogin(isPwdLoginMode);
        } else if(v.getId() == AppUtils.getResourceId("forget_pwd_iv", "id")){
            /**
             * 跳转到找回密码界面
             */
            openRecoverPwd();
        }
    }

    private void openRecoverPwd(){

        Bundle bundle = new Bundle();
        // The phone number goes under the same key that onCreateView reads, so the recover screen
        // receives this number.
        bundle.putString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")), phoneNum);

        RecoverPwdFragment fragment = RecoverPwdFragment.newInstance();
        fragment.setArguments(bundle);

        new RecoverPwdPresenter(fragment, new RecoverPwdModel());
        // The recover screen replaces this one in the content_fl container.
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, AppUtils.getResourceId("content_fl", "id"));

    }

    @Override
    public void showLoggingIn() {

        // The dialog's switch-account action cancels the pending login only if the delay has not
        // yet passed; once the task has run, the request has already been sent.
        loggingInDialog = new LoggingInDialog(activity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                /**
                 * 点击切换账号时，取消延迟登录
                 */
                handler.removeCallbacks(delayedLoginTask);
                showFragment();
            }
        });
        loggingInDialog.show();
        hideFragment();

        // postDelayed takes milliseconds, so the resource value is read as a delay in ms.
        handler.postDelayed(delayedLoginTask, AppUtils.getInteger(AppUtils.getResourceId("delayed_login_duration", "integer")));

    }

    @Override
    public void dismissLoggingIn() {
        // The dialog exists only after showLoggingIn, and the success path calls this method
        // twice. The null and isShowing checks cover both cases, while showFragment runs every
        // time.
        if(loggingInDialog != null && loggingInDialog.isShowing()){
            loggingInDialog.dismiss();
        }

        showFragment();
    }

    @Override
    public void setPresenter(PhoneLoginAgainContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPwd() {
        // Trimmed, so input made only of spaces counts as empty in submitLogin.
        return pwdEdit.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void switchToPwdLogin() {

        // The mode flag changes before the UI does; login submission and the delayed task both
        // read it.
        isPwdLoginMode = true;

        verificationCodeTab.setTextColor(AppUtils.getColor(AppUtils.getResourceId("grey_text_color", "color")));
        pwdTab.setTextColor(AppUtils.getColor(AppUtils.getResourceId("green_text_color", "color")));
        modeIcon.setBackgroundResource(AppUtils.getResourceId("iv_pwd_login", "drawable"));

        enterPwdLayout.setVisibility(View.VISIBLE);
        enterCodeLayout.setVisibility(View.GONE);
        forgetPwdIcon.setVisibility(View.VISIBLE);
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public void switchToCodeLogin() {

        isPwdLoginMode = false;

        verificationCodeTab.setTextColor(AppUtils.getColor(AppUtils.getResourceId("green_text_color", "color")));
        pwdTab.setTextColor(AppUtils.getColor(AppUtils.getResourceId("grey_text_color", "color")));
        modeIcon.setBackgroundResource(AppUtils.getResourceId("iv_verification_code_login", "drawable"));

        enterCodeLayout.setVisibility(View.VISIBLE);
        enterPwdLayout.setVisibility(View.GONE);
        forgetPwdIcon.setVisibility(View.GONE);

        /**
         * 倒数短信未结束时 显示分隔符
         */
        if(isCountingDown){
            splitLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startCountDown() {

        isCountingDown = true;

        splitLine.setVisibility(View.VISIBLE);

        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);

        getCodeButton.setText(AppUtils.getInteger(AppUtils.getResourceId("sms_count_down", "integer")) + "");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The original width is kept in a final local so onFinish can restore it after the button
        // is widened to btn_count_down_width.
        final int defaultWidth = params.width;
        params.width = (int) AppUtils.getDimension(AppUtils.getResourceId("btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();

        // The total is sms_count_down seconds times 1000 ms, ticking every 1000 ms; with 60 the
        // timer runs 60000 ms. onTick uses integer division, so 4500 ms left shows 4.
        countDownTimer = new CountDownTimer(AppUtils.getInteger(AppUtils.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                resetCodeButton(defaultWidth);
            }
        };
        countDownTimer.start();
    }

    private void resetCodeButton(int width) {

        // Clearing the flag means a later switch to the code tab no longer shows the split line,
        // and the button can be tapped again.
        isCountingDown = false;

        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        params.width = width;
        getCodeButton.setBackgroundColor(AppUtils.getColor(AppUtils.getResourceId("orange", "color")));
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(AppUtils.getString(AppUtils.getResourceId("get_verification_code", "string")));

        splitLine.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, so the timer does not keep updating
        // the button after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
