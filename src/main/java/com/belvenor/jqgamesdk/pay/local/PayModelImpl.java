/*
 * Forwards every payment request to the shared RetrofitUtils instance, after ApiRequestBuilder has
 * turned the arguments into the matching request body. It holds no state, so one instance can
 * serve any number of calls. Response parsing, threading and error delivery are all left to the
 * Observer the caller supplies.
 */
package com.belvenor.jqgamesdk.pay.local;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.belvenor.jqgamesdk.bean.result.ResultHeepayInitBody;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * 支付模块接口实现.
 */

public class PayModelImpl implements PayContract.PayModel {

    @Override
    public void heepayInit(String channelType, PaymentInfo paymentInfo, Observer<ResultContent<ResultHeepayInitBody>> observer) {
        // channelType is passed through to the request builder unchanged. The presenter later
        // compares the same string against the Alipay and WeChat Heepay type resources.
        RetrofitUtils.getInstance().heepayInit(ApiRequestBuilder.getInstance().buildHeepayInitRequest(channelType, paymentInfo), observer);
    }

    @Override
    public void getPlatformBalance(String uid, Observer<ResultContent<ResultGetPlatformBalanceBody>> observer) {
        RetrofitUtils.getInstance().getPlatformBalance(ApiRequestBuilder.getInstance().buildPlatformBalanceRequest(uid), observer);
    }

    @Override
    public void deductPlatformCurrency(PaymentInfo paymentInfo, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().deductPlatformCurrency(ApiRequestBuilder.getInstance().buildDeductCurrencyRequest(paymentInfo), observer);
    }

    @Override
    public void getAlipayParams(PaymentInfo paymentInfo, Observer<ResultContent<ResultAlipayBody>> observer) {
        RetrofitUtils.getInstance().getAlipayParams(ApiRequestBuilder.getInstance().buildAlipayParamsRequest(paymentInfo), observer);
    }

}
