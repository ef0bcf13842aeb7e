/*
 * Handles the next step of phone login: it checks the entered number locally, asks the checker
 * whether it is registered, and sends the view to the password screen or the register screen. The
 * number is read once and captured for the callback, so edits made while the request is in flight
 * do not change where the user goes. Errors appear only as toasts, and no loading state is shown
 * or cleared.
 */
package com.belvenor.jqgamesdk.login.phone;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginContract.PhoneLoginPresenter;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginContract.PhoneLoginView;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginContract.UserPhoneChecker;
import com.belvenor.jqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {
    private PhoneLoginView view;
    private UserPhoneChecker checker;

    public PhoneLoginPresenterImpl(PhoneLoginView view, UserPhoneChecker checker) {
        this.checker = checker;
        this.view = view;
        // Registers itself with the view, which lets the view's next button reach onNextClick.
        this.view.setPresenter(this);
    }

    @Override
    public void perform() {

    }

    /**
     * The empty check comes before the format check so each failure shows its own message; only a
     * number that passes both triggers a request.
     */
    @Override
    public void onNextClick() {
        final String phoneNumber = view.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_number_can_not_be_empty", "string")));
            return;
        }

        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            view.showToast(AppUtils.getString(AppUtils.getResourceId("please_enter_the_correct_phone_number", "string")));
            return;
        }

        checker.checkUserPhone(phoneNumber, new Observer<ResultContent<ResultCheckUserPhoneBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckUserPhoneBody> response) {
                handleResult(response);
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResult(ResultContent<ResultCheckUserPhoneBody> resultContent) {
                final String responseCode = resultContent.getHead().getResponseCode();
                // Only two codes are handled: "00000" routes by status and "30010" shows a
                // parameter error. Any other code matches no case, so the user stays on this
                // screen with no message.
                switch (responseCode) {
                    case "00000":
                        final String status = resultContent.getBody().getStatus();
                        final String trueValue = AppUtils.getString(AppUtils.getResourceId("value_true", "string"));
                        // status is compared with the value_true resource string. Any other value,
                        // null included, counts as not registered and leads to registration.
                        if (trueValue.equals(status)) {
                            //已注册过，去登录
                            view.showLoginAgain(phoneNumber);
                        } else {
                            //未注册过，去注册
                            view.showRegister(phoneNumber);
                        }

                        break;
                    case "30010":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                        break;
                }
            }
        });
    }
}
