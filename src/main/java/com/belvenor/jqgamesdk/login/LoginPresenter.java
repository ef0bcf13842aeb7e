/*
 * Decides the login flow and maps server answers onto the view. perform shows either the
 * first-login page or the logging-in dialog, whose timer later calls loginWithSavedAccount; that
 * method sets SdkConfig.token from the saved account and then checks the token or logs in with
 * account and password depending on the stored login type. Response codes pick the next page:
 * success goes to onLoginSuccess, which saves the account, notifies JqGameHandler.loginCallback
 * and then closes or offers phone binding, while most failures show a toast and return to the
 * switch-account page. The same AccountInfo object is updated with server values before being
 * saved.
 */
package com.belvenor.jqgamesdk.login;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppPreferences;
import com.belvenor.jqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;
    private LoginContract.Model model;

    public LoginPresenter(LoginContract.View view, LoginContract.Model model) {
        this.view = view;
        this.model = model;
        // Registers with the view inside the constructor, which is what lets the activity call its
        // presenter right after creating this object.
        this.view.setPresenter(this);
    }

    @Override
    public void perform() {
        // Example: with zero saved rows the first-login page opens; with one or more the dialog
        // shows and auto-login starts after its delay.
        if (model.hasNoSavedAccount()) {
            // 首次登录
            view.showFirstLoginPage();
        } else {
            // 显示正在登录对话框
            view.showLoggingInDialog();
        }
    }

    @Override
    public void loginWithSavedAccount() {
        AccountInfo accountInfo = model.getSavedAccount();
        String loginType = accountInfo.getLoginType();
        // Publishes the saved token before any request; onLoginSuccess overwrites it with the
        // token the server returns.
        SdkConfig.token = accountInfo.getToken();
        // equals is called on the resource string, so a null login type falls through to the
        // account-and-password path.
        if (AppUtils.getString(AppUtils.getResourceId("login_type_check_token", "string")).equals(loginType)) {
            // token校验
            verifyToken(accountInfo);
        } else {
            // 账号密码登录
            loginWithAccount(accountInfo);
        }
    }

    @Override
    public void switchAccount() {
        // Reads the saved account so the switch page can show it.
        AccountInfo accountInfo = model.getSavedAccount();
        view.showSwitchAccountPage(accountInfo);
    }

    /**
     * Checks the saved token by uid; on success the server's new token replaces the stored one.
     */
    private void verifyToken(final AccountInfo accountInfo) {
        // 校验token
        model.checkToken(accountInfo.getUid(), new Observer<ResultContent<ResultCheckTokenBody>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckTokenBody> content) {
                switch (content.getHead().getResponseCode()) {
                    case "00000":
                        // token校验成功，使用新的token登录
                        accountInfo.setToken(content.getBody().getToken());
                        onLoginSuccess(accountInfo);
                        break;
                    case "30002":
                        // 账号被封
                        String message = AppUtils.getFormattedString(AppUtils.getResourceId(
                                "your_account_has_been_closed", "string"), SdkConfig.serviceQq, SdkConfig.servicePhone);
                        view.showToast(message);
                        backToSwitchAccountPage(accountInfo);
                        break;
                    case "30059":
                    // Both codes lead to phone login; the dialog is dismissed here because this
                    // path skips backToSwitchAccountPage.
                    case "30011":
                        // 使用手机号重新登录
                        view.dismissLoggingInDialog();
                        view.showPhoneLoginPage(accountInfo);
                        break;
                    // Any unlisted code shows a generic failure and returns to the switch page.
                    default:
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "login_fail", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(AppUtils.getString(AppUtils.getResourceId(
                        "login_fail_please_check_network", "string")));
                backToSwitchAccountPage(accountInfo);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Logs in with the saved account, password and login type.
     */
    private void loginWithAccount(final AccountInfo accountInfo) {
        model.login(accountInfo.getAccount(), accountInfo.getPwd(), accountInfo.getLoginType(), new Observer<ResultContent<ResultLoginBody>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> content) {
                switch (content.getHead().getResponseCode()) {
                    case "00000":
                        ResultLoginBody loginBody = content.getBody();
                        // Copies uid, token and phone from the response into the same AccountInfo,
                        // so the record saved next holds the server's values.
                        accountInfo.setUid(loginBody.getUid());
                        accountInfo.setToken(loginBody.getToken());
                        accountInfo.setPhone(loginBody.getPhone());
                        onLoginSuccess(accountInfo);
                        break;
                    case "30002":
                        // 账号被封
                        String message = AppUtils.getFormattedString(AppUtils.getResourceId(
                                "your_account_has_been_closed", "string"), SdkConfig.serviceQq, SdkConfig.servicePhone);
                        view.showToast(message);
                        backToSwitchAccountPage(accountInfo);
                        break;
                    // Wrong account or password opens the account login page with the name filled
                    // in, instead of the switch page.
                    case "30001":
                        view.dismissLoggingInDialog();
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "account_or_pwd_error", "string")));
                        view.showJqAccountLoginPage(accountInfo);
                        break;
                    // Each of these known codes shows its own resource message, then returns to
                    // the switch page like the default case.
                    case "30021":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "login_type_exception", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                    case "30010":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "request_params_error", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                    case "30045":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "phone_num_no_exist", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                    case "30003":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "account_not_exist", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                    case "30013":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "signature_error", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                    case "30017":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "verification_code_error", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                    case "30018":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "verification_code_expired", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                    default:
                        view.showToast(AppUtils.getString(AppUtils.getResourceId(
                                "login_fail", "string")));
                        backToSwitchAccountPage(accountInfo);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(AppUtils.getString(AppUtils.getResourceId(
                        "login_fail_please_check_network", "string")));
                backToSwitchAccountPage(accountInfo);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Dismisses the dialog before changing pages so it does not stay over the switch page.
     */
    private void backToSwitchAccountPage(AccountInfo accountInfo) {
        view.dismissLoggingInDialog();
        view.showSwitchAccountPage(accountInfo);
    }

    /**
     * Order matters: the token and saved account are updated and the game is notified before the
     * activity may close.
     */
    private void onLoginSuccess(AccountInfo accountInfo) {
        view.dismissLoggingInDialog();

        SdkConfig.token = accountInfo.getToken();
        model.saveAccount(accountInfo);
        saveLoginInfo(accountInfo);

        // Example: an empty phone with the no-remind flag false opens the bind page; with the flag
        // true, or with any phone number, the activity closes.
        if (TextUtils.isEmpty(accountInfo.getPhone())) {
            // 用户未绑定手机
            if (AppPreferences.getInstance().
                    getBoolean(AppUtils.getString(AppUtils.getResourceId(
                            "key_no_remind_again", "string")), false)) {
                view.closeActivity();
            } else {
                view.showBindPhonePage(accountInfo);
            }
        } else {
            view.closeActivity();
        }
    }

    private void saveLoginInfo(AccountInfo accountInfo) {
        // 保存用户登录信息，之后发登录成功回调
        if (JqGameHandler.loginCallback != null) {
            SdkConfig.account = accountInfo.getAccount();
            // The game receives only uid and token, not the password.
            LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
            JqGameHandler.loginCallback.onSuccess(loginInfo);
        }
    }

}
