/*
 * Shows the phone number passed in the arguments, with a code field and two buttons, and forwards
 * presses to the presenter. Logging in is staged: after the presenter checks the code,
 * showLoggingDialog opens a dialog, hides the fragment and posts delayedLoginTask, which calls
 * back into the presenter to send the request. The dialog's switch-account action removes that
 * task before it runs and shows the fragment again. The presenter calls dismissLoggingDialog on
 * every result to restore the fragment.
 */
package com.belvenor.jqgamesdk.login.phone.register;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener, PhoneRegisterContract.View {

    private TextView titleView;
    private TextView phoneNumView;
    private Button getCodeButton;
    private Button loginButton;
    private EditText codeEdit;
    private PhoneRegisterContract.Presenter presenter;
    private String phoneNum;
    private LoggingInDialog loggingInDialog;
    private View splitLine;
    // Runs the actual login after the "logging in" dialog delay
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            // Reads phoneNum when it runs, so it sends the number taken from this fragment's
            // arguments.
            presenter.loginWithPhone(phoneNum);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read each time the view is created; without them phoneNum stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNum = bundle.getString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")));
        }
        View view = inflater.inflate(AppUtils.getResourceId("fragment_phone_register", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the setText overload that takes a string resource id, so the title text comes from
        // resources.
        titleView.setText(AppUtils.getResourceId("verification_login", "string"));
        // The number is appended to a prefix string. It comes only from the arguments and is shown
        // in a TextView, not an input field.
        phoneNumView.setText(AppUtils.getString(AppUtils.getResourceId("the_account_number_to_be_logged_in", "string")) + phoneNum);
    }

    public static PhoneRegisterFragment newInstance() {
        return new PhoneRegisterFragment();
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(AppUtils.getResourceId("title_tv", "id"));
        phoneNumView = (TextView) view.findViewById(AppUtils.getResourceId("phone_num_tv", "id"));
        getCodeButton = (Button) view.findViewById(AppUtils.getResourceId("get_verification_code_btn", "id"));
        splitLine = view.findViewById(AppUtils.getResourceId("split_line_view", "id"));
        loginButton = (Button) view.findViewById(AppUtils.getResourceId("login_btn", "id"));
        codeEdit = (EditText) view.findViewById(AppUtils.getResourceId("verification_code_et", "id"));
        // Only these two buttons are clickable, because the phone number has no input field here.
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppUtils.getResourceId("get_verification_code_btn", "id")) {
            // The number from the arguments is passed as it is; the presenter applies no format
            // check before sending.
            presenter.requestVerificationCode(phoneNum);
        } else if (view.getId() == AppUtils.getResourceId("login_btn", "id")) {
            presenter.onLoginClick();
        }
    }

    @Override
    public void showLoggingDialog() {
        loggingInDialog = new LoggingInDialog(activity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                // Removing the callback cancels the login only if the delay has not yet passed. A
                // request already sent is not withdrawn.
                handler.removeCallbacks(delayedLoginTask);
                showFragment();
            }
        });
        loggingInDialog.show();
        // hideFragment runs after show() so the dialog is up before the fragment UI is hidden.
        // dismissLoggingDialog undoes it with showFragment.
        hideFragment();
        // The delay is the delayed_login_duration integer, which postDelayed takes as
        // milliseconds.
        handler.postDelayed(delayedLoginTask, AppUtils.getInteger(AppUtils.getResourceId("delayed_login_duration", "integer")));
    }

    @Override
    public void dismissLoggingDialog() {
        // The guard means a second call skips the dialog, which matters because the presenter
        // calls this twice on a successful login.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        // showFragment runs even when no dialog is showing, so this call is always enough to
        // restore the UI.
        showFragment();
    }

    @Override
    public String getCode() {
        // Trimmed, so a code of only spaces counts as empty in onLoginClick.
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void closeActivity() {
        // Finishes the whole host activity, not just this fragment. The presenter calls this only
        // after a successful login.
        getActivity().finish();
    }

    @Override
    public void setPresenter(PhoneRegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Locks the get-code button into a countdown of sms_count_down seconds and restores it in
     * onFinish. The disabled button prevents a second request until then.
     */
    @Override
    public void startCountDown() {
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText(AppUtils.getInteger(AppUtils.getResourceId("sms_count_down", "integer")) + "");
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // Captured so onFinish can restore the original width after the countdown width replaces
        // it.
        final int previousWidth = params.width;
        params.width = (int) AppUtils.getDimension(AppUtils.getResourceId("btn_count_down_width", "dimen"));
        getCodeButton.requestLayout();
        new CountDownTimer(AppUtils.getInteger(AppUtils.getResourceId("sms_count_down", "integer")) * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows truncated seconds left: 9400 ms remaining shows 9.
                getCodeButton.setText((millisUntilFinished / 1000L) + "");
            }

            @Override
            public void onFinish() {
                restoreGetCodeButton(previousWidth);
            }
        }.start();
    }

    /**
     * Undoes each change startCountDown made to the button and the split line.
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
}
