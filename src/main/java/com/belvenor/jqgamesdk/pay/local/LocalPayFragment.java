/*
 * Runs the local payment screen for one order, reading its details from the fragment arguments and
 * offering Alipay, WeChat and platform-currency payment. Each payment button sets the paying flag
 * and then hands the order to the presenter, which calls back into this view to launch an external
 * SDK, show the balance or report the outcome. Alipay results come back from a worker thread
 * through alipayResultHandler, and Heepay results come back through onActivityResult. Every
 * outcome goes through onPaySuccess or onPayFail, which notify JqGameHandler.payCallback, dismiss
 * the dialog, show a toast and finish the host activity.
 */
package com.belvenor.jqgamesdk.pay.local;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.heepay.plugin.api.HeepayPlugin;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.PayResult;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultHeepayInitBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import java.util.Map;

/**
 * 本地支付的一种实现.
 */

public class LocalPayFragment extends BaseFragment implements View.OnClickListener, PayContract.PayView {

    /**
     * Assigned through setPresenter, which the PayPresenterImpl constructor calls. It must be set
     * before onActivityCreated, because fillViews queries the balance through it.
     */
    private PayContract.PayPresenter presenter;

    private TextView accountText; // 玩家帐号.
    private TextView balanceText; // 平台币余额.

    private TextView productNameText; // 商品名称.
    private TextView productAmountText; // 商品金额.

    private TextView payAmountText; // 支付金额.

    private TextView servicePhoneText; // 客服电话.
    private TextView serviceQqText; // 客服qq.

    private LinearLayout alipayLayout; // 支付宝容器布局.
    private LinearLayout wechatLayout; // 微信容器布局.
    private LinearLayout currencyLayout; // 平台币支付容器布局.

    private ImageView closeImage; // 关闭图标.

    /**
     * Stays null when no arguments were supplied, and fillViews dereferences it without a check,
     * so callers must put a PaymentInfo under the key "paymentInfo".
     */
    private PaymentInfo paymentInfo;

    /**
     * Each pay method sets this through markPaying, and all three pay methods and closePay return
     * early while it is true, so a second tap cannot start a second request.
     */
    private boolean paying = false; // 是否正在支付中.

    // 支付等待对话框.
    private ProgressDialog payingDialog;

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            paymentInfo = bundle.getParcelable("paymentInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and every view id are looked up by resource name through
        // AppUtils.getResourceId instead of compile-time R constants.
        View view = inflater.inflate(AppUtils.getResourceId("fragment_local_pay", "layout"), container, false);
        view.setOnTouchListener(this);

        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fillViews();
    }

