/*
 * Shows a two-step password recovery form and forwards each button press to the presenter, which
 * calls back into this fragment to read inputs and switch steps. Step one shows the phone number
 * and code fields with a next button and a customer service link. Step two shows only the new
 * password field and a finish button. The isFirstStep flag records which step is visible and
 * decides what both the back key and goBack do. Requesting a code locks the get-code button into a
 * countdown, and the fragment restores the button itself when the timer ends.
 */
package com.belvenor.jqgamesdk.login.phone.recover;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.jqaccount.ForgetPwdFragment;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

public class RecoverPwdFragment extends BaseFragment implements View.OnClickListener, RecoverPwdContract.View {

    private TextView titleView;
    private LinearLayout phoneNumLayout;
    private LinearLayout codeLayout;
    private LinearLayout pwdLayout;
    private Button finishButton;
    private EditText phoneNumEdit;
    private EditText codeEdit;
    private EditText newPwdEdit;
    private Button nextStepButton;
    private TextView qqNumberView;
    private LinearLayout customerServiceLayout;
    private Button getCodeButton;
    private View splitLine;
    private RecoverPwdContract.Presenter presenter;
    /**
     * Phone number passed in the arguments, used only to prefill the field. The presenter reads
     * the field, not this value.
     */
    private String phoneNum;
    private boolean isFirstStep;
    /**
     * Kept so onDestroy can cancel a running countdown. It stays null until the first code
     * request.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, as when the fragment is built through newInstance,
        // phoneNum stays null and the field starts empty.
        if (getArguments() != null) {
            phoneNum = getArguments().getString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(AppUtils.getResourceId("fragment_recover_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView.setText(getString(AppUtils.getResourceId("recover_pwd", "string")));
        // Prefills only a non-empty number, so an empty argument leaves the field untouched.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumEdit.setText(phoneNum);
        }
        // Each time the view is created, the form starts on step one.
        showFirstStep();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or back key events never reach the key
        // listener set below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back key on the password step returns to the first step
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode && !isFirstStep) {
                    // Acting only on ACTION_UP keeps one press from acting twice, since both the
                    // down and the up event reach this listener.
                    showFirstStep();
                    return true;
                }
                // On step one, and for every other key, returning false leaves the event to the
                // default handling.
                return false;
            }
        });
    }

    public static RecoverPwdFragment newInstance() {
        return new RecoverPwdFragment();
    }

    /**
     * Looks up each view by resource name through AppUtils.getResourceId and wires the four
     * clickable ones to onClick. It must run before onActivityCreated, which uses titleView and
     * phoneNumEdit.
     */
    private void initViews(View view) {
        titleView = (TextView) view.findViewById(AppUtils.getResourceId("title_tv", "id"));
        phoneNumLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_phone_num_ll", "id"));
        codeLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_verification_code_ll", "id"));
        pwdLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("enter_pwd_ll", "id"));
        finishButton = (Button) view.findViewById(AppUtils.getResourceId("finish_btn", "id"));
        phoneNumEdit = (EditText) view.findViewById(AppUtils.getResourceId("phone_num_et", "id"));
        codeEdit = (EditText) view.findViewById(AppUtils.getResourceId("verification_code_et", "id"));
        newPwdEdit = (EditText) view.findViewById(AppUtils.getResourceId("new_pwd_et", "id"));
        getCodeButton = (Button) view.findViewById(AppUtils.getResourceId("get_verification_code_btn", "id"));
        splitLine = view.findViewById(AppUtils.getResourceId("split_line_view", "id"));
        nextStepButton = (Button) view.findViewById(AppUtils.getResourceId("next_step_btn", "id"));
        qqNumberView = (TextView) view.findViewById(AppUtils.getResourceId("qq_number_tv", "id"));
        customerServiceLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("customer_service_ll", "id"));
        // The QQ label shows SdkConfig.serviceQq as it is when the views are built, and it is
        // not refreshed afterwards.
        qqNumberView.setText(SdkConfig.serviceQq);
        nextStepButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
    }

    /**
     * Identifies the clicked view by comparing its id with ids resolved again by name, so these
     * names must match the ones used in initViews.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == AppUtils.getResourceId("next_step_btn", "id")) {
            presenter.validateNextStep();
        } else if (view.getId() == AppUtils.getResourceId("finish_btn", "id")) {
            presenter.resetPassword();
        } else if (view.getId() == AppUtils.getResourceId("get_verification_code_btn", "id")) {
            presenter.requestVerificationCode();
        } else if (view.getId() == AppUtils.getResourceId("customer_service_ll", "id")) {
            // 联系客服找回密码，结果交给账号页（请求码 1）
            ForgetPwdFragment forgetPwdFragment = new ForgetPwdFragment();
            // If this fragment has a target of its own, that target is passed along so the new
            // screen reports to it; otherwise this fragment becomes the target.
            forgetPwdFragment.setTargetFragment(getTargetFragment() == null ? this : getTargetFragment(), 1);
            FragmentUtils.replaceFragment(getFragmentManager(), forgetPwdFragment, AppUtils.getResourceId("content_fl", "id"));
        }
    }

    /**
     * On step two this only switches back to step one and keeps the entered phone number and code.
     * On step one it pops the back stack.
     */
    @Override
    public void goBack() {
        if (isFirstStep) {
            getFragmentManager().popBackStack();
        } else {
            showFirstStep();
        }
    }

    @Override
    public String getVerificationCode() {
        // All three getters trim, so surrounding spaces never reach validation or the server, and
        // an entry of only spaces reads as empty.
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getPhoneNum() {
        return phoneNumEdit.getText().toString().trim();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public String getNewPassword() {
        return newPwdEdit.getText().toString().trim();
    }

    /**
     * The presenter calls this right after the phone number passes its check, before the server
     * answers.
     */
    @Override
    public void startCountDown() {
        splitLine.setVisibility(View.VISIBLE);
        // Disabling the button blocks another request through it until onFinish re-enables it.
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText(AppUtils.getInteger(AppUtils.getResourceId("sms_count_down", "integer")) + "");
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The current width is captured in a final local so onFinish can restore the original size
        // after the button is narrowed to the countdown width.
        final int previousWidth = params.width;
        params.width = (int) AppUtils.getDimension(AppUtils.getResourceId("btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        // The total time is the sms_count_down integer in seconds times 1000. For example, 60
        // gives a 60000 ms timer that ticks every 1000 ms.
        countDownTimer = new CountDownTimer(AppUtils.getInteger(AppUtils.getResourceId("sms_count_down", "integer")) * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: a tick with 42700 ms remaining shows 42.
                getCodeButton.setText((millisUntilFinished / 1000L) + "");
            }

            @Override
            public void onFinish() {
                restoreGetCodeButton(previousWidth);
            }
        }.start();
    }

    /**
     * Reverses each change startCountDown made: the enabled state, width, background, text colour,
     * label and the split line.
     */
    private void restoreGetCodeButton(int previousWidth) {
        getCodeButton.setEnabled(true);
        ((LinearLayout.LayoutParams) getCodeButton.getLayoutParams()).width = previousWidth;
        getCodeButton.setBackgroundColor(AppUtils.getColor(AppUtils.getResourceId("orange", "color")));
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(AppUtils.getString(AppUtils.getResourceId("get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(RecoverPwdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the phone, code and customer service parts with the next button. The entered phone
     * number and code are left as they were.
     */
    private void showFirstStep() {
        isFirstStep = true;
        nextStepButton.setVisibility(View.VISIBLE);
        phoneNumLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.VISIBLE);
        customerServiceLayout.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.GONE);
        pwdLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPasswordStep() {
        isFirstStep = false;
        nextStepButton.setVisibility(View.GONE);
        phoneNumLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        customerServiceLayout.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        pwdLayout.setVisibility(View.VISIBLE);
        // Clears the password field on each entry to step two, so a password typed before going
        // back is not kept.
        newPwdEdit.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from touching the button after the fragment is destroyed. The
        // timer is null when no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
