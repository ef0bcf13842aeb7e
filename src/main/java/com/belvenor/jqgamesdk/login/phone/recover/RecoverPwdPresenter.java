/*
 * Checks the recovery screen's input and drives its two requests. Requesting a code checks the
 * phone format, starts the view's countdown and maps the server's response code to a toast. The
 * next step stores the phone number and code in fields once both pass their checks. Resetting
 * later sends those stored values along with the MD5 hex of the new password. So resetPassword
 * depends on an earlier successful validateNextStep, and the view ensures this by showing the
 * finish button only on the password step.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.Md5Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class RecoverPwdPresenter implements RecoverPwdContract.Presenter {

    private RecoverPwdContract.View view;
    private RecoverPwdContract.Model model;
    /**
     * Both fields are written by validateNextStep and read by resetPassword. resetPassword is only
     * reachable after a validateNextStep call that passed both checks.
     */
    private String phoneNumber;
    private String verificationCode;

    /**
     * Registers itself with the view through setPresenter, so creating the presenter is what
     * connects the two.
     */
    public RecoverPwdPresenter(RecoverPwdContract.View view, RecoverPwdContract.Model model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void perform() {

    }

    @Override
    public void requestVerificationCode() {
        // This is a local variable, so requesting a code does not change the number that
        // resetPassword later sends.
        String phoneNumber = view.getPhoneNum();
        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number", "string")));
        } else {
            // The countdown starts before the request is sent, so the button stays locked for the
            // full time even if sending fails.
            view.startCountDown();
            model.sendVerificationCode(phoneNumber, new Observer<ResultContent<JSONObject>>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                private void handleResult(ResultContent<JSONObject> value) {
                    // Codes not listed here show no message.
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
                    // Any error on the request shows the same message as response code 30015.
                    view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_send_error", "string")));
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void validateNextStep() {
        phoneNumber = view.getPhoneNum();
        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }
        verificationCode = view.getVerificationCode();
        // Only checks that the code is non-empty. Whether the code is right is decided by the
        // server during the reset.
        if (TextUtils.isEmpty(verificationCode)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_verification_code", "string")));
            return;
        }
        view.showPasswordStep();
    }

    @Override
    public void resetPassword() {
        String password = view.getNewPassword();
        // Length is measured after trimming. If pwd_min_length were 6, an entry of "abc12" (5
        // characters) would be rejected before any request is made.
        int minLength = AppUtils.getInteger(AppUtils.getResourceId("pwd_min_length", "integer"));
        if (password.length() < minLength) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("pwd_length", "string")));
            return;
        }
        // Only the MD5 hex digest of the trimmed password leaves the presenter.
        String md5Pwd = Md5Utils.md5Hex(password);
        model.resetPassword(phoneNumber, verificationCode, md5Pwd, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            private void handleResult(ResultContent<JSONObject> value) {
                // Success and each of the four error codes only show a toast, and the screen stays
                // on the password step. Any other code shows nothing.
                switch (value.getHead().getResponseCode()) {
                    case "00000":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("recover_pwd_successs", "string")));
                        break;
                    case "30018":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                        break;
                    case "30045":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));
                        break;
                    case "30020":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("recover_pwd_fail", "string")));
                        break;
                    case "30017":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                        break;
                }
            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // Request errors reuse the message shown for response code 30020.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("recover_pwd_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