    /**
     * Binds the views by resource name. Only the three payment layouts and the close icon get
     * click listeners, and onClick routes them.
     */
    private void initViews(View view) {
        accountText = view.findViewById(AppUtils.getResourceId("player_account_tv", "id"));
        balanceText = view.findViewById(AppUtils.getResourceId("platform_balance_tv", "id"));
        productNameText = view.findViewById(AppUtils.getResourceId("product_name_tv", "id"));
        productAmountText = view.findViewById(AppUtils.getResourceId("product_amount_tv", "id"));
        payAmountText = view.findViewById(AppUtils.getResourceId("pay_amount_tv", "id"));
        servicePhoneText = view.findViewById(AppUtils.getResourceId("customer_service_phone_tv", "id"));
        serviceQqText = view.findViewById(AppUtils.getResourceId("customer_service_qq_tv", "id"));
        alipayLayout = view.findViewById(AppUtils.getResourceId("alipay_ll", "id"));
        wechatLayout = view.findViewById(AppUtils.getResourceId("wechat_ll", "id"));
        currencyLayout = view.findViewById(AppUtils.getResourceId("platfrom_currency_ll", "id"));
        closeImage = view.findViewById(AppUtils.getResourceId("close_pay_iv", "id"));

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * The balance is not set here: queryBalance fills it later through showBalance, and only if
     * the server answers "00000". The product amount and the pay amount show the same formatted
     * value. The phone view is null-checked, and the QQ view is never filled.
     */
    private void fillViews() {
        accountText.setText(paymentInfo.getUid());
        presenter.queryBalance(paymentInfo.getUid());

        productNameText.setText(paymentInfo.getSubject());
        String amount = AppUtils.getFormattedString(AppUtils.getResourceId("amount_of_money", "string"), paymentInfo.getOrderAmount());
        productAmountText.setText(amount);
        payAmountText.setText(amount);

        if (servicePhoneText != null) {
            servicePhoneText.setText(SdkConfig.servicePhone);
        }
    }

    /**
     * Ids are resolved by name on every click because they are not constants, so an if-chain is
     * used instead of a switch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppUtils.getResourceId("alipay_ll", "id")) {
            payWithAlipay();
        } else if (v.getId() == AppUtils.getResourceId("wechat_ll", "id")) {
            payWithWechat();
        } else if (v.getId() == AppUtils.getResourceId("platfrom_currency_ll", "id")) {
            payWithPlatformCurrency();
        } else if (v.getId() == AppUtils.getResourceId("close_pay_iv", "id")) {
            closePay();
        }
    }

    // 使用支付宝.
    private void payWithAlipay() {
        if (paying) {
            return;
        }

        markPaying();

        presenter.payWithAlipay(paymentInfo);
    }

    // 使用微信.
    private void payWithWechat() {
        if (paying) {
            return;
        }

        markPaying();

        // WeChat goes through the Heepay channel. The presenter launches Heepay only when this
        // type string equals the heepay_type_wechat or heepay_type_alipay resource.
        presenter.payWithChannel(AppUtils.getString(AppUtils.getResourceId("heepay_type_wechat", "string")), paymentInfo);
    }

    // 使用平台币.
    private void payWithPlatformCurrency() {
        if (paying) {
            return;
        }

        markPaying();

        // The dialog is not cancelable, so it stays up until onPaySuccess or onPayFail dismisses
        // it.
        showPayingDialog();

        // Deduction starts after the delay taken from the integer resource, which postDelayed
        // reads as milliseconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.payWithPlatformCurrency(paymentInfo);
            }
        }, AppUtils.getInteger(AppUtils.getResourceId("delayed_use_platform_currency_pay_duration", "integer")));
    }

    // 关闭支付.
    private void closePay() {
        // Closing is refused while a payment is in flight, so the result callback always gets a
        // chance to report first.
        if (paying) {
            return;
        }

        dismissPayingDialog();
        ToastUtils.showToast(AppUtils.getResourceId("close_pay", "string"));

        finishActivity();
    }

    /**
     * Bound to the main looper because payV2 returns on payThread, and the UI and callbacks must
     * run on the main thread. Only what == 1 is handled.
     */
    private Handler alipayResultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: { // 处理alipay返回的结果.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // Only the status string "9000" counts as success; any other value, including
                    // null, goes to onPayFail.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功.
                    if (TextUtils.equals(resultStatus, "9000")) { // 支付成功.
                        LogUtils.logInfo("$payResult", "支付宝官方支付成功 " + resultStatus);

                        onPaySuccess();
                    } else { // 支付失败.
                        LogUtils.logInfo("$payResult", "支付宝官方支付失败" + resultStatus);

                        onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")));
                    }

                    break;
                }
            }
        }
    };

    /**
     * Assumes the fragment is still attached, since getActivity() would otherwise be null.
     */
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBalance(String balance) {
        balanceText.setText(balance);
    }

    @Override
    public void startHeepay(final String payType, final ResultHeepayInitBody body) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Heepay takes one comma-joined string in this order: token, agent id, order id
                // and pay type. For example, "tk,12,o9,w" is built from token "tk", agent 12,
                // order "o9" and type "w".
                String heepay = body.getPayToken() + "," + body.getAgentId() + "," + body.getOrderId() + "," + payType;
                HeepayPlugin.pay(getActivity(), heepay);
            }
        });
    }

    @Override
    public void startAlipaySdk(final String orderInfo) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread, and its
        // result map is posted to alipayResultHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.logInfo("msp", result.toString());

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                alipayResultHandler.sendMessage(msg);
            }
        };

        // 在新线程中调用支付宝.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.logInfo("respCode", "requestCode:" + requestCode);

        // Only resultCode 4128 carries Heepay extras. With that code, a respCode of "1" is success
        // and any other non-empty code fails with the code appended. If respCode or respMessage is
        // empty, nothing is reported and the screen stays open.
        if (resultCode == 4128) {

            String respCode = intent.getExtras().getString("respCode");
            String respMessage = intent.getExtras().getString("respMessage");

            LogUtils.logInfo("respCode", "respCode:" + respCode);
            LogUtils.logInfo("respCode", "respMessage:" + respMessage);

            if (!TextUtils.isEmpty(respCode) && !TextUtils.isEmpty(respMessage)) {
                if ("1".equals(respCode)) {
                    onPaySuccess();
                } else {
                    onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")) + respCode);
                }
            }

        } else {
            onPayFail(AppUtils.getString(AppUtils.getResourceId("pay_fail", "string")));
        }
    }

    private void markPaying() {
        paying = true;
    }

    /**
     * The success text goes both to the payment callback and to the toast. Finishing the activity
     * ends the screen on both success and failure.
     */
    @Override
    public void onPaySuccess() {
        String message = AppUtils.getString(AppUtils.getResourceId("pay_success", "string"));

        if (JqGameHandler.payCallback != null) {
            JqGameHandler.payCallback.onSuccess(message);
        }

        dismissPayingDialog();

        ToastUtils.showToast(message);

        finishActivity();
    }

    @Override
    public void onPayFail(String errorMsg) {
        if (JqGameHandler.payCallback != null) {
            JqGameHandler.payCallback.onFail(errorMsg);
        }

        dismissPayingDialog();

        ToastUtils.showToast(errorMsg);

        finishActivity();
    }

    private void showPayingDialog() {
        if (payingDialog == null) {
            payingDialog = new ProgressDialog(activity);
            payingDialog.setMessage(AppUtils.getString(AppUtils.getResourceId("paying_dialog_msg", "string")));
            payingDialog.setCancelable(false);
        }

        payingDialog.show();
    }

    /**
     * Safe to call when the dialog was never created, as on the Alipay and WeChat paths.
     */
    private void dismissPayingDialog() {
        if (payingDialog != null && payingDialog.isShowing()) {
            payingDialog.dismiss();
        }
    }
}
