/*
 * Defines the three roles of the switch-account screen: Model for stored accounts and login
 * requests, View for what the screen shows, and Presenter for what the screen asks for.
 * AccountModel, SwitchLoggedinAccountFragment and AccountPresenter implement them, and the View
 * receives its Presenter through setPresenter.
 */
package com.belvenor.jqgamesdk.login.second.select;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

import java.util.List;

/**
 * MVP结构,切换账号
 */
public interface SwitchAccountContract {
    interface Model {
        List<AccountInfo> loadAccounts();

        void deleteAccount(String uid);

        /**
         * The result arrives later through the Observer and not as a return value; login below
         * works the same way.
         */
        void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> observer);

        void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> observer);

        void saveAccount(AccountInfo account);
    }

    interface View extends ValueCallback<Presenter> {
        void showAccountList(List<AccountInfo> accounts);

        void showToast(String msg);

        void openPhoneLogin(String phoneNum);

        void openJqAccountLogin(String account);

        void dismissLoading();

        void finishActivity();
    }

    /**
     * perform, inherited from Action, is left empty in AccountPresenter, so the screen drives the
     * presenter only through these three calls.
     */
    interface Presenter extends Action {
        void loadAccounts();

        void deleteAccount(String uid);

        void login(AccountInfo account);
    }
}
