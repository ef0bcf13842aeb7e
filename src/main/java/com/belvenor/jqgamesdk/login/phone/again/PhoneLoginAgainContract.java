/*
 * Declares the three roles of the phone re-login screen and what each may call on the others.
 * LoginView is implemented by the screen and receives its presenter through the ValueCallback it
 * extends. LoginPresenter extends Action and handles the view's input events. LoginModel performs
 * the verification-code request, the login request and account storage, and passes server replies
 * to the supplied RxJava Observer.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface PhoneLoginAgainContract {

    interface LoginView extends ValueCallback<LoginPresenter> {

        /**
         * 切换到密码登录Mode
         */
        void switchToPwdLogin();

        /**
         * 切换到验证码登录Mode
         */
        void switchToCodeLogin();

        String getPwd();

        String getCode();

        void showToast(String msg);

        void showLoggingIn();

        void dismissLoggingIn();

        /**
         * 登录成功 销毁Activity
         */
        void finishActivity();

        /**
         * 开启倒计时
         */
        void startCountDown();

    }

    interface LoginModel {

        void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> downstream);

        /**
         * authType names the kind of secret that verificationCodeOrPwd holds; the presenter passes
         * an MD5 digest for password login and the raw code otherwise.
         */
        void loginWithPhone(String phone, String verificationCodeOrPwd, String authType, Observer<ResultContent<ResultLoginBody>> downstream);

        /**
         * Every argument is marked non-null. The presenter fills uid, token and phoneNum from the
         * login response body, so that body must carry them.
         */
        void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String phoneNum);

    }

    interface LoginPresenter extends Action {

        void requestCode(String phoneNum);

        void login(String account, boolean isPwdMode);

        /**
         * 检测输入合法性
         */
        void submitLogin(boolean isPwdMode);

        /**
         * 验证码登录Tab
         */
        void onCodeTabClicked();

        /**
         * 密码登录Tab
         */
        void onPwdTabClicked();

    }
}
