/*
 * Turns the presenter's phone-binding requests into network calls. Each method builds a request
 * body with ApiRequestBuilder and passes it, together with the caller's observer, to
 * RetrofitUtils, which delivers the result to that observer. Nothing is cached or stored here.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class BindPhoneModelImpl implements BindPhoneContract.BindPhoneModel {
    @Override
    public void sendCode(String phone, Observer<ResultContent<JSONObject>> observer) {
        // The code request carries the verification_code_bind_phone string resource alongside the
        // phone number.
        RetrofitUtils.getInstance().getVerificationCode(ApiRequestBuilder.getInstance().buildVerificationCodeRequest(phone, AppUtils.getString(AppUtils.getResourceId("verification_code_bind_phone", "string"))), observer);
    }

    @Override
    public void bindPhone(String account, String number, String code, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().bindPhone(ApiRequestBuilder.getInstance().buildBindPhoneRequest(account, number, code), observer);
    }
}
