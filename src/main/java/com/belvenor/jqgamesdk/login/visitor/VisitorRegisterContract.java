/*
 * Binds the view, presenter and model of guest registration. The presenter hands itself to the
 * view through ValueCallback's setPresenter, asks the model to register, and drives the view with
 * the result.
 */
package com.belvenor.jqgamesdk.login.visitor;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observer;

/**
 * @description 游客注册Contract
 */

public interface VisitorRegisterContract {
    interface VisitorRegisterView extends ValueCallback<VisitorRegisterPresenter> {
        void showAccount(String account);

        void showPassword(String password);

        /**
         * The presenter calls this with the uid and token, which the fragment stores for the
         * login callback.
         */
        void prepareEnterGame(String uid, String token);

        void showToast(String content);
    }

    interface VisitorRegisterPresenter extends Action {
        void register();
    }

    interface VisitorRegisterModel {
        void register(Observer<ResultContent<ResultRegisterBody>> observer);

        /**
         * Every argument is marked non-null; the presenter passes an empty string for phone.
         */
        void saveLoginInfo(@NonNull String uid, @NonNull String userName, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String phone);
    }
}
