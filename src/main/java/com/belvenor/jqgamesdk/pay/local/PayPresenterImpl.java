/*
 * Connects the payment view to the model. Each action issues one model request whose Observer
 * inspects the response head code and calls back into the view. "00000" is treated as success on
 * all four paths. Network errors report the pay_error message on the three payment paths, but
 * balance errors are ignored. onSubscribe and onComplete are empty, so nothing disposes the
 * requests.
 */
package com.belvenor.jqgamesdk.pay.local;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAlipayBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultGetPlatformBalanceBody;
import com.belvenor.jqgamesdk.bean.result.ResultHeepayInitBody;
import com.belvenor.jqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 支付模块逻辑处理.
 */

public class PayPresenterImpl implements PayContract.PayPresenter {

    private PayContract.PayModel model;
    private PayContract.PayView view;

    /**
     * Registers itself with the view, so building this object is what gives the fragment its
     * presenter.
     */
    public PayPresenterImpl(PayContract.PayModel model, PayContract.PayView view) {
        this.model = model;
        this.view = view;

        this.view.setPresenter(this);
    }

    @Override
    public void queryBalance(String uid) {
        // Errors are swallowed here, so a failed query just leaves the balance text unchanged.
        model.getPlatformBalance(uid, new Observer<ResultContent<ResultGetPlatformBalanceBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultGetPlatformBalanceBody> resultContent) {
                handleResult(resultContent);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void handleResult(ResultContent<ResultGetPlatformBalanceBody> resultContent) {
                // Only code "00000" updates the view; any other code leaves the balance unchanged.
                if ("00000".equals(resultContent.getHead().getResponseCode())) {
                    view.showBalance(resultContent.getBody().getBalance());
                }
            }
        });
    }

    @Override
    public void payWithPlatformCurrency(PaymentInfo paymentInfo) {
        model.deductPlatformCurrency(paymentInfo, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                handleResult(resultContent);
            }

            @Override
            public void onError(Throwable e) {
                view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_error", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResult(ResultContent<JSONObject> resultContent) {
                // "30067" and "30064" map to the deduct_platform_currency_fail and
                // insufficient_balance messages. Any other non-success code falls through to
                // pay_error.
                switch (resultContent.getHead().getResponseCode()) {
                    case "00000":
                        view.onPaySuccess();
                        break;
                    case "30067":
                        view.onPayFail(AppUtils.getString(AppUtils.getResourceId("deduct_platform_currency_fail", "string")));
                        break;
                    case "30064":
                        view.onPayFail(AppUtils.getString(AppUtils.getResourceId("insufficient_balance", "string")));
                        break;
                    default:
                        view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_error", "string")));
                        break;
                }
            }
        });
    }

    @Override
    public void payWithChannel(final String channelType, PaymentInfo paymentInfo) {
        model.heepayInit(channelType, paymentInfo, new Observer<ResultContent<ResultHeepayInitBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultHeepayInitBody> resultContent) {
                handleResult(resultContent);
            }

            @Override
            public void onError(Throwable e) {
                view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_error", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResult(ResultContent<ResultHeepayInitBody> resultContent) {
                switch (resultContent.getHead().getResponseCode()) {
                    case "00000":
                        ResultHeepayInitBody body = resultContent.getBody();
                        // A "00000" reply with any other channel type neither launches Heepay nor
                        // reports a result, so the view gets no outcome.
                        if (AppUtils.getString(AppUtils.getResourceId("heepay_type_alipay", "string")).equals(channelType)
                                || AppUtils.getString(AppUtils.getResourceId("heepay_type_wechat", "string")).equals(channelType)) {
                            view.startHeepay(channelType, body);
                        }

                        break;
                    case "30036":
                        // For "30036", the code itself is appended to the pay_fail text, for
                        // example pay_fail + "30036".
                        view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")) + "30036");
                        break;
                    default:
                        view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_error", "string")));
                        break;
                }
            }
        });
    }

    @Override
    public void payWithAlipay(PaymentInfo paymentInfo) {
        model.getAlipayParams(paymentInfo, new Observer<ResultContent<ResultAlipayBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultAlipayBody> resultContent) {
                handleResult(resultContent);
            }

            @Override
            public void onError(Throwable e) {
                view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_error", "string")));
            }

            @Override
            public void onComplete() {

            }

            private void handleResult(ResultContent<ResultAlipayBody> resultContent) {
                // Any code other than "00000" is appended to pay_fail, so the user sees which
                // server code failed.
                switch (resultContent.getHead().getResponseCode()) {
                    case "00000":
                        // 支付宝支付.
                        view.startAlipaySdk(resultContent.getBody().getPayParam());
                        break;
                    default:
                        view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")) + resultContent.getHead().getResponseCode());
                        break;
                }
            }
        });
    }

    /**
     * Required by Action and left empty: this presenter starts work only from its payment and
     * query methods.
     */
    @Override
    public void perform() {

    }
}
