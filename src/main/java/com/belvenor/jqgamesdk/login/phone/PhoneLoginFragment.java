/*
 * Shows the phone-number entry screen and acts as the view for a PhoneLoginPresenter. A number
 * passed in the arguments prefills the field. The next button defers to the presenter, which calls
 * back showRegister or showLoginAgain. Each of these builds the next fragment with the number in
 * its arguments, constructs its presenter and model, and swaps it into the content_fl container.
 * The other-login icon only goes back.
 */
package com.belvenor.jqgamesdk.login.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginContract.PhoneLoginPresenter;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginContract.PhoneLoginView;
import com.belvenor.jqgamesdk.login.phone.again.LoginModelImpl;
import com.belvenor.jqgamesdk.login.phone.again.LoginPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterFragment;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterModel;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterPresenter;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, PhoneLoginView {
    private TextView titleView;
    private EditText phoneEditText;
    private Button nextButton;
    private ImageView otherLoginIcon;

    /**
     * Null until setPresenter is called. newInstance does not set it, so a presenter must be
     * attached before the next button is pressed.
     */
    private PhoneLoginPresenter presenter;
    private String phoneNumber;//接收上一个界面传过来的电话号码（如果有的话）

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them phoneNumber stays null and the field starts empty.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            phoneNumber = arguments.getString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppUtils.getResourceId("fragment_phone_login", "layout"), container, false);
        // The root view gets this fragment as its touch listener, so its touches go to the onTouch
        // handler this class inherits from BaseFragment.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title is set here because the views only exist after onCreateView has run.
        titleView.setText(getString(AppUtils.getResourceId("phone_login","string")));

        // Prefill happens only for a non-empty number, so an empty argument leaves the field as it
        // is.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEditText.setText(phoneNumber);
        }
    }

    public static PhoneLoginFragment newInstance() {
        return new PhoneLoginFragment();
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(AppUtils.getResourceId("title_tv","id"));
        phoneEditText = (EditText) rootView.findViewById(AppUtils.getResourceId("phone_num_et","id"));
        nextButton = (Button) rootView.findViewById(AppUtils.getResourceId("next_step_btn","id"));
        otherLoginIcon = (ImageView) rootView.findViewById(AppUtils.getResourceId("other_login_way_iv","id"));

        nextButton.setOnClickListener(this);
        otherLoginIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // View ids are resolved by name at runtime, so both names must exist as id resources for
        // these comparisons to match.
        if (v.getId() == AppUtils.getResourceId("next_step_btn", "id")) {
            presenter.onNextClick();
        } else if (v.getId() == AppUtils.getResourceId("other_login_way_iv", "id")) {
            goBack();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }


    @Override
    public String getPhoneNumber() {
        // Trimmed, so " 12345 " reaches the presenter as "12345" and surrounding spaces never fail
        // its checks.
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public void setPresenter(PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The number goes under the same key_phone_num key this fragment reads in onCreate, so the
     * register screen can receive it the same way.
     */
    @Override
    public void showRegister(String phoneNumber) {
        //去注册
        final PhoneRegisterFragment registerFragment = PhoneRegisterFragment.newInstance();
        final Bundle bundle = new Bundle();
        bundle.putString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")), phoneNumber);
        registerFragment.setArguments(bundle);
        // The presenter is constructed against the new fragment before the swap; this method keeps
        // no reference to it.
        new PhoneRegisterPresenter(registerFragment, new PhoneRegisterModel());

        //替换fragment
        FragmentUtils.replaceFragment(getFragmentManager(), registerFragment,
                AppUtils.getResourceId("content_fl", "id"));
    }

    /**
     * Same steps as showRegister, but for an already registered number. The password screen gets a
     * LoginPresenterImpl, which takes the model first and the view second.
     */
    @Override
    public void showLoginAgain(String phoneNumber) {
        //去登录
        final PhoneLoginAgainFragment loginAgainFragment = PhoneLoginAgainFragment.newInstance();
        final Bundle bundle = new Bundle();
        bundle.putString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")), phoneNumber);

        loginAgainFragment.setArguments(bundle);
        new LoginPresenterImpl(new LoginModelImpl(), loginAgainFragment);

        //替换fragment
        FragmentUtils.replaceFragment(getFragmentManager(), loginAgainFragment,
                AppUtils.getResourceId("content_fl", "id"));
    }
}
