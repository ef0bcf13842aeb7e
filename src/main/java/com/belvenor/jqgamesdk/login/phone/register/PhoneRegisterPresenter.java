/*
 * Runs the phone verification login. A code request starts the view's countdown and maps the
 * server's response code to a toast. A login click only checks that a code was entered and asks
 * the view for its logging dialog. The view later calls loginWithPhone, which sends the phone
 * number and code. On success it stores the token and account, notifies the registered login
 * callback and closes the activity. Every other outcome shows a message and dismisses the dialog
 * so the user can try again.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ByteDanceHelper;
import com.belvenor.jqgamesdk.utils.GdtHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class PhoneRegisterPresenter implements PhoneRegisterContract.Presenter {

    private PhoneRegisterContract.View view;
    private PhoneRegisterContract.Model model;

    /**
     * Registers itself with the view, which is how the view receives its presenter.
     */
    public PhoneRegisterPresenter(PhoneRegisterContract.View view, PhoneRegisterContract.Model model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void perform() {

    }

    @Override
    public void requestVerificationCode(String phoneNum) {
        // The number gets no format check here. The countdown starts before the request, so it
        // runs even if sending fails.
        view.startCountDown();
        model.sendVerificationCode(phoneNum, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            private void handleResult(ResultContent<JSONObject> value) {
                // Only the four listed codes show a message; other codes pass silently, unlike the
                // login handler, which has a default case.
                switch (value.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_sent", "string")));
                        break;
                    case "30016":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_exist", "string")));
                        break;
                    case "30015":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
                        break;
                    case "30014":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verify_type_error", "string")));
                        break;
                }
            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // Any request error reuses the message shown for response code 30015.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onLoginClick() {
        // Only emptiness is checked here; the server judges the code during login.
        if (TextUtils.isEmpty(view.getCode())) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_verification_code", "string")));
        } else {
            // The request itself is sent later, when the view's delayed task calls loginWithPhone.
            view.showLoggingDialog();
        }
    }

    @Override
    public void loginWithPhone(final String phoneNum) {
        // The code is read again when the delayed task runs, not carried over from onLoginClick.
        String code = view.getCode();
        model.login(phoneNum, code, new Observer<ResultContent<ResultLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            private void handleResult(ResultContent<ResultLoginBody> value) {
                switch (value.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_success", "string")));
                        // Order matters on success: onLoginSuccess stores state and notifies the
                        // callback before closeActivity finishes the activity.
                        // dismissLoggingDialog runs inside onLoginSuccess and again here, and the
                        // view's isShowing guard makes the second dismiss skip the dialog.
                        onLoginSuccess(phoneNum, value.getBody());
                        view.dismissLoggingDialog();
                        view.closeActivity();
                        break;
                    case "30018":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                        view.dismissLoggingDialog();
                        break;
                    case "30045":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));
                        view.dismissLoggingDialog();
                        break;
                    case "30021":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_type_exception", "string")));
                        view.dismissLoggingDialog();
                        break;
                    case "30017":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                        view.dismissLoggingDialog();
                        break;
                    case "30013":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("signature_error", "string")));
                        view.dismissLoggingDialog();
                        break;
                    case "30010":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                        view.dismissLoggingDialog();
                        break;
                    case "30002":
                        // The ban message is formatted with the service QQ and phone from
                        // SdkConfig as they are at this moment.
                        String forbiddenMsg = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"),
                                SdkConfig.serviceQq, SdkConfig.servicePhone);
                        view.showToast(forbiddenMsg);
                        view.dismissLoggingDialog();
                        break;
                    case "30003":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("account_not_exist", "string")));
                        view.dismissLoggingDialog();
                        break;
                    case "30001":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_or_pwd_error", "string")));
                        view.dismissLoggingDialog();
                        break;
                    default:
                        // Any response code not listed above ends with the generic login failure
                        // message.
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                        view.dismissLoggingDialog();
                        break;
                }
            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // Request errors get their own message asking the user to check the network,
                // separate from the one for unknown response codes.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                view.dismissLoggingDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Runs only for response code 00000, with the body from that response.
     */
    private void onLoginSuccess(String phoneNum, ResultLoginBody body) {
        // These two helper calls run first on each success, before any state is stored.
        GdtHelper.logRegister();
        ByteDanceHelper.onRegister(AppUtils.getString(AppUtils.getResourceId("byte_dance_register_type_mobile", "string")));
        // The stored account name is the phone number, and the saved password field receives
        // body.getPwd() from the server, not the user's input.
        SdkConfig.token = body.getToken();
        // The login type saved is the token-check string, not the verification code type used for
        // this request.
        model.saveLoginInfo(body.getUid(), phoneNum, body.getPwd(), body.getToken(), AppUtils.getString(AppUtils
                .getResourceId("login_type_check_token", "string")), body.getPhone());
        view.dismissLoggingDialog();
        // The callback receives only the uid and the token.
        LoginInfo loginInfo = new LoginInfo(body.getUid(), body.getToken());

        if (JqGameHandler.loginCallback != null) {
            // SdkConfig.account is set to the phone number, and only when a login callback is registered.
            SdkConfig.account = phoneNum;
            JqGameHandler.loginCallback.onSuccess(loginInfo);
        }
    }
}
