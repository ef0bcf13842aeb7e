/*
 * Defines the three roles of the password recovery screen: a view that supplies input and switches
 * between steps, a presenter driven by the screen's buttons, and a model that sends the two server
 * requests.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * MVP contract for password recovery. The presenter reads input through View and sends requests
 * through Model.
 */
public interface RecoverPwdContract {
    interface View extends ValueCallback<Presenter> {

        void startCountDown();

        String getVerificationCode();

        String getPhoneNum();

        String getNewPassword();

        void showToast(String message);

        void showPasswordStep();
    }

    interface Presenter extends Action {

        void requestVerificationCode();

        void validateNextStep();

        void resetPassword();
    }

    interface Model {
        void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer);

        /**
         * The model receives the password already hashed. The presenter computes the MD5 hex
         * first, and it takes the phone number and code from the earlier step.
         */
        void resetPassword(String phoneNum, String verificationCode, String md5Pwd, Observer<ResultContent<JSONObject>> observer);
    }
}
