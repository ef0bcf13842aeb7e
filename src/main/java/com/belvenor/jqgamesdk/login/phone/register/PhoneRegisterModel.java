/*
 * Maps the phone login screen's requests onto shared helpers. Both server calls build their body
 * with ApiRequestBuilder and pass it, with the caller's observer, to RetrofitUtils. Saving hands
 * the account fields straight to AccountDao in the order they arrive.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class PhoneRegisterModel implements PhoneRegisterContract.Model {
    @Override
    public void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer) {
        // The verification_code_phone_login purpose string separates this code request from the
        // password recovery one, which sends the same kind of request with another purpose.
        RetrofitUtils.getInstance().getVerificationCode(ApiRequestBuilder.getInstance().buildVerificationCodeRequest(phoneNum, AppUtils
                .getString(AppUtils.getResourceId("verification_code_phone_login", "string"))), observer);
    }

    @Override
    public void login(String phoneNum, String code, Observer<ResultContent<ResultLoginBody>> observer) {
        // The code is sent along with the login type string for phone verification code login.
        RetrofitUtils.getInstance().login(ApiRequestBuilder.getInstance().buildLoginRequest(phoneNum, code, AppUtils.getString(AppUtils
                .getResourceId("login_type_phone_verification_code", "string"))), observer);
    }

    @Override
    public void saveLoginInfo(@NonNull String uid, @NonNull String phoneNum, @NonNull String md5Pwd, @NonNull String token, @NonNull String loginType,
                              @NonNull String phone) {
        AccountDao.saveAccount(uid, phoneNum, md5Pwd, token, loginType, phone);
    }
}
