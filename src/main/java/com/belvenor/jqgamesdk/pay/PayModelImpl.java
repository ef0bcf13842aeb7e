/*
 * Sends the pay-check request for a uid through the shared RetrofitUtils and ApiRequestBuilder
 * instances. Replies go only to the caller's observer; PayPresenterImpl uses them to choose the
 * payment path.
 */
package com.belvenor.jqgamesdk.pay;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

/**
 * 支付model
 */

public class PayModelImpl implements PayContract.PayModel {

    @Override
    public void checkPay(@NonNull String uid, Observer<ResultContent<ResultPayCheckBody>> observer) {
        RetrofitUtils.getInstance().payCheck(ApiRequestBuilder.getInstance().buildPayCheckRequest(uid), observer);
    }
}
