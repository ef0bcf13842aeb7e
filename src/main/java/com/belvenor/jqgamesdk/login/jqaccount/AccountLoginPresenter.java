/*
 * Drives the account-and-password screen: it validates what the user typed, then either logs in or
 * registers through the model, and turns each server response code into a toast and a view change.
 * The view supplies the input and receives all feedback, and the presenter registers itself with
 * the view on construction. onConfirm only validates and shows the loading state. The network call
 * happens in setLoginMode, which reads the fields again, and every branch there hides the loading
 * state that onConfirm started. On success, saveLoginInfo stores the token in SdkConfig, asks the
 * model to save the account and notifies the game's login callback.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.login.jqaccount.AccountContract.AccountModel;
import com.belvenor.jqgamesdk.login.jqaccount.AccountContract.AccountPresenter;
import com.belvenor.jqgamesdk.login.jqaccount.AccountContract.AccountView;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ByteDanceHelper;
import com.belvenor.jqgamesdk.utils.GdtHelper;
import com.belvenor.jqgamesdk.utils.Md5Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AccountLoginPresenter implements AccountPresenter {
    private AccountView view;
    private AccountModel model;

    /**
     * Calling setPresenter here hands the view this instance, so the view must already exist and
     * be ready to accept it.
     */
    public AccountLoginPresenter(AccountView view, AccountModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    /**
     * Left empty; the work starts from onConfirm and setLoginMode instead.
     */
    @Override
    public void perform() {

    }

    /**
     * Runs three checks in order (account format, empty password, password length) and stops at
     * the first failure with a toast. Only input that passes all three reaches showLoading. No
     * request is sent from here.
     */
    @Override
    public void onConfirm() {
        final String account = view.getAccount();
        final String password = view.getPassword();
        if (!AppUtils.isValidAccount(account)) {//检测账号名字是否有误
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_correct_account", "string")));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_pwd", "string")));
            return;
        }
        // The minimum comes from an integer resource rather than a constant; with a minimum of 6,
        // a 5-character password is rejected here.
        int length = password.length();
        int pwdMinLength = AppUtils.getInteger(AppUtils.getResourceId("pwd_min_length", "integer"));
        if (length < pwdMinLength) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("pwd_length", "string")));
            return;
        }

        view.showLoading();
    }

    /**
     * Reads the fields afresh instead of reusing anything from onConfirm, and sends the MD5 hex of
     * the password to login or register. true selects login; false registers a new account, which
     * is then treated as logged in.
     */
    @Override
    public void setLoginMode(boolean isLoginMode) {
        final String account = view.getAccount();
        // The hashed value is also what saveLoginInfo passes to saveAccount, so the stored
        // password is the hash, not the typed text.
        final String password = Md5Utils.md5Hex(view.getPassword());
        if (isLoginMode) {
            // onNext maps the server's response code and onError covers transport failures. Both
            // paths end with hideLoading, so the loading state from onConfirm does not stay up.
            model.login(account, password, new Observer<ResultContent<ResultLoginBody>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<ResultLoginBody> resultContent) {
                    handleResult(resultContent);
                }

                @Override
                public void onError(Throwable e) {
                    view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                    view.hideLoading();
                }

                @Override
                public void onComplete() {

                }

                // Each known code shows its own message and hides loading, and only "00000" saves
                // the session and closes the activity. Codes are matched as exact strings, so any
                // unlisted code falls to the generic login failure message.
                private void handleResult(ResultContent<ResultLoginBody> resultContent) {
                    String responseCode = resultContent.getHead().getResponseCode();
                    switch (responseCode) {
                        case "00000"://登录成功
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("login_success", "string")));
                            ResultLoginBody loginBody = resultContent.getBody();
                            // uid, token and phone come from the response body; account and the
                            // hashed password come from the values captured when setLoginMode
                            // started.
                            saveLoginInfo(loginBody.getUid(), account, password, loginBody.getToken(), loginBody.getPhone());
                            view.hideLoading();
                            view.finishActivity();
                            break;
                        case "30001"://账号密码错误
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("account_or_pwd_error", "string")));
                            view.hideLoading();
                            break;
                        case "30045"://手机号码不存在
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));
                            view.hideLoading();
                            break;
                        case "30021"://登录方式异常
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("login_type_exception", "string")));
                            view.hideLoading();
                            break;
                        case "30018"://验证码过期
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                            view.hideLoading();
                            break;
                        case "30017"://验证码错误
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                            view.hideLoading();
                            break;
                        case "30013"://签名校验异常
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("signature_error", "string")));
                            view.hideLoading();
                            break;
                        case "30010"://请求参数异常
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                            view.hideLoading();
                            break;
                        case "30003"://账号不存在
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("account_not_exist", "string")));
                            view.hideLoading();
                            break;
                        // The ban message is a format string filled with the service QQ and phone
                        // values held in SdkConfig, so it shows whatever contacts SdkConfig holds
                        // at that moment.
                        case "30002": {
                            //账号封禁期
                            String message = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"),
                                    SdkConfig.serviceQq, SdkConfig.servicePhone);
                            view.showToast(message);
                            view.hideLoading();
                        }
                        break;
                        default:
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                            view.hideLoading();
                            break;
                    }
                }
            });
        } else {
            //注册账号并登录
            model.register(account, password, new Observer<ResultContent<ResultRegisterBody>>() {
                // Same shape as the login observer, except that a transport failure shows the
                // registration failure text instead of the network hint.
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(ResultContent<ResultRegisterBody> value) {
                    handleResult(value);
                }

                @Override
                public void onError(Throwable e) {
                    view.showToast(AppUtils.getString(AppUtils.getResourceId("register_fail", "string")));
                    view.hideLoading();
                }

                @Override
                public void onComplete() {

                }

                // Registration has its own codes. "30005" and "30022" are specific to it, "30010"
                // reuses the login parameter-error text, and anything else shows register_fail.
                private void handleResult(ResultContent<ResultRegisterBody> content) {
                    final String responseCode = content.getHead().getResponseCode();
                    switch (responseCode) {
                        case "00000": {
                            //注册用户成功
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("register_success", "string")));
                            // Only registration success reports an event to GdtHelper and
                            // ByteDanceHelper, with a type string taken from resources; login
                            // success does not.
                            GdtHelper.logRegister();
                            ByteDanceHelper.onRegister(AppUtils.getString(AppUtils.getResourceId("byte_dance_register_type_jq", "string")));
                            ResultRegisterBody body = content.getBody();
                            // The registration body supplies no phone, so an empty string is saved
                            // in its place.
                            saveLoginInfo(body.getUid(), account, password, body.getToken(), "");
                            view.hideLoading();
                            view.finishActivity();
                        }
                        break;
                        case "30005"://账号已存在
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("account_exist", "string")));
                            view.hideLoading();
                            break;
                        case "30022"://注册异常
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("register_exception", "string")));
                            view.hideLoading();
                            break;
                        case "30010":
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                            view.hideLoading();
                            break;
                        default:
                            view.showToast(AppUtils.getString(AppUtils.getResourceId("register_fail", "string")));
                            view.hideLoading();
                            break;
                    }
                }
            });
        }
    }


    /**
     * The order is fixed: the token goes into SdkConfig first, then the model saves the account
     * with the jq-account login type, then the callback fires. SdkConfig.account is set only when
     * a login callback is registered, so without one the token is stored but the account name is
     * not.
     */
    private void saveLoginInfo(String uid, String account, String pwd, String token, String phone) {
        SdkConfig.token = token;//当前用户token
        //上报用户数据
        model.saveAccount(uid, account, pwd, token, AppUtils.getString(AppUtils.getResourceId("login_type_jq_account", "string")), phone);

        //jq私有方式登录
        LoginInfo loginInfo = new LoginInfo(uid, token);
        if (JqGameHandler.loginCallback != null) {
            SdkConfig.account = account;
            JqGameHandler.loginCallback.onSuccess(loginInfo);
        }
    }
}
