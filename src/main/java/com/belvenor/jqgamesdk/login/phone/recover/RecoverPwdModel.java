/*
 * Turns the recovery screen's two requests into server calls. Each request body is built with
 * ApiRequestBuilder and handed, with the caller's observer, to RetrofitUtils.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class RecoverPwdModel implements RecoverPwdContract.Model {
    @Override
    public void sendVerificationCode(String phoneNum, Observer<ResultContent<JSONObject>> observer) {
        // The purpose string from verification_code_forget_pwd marks this as a recovery code
        // request. The phone login screen sends the same kind of request with a different purpose
        // string.
        RetrofitUtils.getInstance().getVerificationCode(ApiRequestBuilder.getInstance().buildVerificationCodeRequest(phoneNum, AppUtils
                .getString(AppUtils.getResourceId("verification_code_forget_pwd", "string"))), observer);
    }

    @Override
    public void resetPassword(String phoneNum, String verificationCode, String md5Pwd, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().recoverPwd(ApiRequestBuilder.getInstance().buildRecoverPwdRequest(phoneNum, verificationCode, md5Pwd), observer);
    }
}
