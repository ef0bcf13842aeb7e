/*
 * Implements the phone check with the app's Retrofit service: the ApiRequestBuilder singleton
 * builds the request from the number, and the RetrofitUtils singleton sends it and delivers the
 * result to the caller's observer.
 */
package com.belvenor.jqgamesdk.login.phone;

import com.belvenor.jqgamesdk.bean.result.ResultCheckUserPhoneBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class RetrofitUserPhoneChecker implements PhoneLoginContract.UserPhoneChecker {

    @Override
    public void checkUserPhone(String phoneNumber, Observer<ResultContent<ResultCheckUserPhoneBody>> observer) {
        RetrofitUtils.getInstance().checkUserPhone(ApiRequestBuilder
                .getInstance()
                .buildCheckUserPhoneRequest(phoneNumber), observer);
    }
}
