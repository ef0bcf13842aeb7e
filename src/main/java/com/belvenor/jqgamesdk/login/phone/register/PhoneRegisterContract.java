/*
 * Defines the roles of the phone verification login screen. The view supplies the code and
 * controls the countdown, the logging dialog and closing. The presenter handles both buttons and
 * the delayed login, and the model sends requests and stores the account.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface PhoneRegisterContract {
    interface View extends ValueCallback<Presenter> {

        void startCountDown();

        String getCode();

        void showToast(String message);

        void showLoggingDialog();

        void dismissLoggingDialog();

        void closeActivity();
    }

    interface Presenter extends Action {

        void requestVerificationCode(String phoneNum);

        void loginWithPhone(String phoneNum);

        /**
         * Called from the login button. It only checks the input and opens the dialog;
         * loginWithPhone sends the request after the dialog's delay.
         */
        void onLoginClick();
    }

    interface Model {
        void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer);

        void login(String phoneNum, String code, Observer<ResultContent<ResultLoginBody>> observer);

        void saveLoginInfo(@NonNull String uid, @NonNull String phoneNum, @NonNull String md5Pwd, @NonNull String token, @NonNull String loginType,
                           @NonNull String phone);
    }
}
