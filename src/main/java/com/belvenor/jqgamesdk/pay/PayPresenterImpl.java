/*
 * Chooses the payment path from a server check. The constructor registers itself with the view.
 * perform() sends the view's uid through model.checkPay, and onNext passes the reply to
 * handleResult. A success code with no change URL leads to local pay, and one with a URL leads to
 * web pay. Any other code, or a network error, calls onPayFail with the same message.
 */
package com.belvenor.jqgamesdk.pay;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;
import com.belvenor.jqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 支付presenter
 */

public class PayPresenterImpl implements PayContract.PayPresenter{

    private PayContract.PayView view;
    private PayContract.PayModel model;
    public PayPresenterImpl(PayContract.PayView view, PayContract.PayModel model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void perform() {
        model.checkPay(view.getUid(), new Observer<ResultContent<ResultPayCheckBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultPayCheckBody> resultPayCheckBodyResultContent) {
                handleResult(resultPayCheckBodyResultContent);
            }

            @Override
            public void onError(Throwable e) {
                // A network error gives the same message as a rejected response code.
                view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_request_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void handleResult(ResultContent<ResultPayCheckBody> resultPayCheckBodyResultContent) {
        if ("00000".equals(resultPayCheckBodyResultContent.getHead().getResponseCode())) {
            String changePayUrl = resultPayCheckBodyResultContent.getBody().getChangePayUrl();
            // Null and "" both count as empty; for example, code "00000" with a null URL opens
            // local pay.
            if (TextUtils.isEmpty(changePayUrl)) {
                view.showLocalPay();
            } else {
                view.showWebPay(changePayUrl);
            }
        } else {
            view.onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_request_fail", "string")));
        }
    }
}
