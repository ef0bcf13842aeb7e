/*
 * Drives the phone re-login screen by turning tab clicks, code requests and login submissions from
 * the view into model calls, and by mapping server response codes to toasts and view changes.
 * Submitting only validates the input and shows the logging-in state. The view calls login later,
 * after its delay, and login picks the credential and login type from the mode. On code 00000 it
 * puts the token into SdkConfig, stores the account, notifies JqGameHandler's login callback and
 * finishes the activity. Every other login outcome shows a message and dismisses the logging-in
 * state.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.Md5Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class LoginPresenterImpl implements PhoneLoginAgainContract.LoginPresenter {

    private PhoneLoginAgainContract.LoginModel model;
    private PhoneLoginAgainContract.LoginView view;

    /**
     * The constructor hands itself to the view through setPresenter, so the view's clicks and its
     * delayed login reach this instance; the view must already exist when the presenter is built.
     */
    public LoginPresenterImpl(PhoneLoginAgainContract.LoginModel model, PhoneLoginAgainContract.LoginView view) {
        this.model = model;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void perform() {
    }

    @Override
    public void onPwdTabClicked() {

        view.switchToPwdLogin();
    }

    @Override
    public void onCodeTabClicked() {

        view.switchToCodeLogin();
    }

    @Override
    public void requestCode(String phoneNum) {

        // The countdown starts before the request is sent, so the get-code button stays disabled
        // for the full count even if the request fails.
        view.startCountDown();

        model.requestVerificationCode(phoneNum, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<JSONObject> response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure only shows a message; the countdown already running is left
                // alone.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(ResultContent<JSONObject> response) {

                // Response codes not listed here fall through the switch and show nothing.
                switch (response.getHead().getResponseCode()) {
                    case "00000": {

                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_sent", "string")));

                        break;
                    }

                    /**
                     * 验证码已存在
                     */
                    case "30016": {
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_exist", "string")));

                        break;
                    }

                    /**
                     * 验证码发送错误
                     */
                    case "30015": {
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
                        break;
                    }

                    /**
                     * 验证类型错误
                     */
                    case "30014": {
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verify_type_error", "string")));
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void login(String account, boolean isPwdMode) {

        String verificationCodeOrPwd;
        // In password mode only the MD5 hex digest of the trimmed password is sent. In code mode
        // the trimmed code is sent unchanged.
        if (isPwdMode) {
            verificationCodeOrPwd = Md5Utils.md5Hex(view.getPwd());
        } else {
            verificationCodeOrPwd = view.getCode();
        }
        // credential is the value the observer later passes to saveLoginInfo, which is the same
        // digest or code that was sent.
        final String credential = verificationCodeOrPwd;

        String loginType;
        // The login type comes from a string resource and tells the server which kind of secret
        // verificationCodeOrPwd holds.
        if (isPwdMode) {
            loginType = AppUtils.getString(AppUtils.getResourceId("login_type_phone_pwd", "string"));
        } else {
            loginType = AppUtils.getString(AppUtils.getResourceId("login_type_phone_verification_code", "string"));
        }

        model.loginWithPhone(account, verificationCodeOrPwd, loginType, new Observer<ResultContent<ResultLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is reported as a network problem, and the logging-in state is
                // cleared so the user can submit again.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                view.dismissLoggingIn();
            }

            @Override
            public void onComplete() {

            }

            private void handleResponse(ResultContent<ResultLoginBody> response) {
                switch (response.getHead().getResponseCode()) {
                    case "00000": {

                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_success", "string")));
                        // saveLoginInfo runs before finishActivity, so the token, the stored
                        // account and the login callback are all in place while the activity still
                        // exists. saveLoginInfo already dismisses the dialog, so the next call
                        // finds it hidden and only re-shows the fragment.
                        saveLoginInfo(account, credential, response.getBody());
                        view.dismissLoggingIn();
                        view.finishActivity();
                        break;
                    }

                    /**
                     * 参数错误 对应提示 请求参数有误
                     */
                    case "30010": {

                        view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                        view.dismissLoggingIn();

                        break;
                    }

                    /**
                     * 账号密码错误
                     */
                    case "30001": {

                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_or_pwd_error", "string")));
                        view.dismissLoggingIn();

                        break;
                    }

                    /**
                     * 签名错误
                     */
                    case "30013": {

                        view.showToast(AppUtils.getString(AppUtils.getResourceId("signature_error", "string")));
                        view.dismissLoggingIn();

                        break;
                    }

                    /**
                     * 该账号被封禁了
                     */
                    case "30002": {

                        // Fills the two service contact values from SdkConfig into the
                        // placeholders of the ban message.
                        String hint = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.serviceQq, SdkConfig.servicePhone);

                        view.showToast(hint);

                        view.dismissLoggingIn();

                        break;
                    }

                    /**
                     * 登录方式错误
                     */
                    case "30021": {
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_type_exception", "string")));
                        view.dismissLoggingIn();
                        break;
                    }

                    /**
                     * 验证码错误
                     */
                    case "30017": {
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                        view.dismissLoggingIn();
                        break;
                    }

                    /**
                     * 验证码失效
                     */
                    case "30018": {

                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                        view.dismissLoggingIn();

                        break;
                    }

                    /**
                     * 手机号未注册
                     */
                    case "30045": {
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));
                        view.dismissLoggingIn();
                        break;
                    }

                    /**
                     * 账号不存在
                     */
                    case "30003": {
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("account_not_exist", "string")));
                        view.dismissLoggingIn();
                        break;
                    }

                    // Any code not listed above, including unknown ones, gets a generic failure
                    // message.
                    default: {
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                        view.dismissLoggingIn();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Only checks that the field for the current mode is non-empty after trimming, and sends
     * nothing itself. The request happens when the view's delayed task calls login, so an empty
     * field stops the flow before the logging-in state appears.
     */
    @Override
    public void submitLogin(boolean isPwdMode) {

        if (isPwdMode) {
            if (TextUtils.isEmpty(view.getPwd())) {
                view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_pwd", "string")));
                return;
            }
        } else {
            if (TextUtils.isEmpty(view.getCode())) {
                view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_verification_code", "string")));
                return;
            }
        }

        view.showLoggingIn();
    }

    private void saveLoginInfo(String account, String credential, ResultLoginBody body){
        // The token goes into SdkConfig before the account is saved and before the callback runs.
        SdkConfig.token = body.getToken();

        // The account is stored with the check-token login type rather than the type used for this
        // request, and with the credential that was sent.
        model.saveAccount(body.getUid(), account, credential, body.getToken(), AppUtils.getString(AppUtils.getResourceId("login_type_check_token", "string")), body.getPhone());
        view.dismissLoggingIn();

        LoginInfo loginInfo = new LoginInfo(body.getUid(), body.getToken());
        // SdkConfig.account is updated only when a login callback is registered.
        if(JqGameHandler.loginCallback != null){
            SdkConfig.account = account;
            JqGameHandler.loginCallback.onSuccess(loginInfo);
        }
    }
}
