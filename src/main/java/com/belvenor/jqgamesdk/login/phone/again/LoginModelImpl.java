/*
 * Backs the phone re-login screen with network and storage calls: each method builds a request
 * with ApiRequestBuilder, sends it through RetrofitUtils to the caller's Observer, or hands
 * account saving to AccountDao.
 */
package com.belvenor.jqgamesdk.login.phone.again;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class LoginModelImpl implements PhoneLoginAgainContract.LoginModel {

    @Override
    public void requestVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> downstream) {
        // The second argument is a verification type read from a string resource, which marks the
        // code as one for phone login. The presenter interprets the reply code.
        RetrofitUtils.getInstance().getVerificationCode(ApiRequestBuilder.getInstance().buildVerificationCodeRequest(phoneNum, AppUtils.getString(AppUtils.getResourceId("verification_code_phone_login", "string"))), downstream);
    }

    @Override
    public void loginWithPhone(String phone, String verificationCodeOrPwd, String authType, Observer<ResultContent<ResultLoginBody>> downstream) {

        // authType is the login type string the presenter chose for the current mode.
        RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().buildLoginRequest(phone, verificationCodeOrPwd, authType), downstream);
    }

    @Override
    public void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String password, @NonNull String token, @NonNull String loginType, @NonNull String phoneNum) {
        AccountDao.saveAccount(uid, account, password, token, loginType, phoneNum);
    }
}
