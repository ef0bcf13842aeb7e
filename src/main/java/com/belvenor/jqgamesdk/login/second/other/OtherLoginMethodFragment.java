/*
 * Offers the phone and account login routes as two icons and swaps the shared content_fl container
 * to the login screen the user picks. onCreateView inflates the layout, and initViews binds the
 * title and both icons and sends their clicks to onClick. onActivityCreated fills in the title,
 * once the views exist. On a click, the code creates the target fragment, builds its presenter
 * with it, and only then calls FragmentUtils.replaceFragment.
 */
package com.belvenor.jqgamesdk.login.second.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.jqaccount.AccountLoginPresenter;
import com.belvenor.jqgamesdk.login.jqaccount.AccountModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.RetrofitUserPhoneChecker;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;

public class OtherLoginMethodFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleText;
    private ImageView phoneLoginIcon;
    private ImageView jqAccountLoginIcon;

    /**
     * Plain factory; this screen takes no arguments, unlike the account login screen it can open.
     */
    public static OtherLoginMethodFragment newInstance() {
        return new OtherLoginMethodFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(AppUtils.getResourceId("fragment_other_login_method", "layout"), container, false);
        layout.setOnTouchListener(this);
        initViews(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // TextView.setText(int) treats the value as a string resource id, so the title is looked
        // up in resources and not shown as a number.
        titleText.setText(AppUtils.getResourceId("please_select_the_login_method", "string"));
    }

    /**
     * Must run before onActivityCreated, which reads titleText.
     */
    private void initViews(View rootView) {
        titleText = (TextView) rootView.findViewById(AppUtils.getResourceId("title_tv", "id"));
        phoneLoginIcon = (ImageView) rootView.findViewById(AppUtils.getResourceId("phone_login_iv", "id"));
        jqAccountLoginIcon = (ImageView) rootView.findViewById(AppUtils.getResourceId("jq_account_login_iv", "id"));
        
        phoneLoginIcon.setOnClickListener(this);
        jqAccountLoginIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An if/else chain is used because the ids come from method calls at run time and Java
        // accepts only constants as case labels; clicks on any other view are ignored.
        if (view.getId() == AppUtils.getResourceId("phone_login_iv", "id")) {
            openPhoneLogin();
        } else if (view.getId() == AppUtils.getResourceId("jq_account_login_iv", "id")) {
            openJqAccountLogin();
        }
    }

    private void openPhoneLogin() {
        PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
        // The presenter is built but not stored here; it is created before replaceFragment, so it
        // exists before the new fragment goes into content_fl.
        RetrofitUserPhoneChecker phoneChecker = new RetrofitUserPhoneChecker();
        new PhoneLoginPresenterImpl(phoneLoginFragment, phoneChecker);
        FragmentUtils.replaceFragment(getFragmentManager(), phoneLoginFragment, AppUtils.getResourceId("content_fl", "id"));
    }

    private void openJqAccountLogin() {
        JqAccountRegisterOrLoginFragment jqAccountLoginFragment = JqAccountRegisterOrLoginFragment.newInstance();
        Bundle args = new Bundle();
        // The flag under the key_is_login_view key is set to true; unlike openJqAccountLogin in
        // SwitchLoggedinAccountFragment, no account name is put in the arguments.
        args.putBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_login_view", "string")), true);
        jqAccountLoginFragment.setArguments(args);
        
        AccountModelImpl model = new AccountModelImpl();
        new AccountLoginPresenter(jqAccountLoginFragment, model);
        FragmentUtils.replaceFragment(getFragmentManager(), jqAccountLoginFragment, AppUtils.getResourceId("content_fl", "id"));
    }
}
