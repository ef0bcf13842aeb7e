/*
 * Runs the SDK login screen and acts as the view half of the login contract, showing pages and
 * dialogs when the presenter asks. onCreate builds a LoginModel and a LoginPresenter, which hands
 * itself back through setPresenter, then either opens the switch-account flow or lets the
 * presenter choose between first login and auto-login. Each show*Page method builds a fragment,
 * passes its inputs in a Bundle under keys read from string resources, wires a presenter to it
 * where needed, and swaps it into the content_fl container. Auto-login is timed through a Handler:
 * showLoggingInDialog posts delayedLoginTask, and both the dialog's switch-account button and
 * onDestroy cancel it.
 */
package com.belvenor.jqgamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.login.first.FirstLoginFragment;
import com.belvenor.jqgamesdk.login.first.FirstLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.first.NameListModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.AccountLoginPresenter;
import com.belvenor.jqgamesdk.login.jqaccount.AccountModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.RetrofitUserPhoneChecker;
import com.belvenor.jqgamesdk.login.phone.bind.AskBindPhoneFragment;
import com.belvenor.jqgamesdk.login.second.select.AccountModel;
import com.belvenor.jqgamesdk.login.second.select.AccountPresenter;
import com.belvenor.jqgamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements LoginContract.View {

    /**
     * Filled in by setPresenter from inside the LoginPresenter constructor during onCreate, so it
     * is null until then and nothing may use it earlier.
     */
    private LoginContract.Presenter presenter;
    /**
     * Bound to the looper of the thread that creates the activity, so delayedLoginTask runs on
     * that same thread.
     */
    private Handler handler = new Handler();
    private LoggingInDialog loggingInDialog;

    // 延时后使用已保存的账号自动登录
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            // Runs once the configured delay has passed, unless the switch button or onDestroy
            // removed it first.
            presenter.loginWithSavedAccount();
        }
    };
    /**
     * Copied from the launch intent in onCreate; true sends startup to switchAccount instead of
     * perform.
     */
    private boolean isSwitchingAccount = false;

    /**
     * The extra key here must match the one read in onCreate, or the flag silently falls back to
     * false.
     */
    public static Intent newIntent(Activity activity, boolean isSwitchAccount) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isSwitchAccount", isSwitchAccount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("activity_login", "layout"));

        // Defaults to false when the extra is absent, so a plain launch goes through perform.
        isSwitchingAccount = getIntent().getBooleanExtra("isSwitchAccount", false);

        LoginModel model = new LoginModel();
        // The constructor calls setPresenter on this activity, so this.presenter is set by the
        // next line.
        new LoginPresenter(this, model);

        if (isSwitchingAccount) {
            this.presenter.switchAccount();
        } else {
            this.presenter.perform();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoggingInDialog() {
        // The switch button cancels the pending auto-login before opening the switch page, so the
        // saved account is not logged in behind the user's back.
        loggingInDialog = new LoggingInDialog(this, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                handler.removeCallbacks(delayedLoginTask);
                presenter.switchAccount();
            }
        });
        loggingInDialog.show();
        // Delay in milliseconds comes from an integer resource; when it expires the presenter logs
        // in with the saved account.
        handler.postDelayed(delayedLoginTask, AppUtils.getInteger(AppUtils.getResourceId("delayed_login_duration", "integer")));
    }

    @Override
    public void showFirstLoginPage() {
        // 第一次登录页面
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        NameListModelImpl model = new NameListModelImpl();
        new FirstLoginPresenterImpl(firstLoginFragment, model);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), firstLoginFragment,
                AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showPhoneLoginPage(AccountInfo accountInfo) {
        // 使用缓存里的手机号登录
        showSwitchAccountPage(accountInfo);

        // The switch-account page was just placed in content_fl and is now replaced in the same
        // container by the phone login page.
        PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // The fragment must read its argument with the same resource-backed key, here filled with
        // the saved phone number.
        bundle.putString(AppUtils.getString(AppUtils.getResourceId(
                "key_phone_num", "string")), accountInfo.getPhone());
        phoneLoginFragment.setArguments(bundle);
        RetrofitUserPhoneChecker phoneChecker = new RetrofitUserPhoneChecker();
        new PhoneLoginPresenterImpl(phoneLoginFragment,
                phoneChecker);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), phoneLoginFragment,
                AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showJqAccountLoginPage(AccountInfo accountInfo) {
        // 账号密码登录
        showSwitchAccountPage(accountInfo);

        JqAccountRegisterOrLoginFragment accountLoginFragment = JqAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // Opens the account fragment in its login view, with the saved account name passed
        // alongside.
        bundle.putBoolean(AppUtils.getString(AppUtils.getResourceId(
                "key_is_login_view", "string")), true);
        bundle.putString(AppUtils.getString(AppUtils.getResourceId(
                "key_jq_account", "string")), accountInfo.getAccount());
        accountLoginFragment.setArguments(bundle);
        AccountModelImpl model = new AccountModelImpl();
        new AccountLoginPresenter(accountLoginFragment, model);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), accountLoginFragment,
                AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showBindPhonePage(AccountInfo accountInfo) {
        // Unlike the other pages, no presenter is attached here; the whole AccountInfo is passed
        // as a Parcelable.
        AskBindPhoneFragment fragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")), accountInfo);
        fragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showSwitchAccountPage(AccountInfo accountInfo) {
        SwitchLoggedinAccountFragment accountFragment = SwitchLoggedinAccountFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")), accountInfo);
        accountFragment.setArguments(bundle);
        AccountModel model = new AccountModel();
        // The AccountPresenter constructor links itself to the fragment; only the fragment is kept
        // afterwards.
        new AccountPresenter(accountFragment, model);

        FragmentUtils.replaceFragment(getSupportFragmentManager(), accountFragment,
                AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void dismissLoggingInDialog() {
        // The dialog exists only if showLoggingInDialog ran, which first-login and switch-account
        // startups skip, so null is expected here.
        if (loggingInDialog != null && loggingInDialog.isShowing())
            loggingInDialog.dismiss();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending auto-login so it cannot fire after the activity is destroyed and drive
        // the presenter and view.
        handler.removeCallbacks(delayedLoginTask);
        dismissLoggingInDialog();
    }
}
