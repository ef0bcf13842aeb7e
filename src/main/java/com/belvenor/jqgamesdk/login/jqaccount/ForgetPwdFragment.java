/*
 * Shows a message built from string resources around a customer service contact, with the contact
 * itself coloured red. A string resource flag chooses whether the contact is
 * SdkConfig.servicePhone or SdkConfig.serviceQq. The back button pops the back stack. When the
 * fragment is destroyed, it reports RESULT_OK with the login-view flag set to its target fragment.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener{

    private TextView serviceTextView;
    private Button backButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppUtils.getResourceId("fragment_forget_pwd","layout"),container,false);
        rootView.setOnTouchListener(this);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        serviceTextView = (TextView) rootView.findViewById(AppUtils.getResourceId("please_call_customer_service_tv","id"));
        backButton = (Button) rootView.findViewById(AppUtils.getResourceId("back_login","id"));

        backButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the resource value "1" selects the phone number; any other value shows the QQ
        // contact.
        if ("1".equals(AppUtils.getString(AppUtils.getResourceId("is_show_customer_service_phone","string")))){
            //显示客服电话
            String part1Str = AppUtils.getString(AppUtils.getResourceId("please_call_customer_service","string"));
            String part2Str = AppUtils.getString(AppUtils.getResourceId("customer_service_will_change_your_pwd","string"));
            String forgetTipStr = part1Str + SdkConfig.servicePhone + part2Str;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(forgetTipStr);
            // The span covers only the inserted contact. With a 5-character first part and an
            // 11-digit number, characters 5 to 16 (end exclusive) turn red. EXCLUSIVE_EXCLUSIVE
            // keeps text inserted at either edge uncoloured. SdkConfig.servicePhone must not be
            // null.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), part1Str.length(), part1Str.length() + SdkConfig.servicePhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            serviceTextView.setText(spannableStringBuilder);
        }else {
            //显示客服qq
            String part1Str = AppUtils.getString(AppUtils.getResourceId("please_contact_customer_service","string"));
            String part2Str = AppUtils.getString(AppUtils.getResourceId("customer_service_will_change_your_pwd","string"));
            String forgetTipStr = part1Str + SdkConfig.serviceQq  + part2Str;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(forgetTipStr);
            // Same span rule applied to the service QQ; it must not be null.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), part1Str.length(), part1Str.length() + SdkConfig.serviceQq.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            serviceTextView.setText(spannableStringBuilder);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppUtils.getResourceId("back_login","id")){
           // Goes back to the previous back stack entry.
           getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The target fragment receives RESULT_OK, its own request code, and the login-view flag
        // set to true. JqAccountRegisterOrLoginFragment acts on this only for request code 1. A
        // target must be set, since getTargetFragment is used without a check.
        Intent intent = new Intent();
        intent.putExtra(AppUtils.getString(AppUtils.getResourceId("key_is_login_view","string")),true);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,intent);
    }
}
