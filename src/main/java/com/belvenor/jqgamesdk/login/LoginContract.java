/*
 * Defines the three roles of the login screen: a presenter that picks the flow and runs logins, a
 * view that shows pages, the logging-in dialog and toasts, and a model that reads and writes the
 * saved account and issues network calls. Presenter gains perform through Action and View gains
 * setPresenter through ValueCallback.
 */
package com.belvenor.jqgamesdk.login;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

public interface LoginContract {

    interface Presenter extends Action {
        void loginWithSavedAccount();

        void switchAccount();
    }

    interface View extends ValueCallback<Presenter> {
        void showFirstLoginPage();

        void showToast(String message);

        void showLoggingInDialog();

        void showPhoneLoginPage(AccountInfo accountInfo);

        void showJqAccountLoginPage(AccountInfo accountInfo);

        void showBindPhonePage(AccountInfo accountInfo);

        void showSwitchAccountPage(AccountInfo accountInfo);

        void closeActivity();

        void dismissLoggingInDialog();
    }

    interface Model {
        boolean hasNoSavedAccount();

        AccountInfo getSavedAccount();

        void saveAccount(AccountInfo accountInfo);

        /**
         * Asynchronous: the outcome arrives later through the observer's onNext or onError.
         */
        void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> observer);

        void login(String account, String password, String loginType, Observer<ResultContent<ResultLoginBody>> observer);
    }
}
