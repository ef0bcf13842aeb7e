/*
 * Declares the pieces of the phone-number step: a view that supplies the number and can move to
 * the register or password screens, a presenter triggered by the next button, and a checker that
 * asks the server whether a number is registered.
 */
package com.belvenor.jqgamesdk.login.phone;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

public interface PhoneLoginContract {
    interface PhoneLoginView extends ValueCallback<PhoneLoginPresenter> {

        void showToast(String msg);

        String getPhoneNumber();

        //跳转至注册用户fragment
        void showRegister(String phoneNumber);

        //跳转至输入密码界面
        void showLoginAgain(String phoneNumber);
    }

    interface PhoneLoginPresenter extends Action {
        void onNextClick();
    }

    /**
     * The result is delivered only through the observer; each implementation decides how the
     * request is made.
     */
    interface UserPhoneChecker {
        void checkUserPhone(String phoneNumber, Observer<ResultContent<ResultCheckUserPhoneBody>> observer);
    }
}
