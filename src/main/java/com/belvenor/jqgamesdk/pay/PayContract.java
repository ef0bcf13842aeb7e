/*
 * Defines the pay-check MVP. The view supplies the uid and shows local pay, web pay or failure;
 * the presenter's perform() from Action starts the check; the model sends the uid-based request.
 */
package com.belvenor.jqgamesdk.pay;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.base.Action;
import com.belvenor.jqgamesdk.base.ValueCallback;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;

import io.reactivex.Observer;

/**
 * 支付contract
 */

public interface PayContract {
    interface PayView extends ValueCallback<PayPresenter> {
        void showLocalPay();

        /**
         * payUrl is the non-empty changePayUrl from a successful check.
         */
        void showWebPay(String payUrl);

        String getUid();

        /**
         * The activity's implementation notifies the pay callback and finishes.
         */
        void onPayFail(String msg);
    }

    interface PayPresenter extends Action {

    }

    interface PayModel {
        void checkPay(@NonNull String uid, Observer<ResultContent<ResultPayCheckBody>> observer);
    }
}
