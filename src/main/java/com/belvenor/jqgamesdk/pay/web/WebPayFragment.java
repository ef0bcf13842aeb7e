/*
 * Builds a white vertical layout in code, with a back button on top and a WebView filling the
 * rest, then loads the payment page by POSTing a request built from the fragment's arguments. The
 * arguments must hold the pay URL under the key taken from the key_pay_url string resource and a
 * PaymentInfo under "paymentInfo". The back button finishes the hosting activity, and
 * onDestroyView destroys the WebView along with the view hierarchy.
 */
package com.belvenor.jqgamesdk.pay.web;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;
import com.belvenor.jqgamesdk.utils.AppUtils;

import java.nio.charset.Charset;

/**
 * 网页支付：把支付请求 POST 到支付地址，返回按钮关闭支付页
 */
public class WebPayFragment extends BaseFragment {

    private WebView webView;

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The fragment itself is the touch listener, so touches on the root go to BaseFragment's
        // handler.
        root.setOnTouchListener(this);

        Button backButton = new Button(activity);
        backButton.setText(AppUtils.getString(AppUtils.getResourceId("web_pay_back", "string"))); // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this fragment.
                activity.finish();
            }
        });
        root.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient()); // 页面内跳转留在 WebView 中
        // Height 0 with weight 1 gives the WebView all the vertical space left below the button.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Bundle bundle = getArguments();
        String payUrl = bundle.getString(AppUtils.getString(AppUtils.getResourceId("key_pay_url", "string")));
        PaymentInfo paymentInfo = bundle.getParcelable("paymentInfo");
        String postData = ApiRequestBuilder.getInstance().buildWebPayRequest(paymentInfo);
        // The request string goes out as UTF-8 bytes in a POST body, so the page opens with the
        // payment fields already submitted.
        webView.postUrl(payUrl, postData.getBytes(Charset.forName("UTF-8")));

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            // Clearing the field lets a later call see null and skip a second destroy.
            webView = null;
        }
    }
}
