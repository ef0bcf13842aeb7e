/*
 * Defines the three roles of the phone-binding screen. The view exposes its inputs and UI actions
 * and receives its presenter through setPresenter. The model issues the two network requests and
 * reports through RxJava observers. The presenter validates input and connects the two.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface BindPhoneContract {
    /**
     * Implemented by the fragment; setPresenter receives the presenter that drives it.
     */
    interface BindPhoneView extends ValueCallback<BindPhonePresenter> {

        /**
         * In the fragment this finishes the whole activity rather than removing only this screen.
         */
        void close();

        void showToast(String content);

        String getPhone();

        String getCode();

        void startCountDown();
    }

    interface BindPhoneModel {
        void sendCode(String phone, Observer<ResultContent<JSONObject>> observer);

        void bindPhone(String account, String number, String code, Observer<ResultContent<JSONObject>> observer);
    }

    interface BindPhonePresenter extends Action {
        void sendVerificationCode();

        void bindPhone(@NonNull String account);
    }
}
