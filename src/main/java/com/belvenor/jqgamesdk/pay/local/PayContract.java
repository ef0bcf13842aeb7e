/*
 * Defines the three roles of the local payment flow. The model sends server requests and delivers
 * each ResultContent to an RxJava Observer. The presenter turns user actions into model calls and
 * response codes into view calls. The view launches the payment SDKs and reports outcomes.
 */
package com.belvenor.jqgamesdk.pay.local;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.belvenor.jqgamesdk.bean.result.ResultHeepayInitBody;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * 支付相关契约.
 */

public interface PayContract {

    /**
     * Each method is asynchronous: the reply arrives at the given Observer rather than as a return
     * value.
     */
    interface PayModel {

        // 汇付宝初始化.
        void heepayInit(String channelType, PaymentInfo paymentInfo, Observer<ResultContent<ResultHeepayInitBody>> observer);

        // 获取平台币余额.
        void getPlatformBalance(String uid, Observer<ResultContent<ResultGetPlatformBalanceBody>> observer);

        // 扣减平台币.
        void deductPlatformCurrency(PaymentInfo paymentInfo, Observer<ResultContent<JSONObject>> observer);

        // 支付宝参数.
        void getAlipayParams(PaymentInfo paymentInfo, Observer<ResultContent<ResultAlipayBody>> observer);

    }

    /**
     * The presenter is received through the inherited ValueCallback method, which LocalPayFragment
     * implements as setPresenter.
     */
    interface PayView extends ValueCallback<PayPresenter> {

        // 唤醒汇付宝.
        void startHeepay(String payChannel, ResultHeepayInitBody body);

        // 显示余额.
        void showBalance(String balance);

        // 支付成功.
        void onPaySuccess();

        // 支付失败.
        void onPayFail(String message);

        // 唤起支付宝.
        void startAlipaySdk(String payParam);

    }

    /**
     * Extends Action, whose perform method PayPresenterImpl leaves empty.
     */
    interface PayPresenter extends Action{

        // 渠道支付.
        void payWithChannel(String channelType, PaymentInfo paymentInfo);

        // 余额查询.
        void queryBalance(String uid);

        // 平台币支付.
        void payWithPlatformCurrency(PaymentInfo paymentInfo);

        // 支付宝支付.
        void payWithAlipay(PaymentInfo paymentInfo);

    }

}
