/*
 * Splits the account screen into three parts. The view supplies the typed account and password and
 * shows toasts, loading and finish. The presenter is switched between login and register mode and
 * triggered by confirm. The model registers and logs in through RxJava Observers and saves account
 * details.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observer;

public interface AccountContract {
    interface AccountView extends ValueCallback<AccountPresenter> {
        String getAccount();
        String getPassword();
        void showToast(String toast);
        void showLoading();
        void hideLoading();
        void finishActivity();
    }

    interface AccountPresenter extends Action{
        void setLoginMode(boolean isLogin);
        void onConfirm();
    }

    interface AccountModel{
        void register(String account,String password,Observer<ResultContent<ResultRegisterBody>> observer);
        void login(String account,String password,Observer<ResultContent<ResultLoginBody>> observer);
        void saveAccount(@NonNull String uid,@NonNull String account,@NonNull String password,@NonNull String token,@NonNull String loginType,@NonNull String phone);
    }
}
