/*
 * Declares the parts of the first login screen: a view that opens the visitor, phone or account
 * screens and shows progress, a presenter driven by the three choice clicks, and a model that
 * fetches the account name list through an RxJava Observer.
 */
package com.belvenor.jqgamesdk.login.first;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetNameList;

import io.reactivex.Observer;

public interface FirstLoginContract {
    interface FirstLoginView extends ValueCallback<FirstLoginPresenter>{
        void showVisitorRegister();

        void showPhoneLogin();

        void showJqAccountLogin(boolean isLoginMode);

        void showProgress();
    }

    interface FirstLoginPresenter extends Action{
        void onVisitorClick();

        void onPhoneClick();

        void onJqAccountClick();
    }

    interface NameListModel{
        void getNameList(Observer<ResultContent<ResultGetNameList>> observer);
    }
}
