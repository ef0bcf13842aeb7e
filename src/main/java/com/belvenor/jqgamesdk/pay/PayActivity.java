/*
 * Hosts the payment flow. It receives a PaymentInfo through the intent extra built by
 * createIntent, checks that its bill number, amount and uid are present, then builds the model and
 * presenter. presenter.perform() asks the server, by uid, whether to pay in-app or through a web
 * page. The presenter then calls showLocalPay or showWebPay, which place the matching fragment in
 * content_fl. Failures go through onPayFail, which notifies JqGameHandler.payCallback and
 * finishes. When the activity is destroyed, the order is reported to whichever ad helpers are
 * available.
 */
package com.belvenor.jqgamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.ByteDancePayInfo;
import com.belvenor.jqgamesdk.bean.GDTPayInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.pay.local.LocalPayFragment;
import com.belvenor.jqgamesdk.pay.web.WebPayFragment;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ByteDanceHelper;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.GdtHelper;
import com.belvenor.jqgamesdk.utils.SoftKeyboardResizer;
import com.belvenor.jqgamesdk.utils.ToastUtils;

/**
 * 支付页
 */
public class PayActivity extends BaseActivity implements PayContract.PayView {

    /**
     * The extra key "paymentInfo" must match the key read in onCreate and the key used for the
     * fragment arguments below.
     */
    public static Intent createIntent(Activity activity, PaymentInfo paymentInfo) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("paymentInfo", paymentInfo);
        return intent;
    }

    private PayContract.PayPresenter presenter;
    private PaymentInfo paymentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppUtils.getResourceId("activity_pay","layout"));
        paymentInfo = getIntent().getParcelableExtra("paymentInfo");
        // finish() does not return from onCreate, so a failed check returns here.
        checkPaymentInfo();
        if (isFinishing()) {
            return;
        }
        PayContract.PayModel payModel = new PayModelImpl();
        // The constructor calls setPresenter, which assigns this same presenter again.
        presenter = new PayPresenterImpl(this, payModel);
        presenter.perform();
        SoftKeyboardResizer.assistActivity(this);
    }

    private void checkPaymentInfo() {
        // TextUtils.isEmpty treats null and "" alike, so a missing field and a blank field both
        // fail.
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo())
                || TextUtils.isEmpty(paymentInfo.getOrderAmount())
                || TextUtils.isEmpty(paymentInfo.getUid())) {
            showToast(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")));
            onPayFail(AppUtils.getString(AppUtils.getResourceId("fill_in_completely", "string")));
            finish();
        }
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLocalPay() {
        // The fragment gets the same PaymentInfo; its presenter from the local package is built
        // with its model and the fragment, and no reference to it is kept here.
        LocalPayFragment localPayFragment = LocalPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("paymentInfo", paymentInfo);
        localPayFragment.setArguments(bundle);
        com.belvenor.jqgamesdk.pay.local.PayModelImpl payModel = new com.belvenor.jqgamesdk.pay.local.PayModelImpl();
        new com.belvenor.jqgamesdk.pay.local.PayPresenterImpl(payModel, localPayFragment);
        // The fragment is tagged with its class name so that onActivityResult can find it again.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), localPayFragment, AppUtils.getResourceId("content_fl", "id"), LocalPayFragment.class.getName());
    }

    @Override
    public void showWebPay(String payUrl) {
        WebPayFragment webPayFragment = WebPayFragment.newInstance();
        Bundle bundle = new Bundle();
        // Bundle keys come from string resources; the bank-card flag is false for this path, and
        // no tag is given, so results are not forwarded to this fragment.
        bundle.putBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_bank_card_web_pay", "string")), false);
        bundle.putString(AppUtils.getString(AppUtils.getResourceId("key_pay_url", "string")), payUrl);
        bundle.putParcelable("paymentInfo", paymentInfo);
        webPayFragment.setArguments(bundle);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), webPayFragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public String getUid() {
        // Returns an empty string when there is no PaymentInfo.
        String uid = "";
        if (paymentInfo != null) {
            uid = paymentInfo.getUid();
        }
        return uid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whatever the outcome of the payment.
        reportByteDancePayInfo();
        reportGdtPayInfo();
    }

    private void reportGdtPayInfo() {
        if (GdtHelper.isAvailable()) {
            GDTPayInfo gdtPayInfo = new GDTPayInfo();
            gdtPayInfo.setOrderAmount(paymentInfo.getOrderAmount());
            gdtPayInfo.setCpBillNo(paymentInfo.getCpBillNo());
            GdtHelper.queryOrderStatus(gdtPayInfo);
        }
    }

    private void reportByteDancePayInfo() {
        if (ByteDanceHelper.isAvailable()) {
            ByteDancePayInfo byteDancePayInfo = new ByteDancePayInfo();
            try {
                byteDancePayInfo.setContentName(paymentInfo.getSubject());
                byteDancePayInfo.setContentId(paymentInfo.getSubject());
                byteDancePayInfo.setContentType(paymentInfo.getSubject());
                byteDancePayInfo.setCpBillNo(paymentInfo.getCpBillNo());
                // The amount is parsed as a double and truncated: "12.99" reports 12. A
                // non-numeric or missing amount is caught, and the report is still sent with the
                // fields set before the failure.
                byteDancePayInfo.setCurrencyAmount((int) Double.parseDouble(paymentInfo.getOrderAmount()));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            ByteDanceHelper.queryOrderStatus(byteDancePayInfo);
        }
    }

    public void showToast(String content) {
        ToastUtils.showToast(content);
    }

    @Override
    public void onPayFail(String errorMsg) {
        ToastUtils.showToast(errorMsg);
        if (JqGameHandler.payCallback != null) {
            JqGameHandler.payCallback.onFail(errorMsg);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a LocalPayFragment found by its tag receives results; for the web fragment this
        // lookup returns null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(LocalPayFragment.class.getName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so it never closes the activity; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
