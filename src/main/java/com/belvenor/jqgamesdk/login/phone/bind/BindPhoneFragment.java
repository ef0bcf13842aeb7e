/*
 * Collects a phone number and SMS code and forwards button presses to a presenter. It also carries
 * out the presenter's callbacks: reading trimmed inputs, showing toasts, finishing the activity
 * and running the resend countdown. setPresenter must be called before any click, and the account
 * info comes from arguments set by the caller. The countdown disables and widens the get-code
 * button and shows the remaining seconds each tick. When it finishes, it restores the original
 * width, colours and label, and onDestroy cancels a timer that is still running.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

/**
 * Form for entering a phone number and SMS code; all validation and requests are delegated to the
 * presenter supplied through setPresenter.
 */
public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, BindPhoneContract.BindPhoneView {

    private BindPhoneContract.BindPhonePresenter presenter;
    private TextView titleTv;
    private Button getCodeBtn;
    private View splitLine;
    private EditText phoneEt;
    private EditText codeEt;
    private ImageView backIv;
    private Button finishBtn;
    private AccountInfo accountInfo;
    /**
     * Only the latest timer is kept, and that is the one onDestroy cancels.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Left null when no arguments were set; onClick dereferences it when finish is
            // pressed.
            accountInfo = getArguments().getParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(AppUtils.getResourceId("fragment_bind_phone", "layout"), container, false);

        rootView.setOnTouchListener(this);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus is required for the key listener below to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the release of the back key; the press and every other key
                // are left unhandled.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode){
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passes a string resource id, so the title text comes from the bind_phone string.
        titleTv.setText(AppUtils.getResourceId("bind_phone", "string"));
        // back_iv may be absent from the layout, hence the null check; when it is present it is
        // hidden.
        if (backIv != null)
            backIv.setVisibility(View.GONE);
    }

    private void initViews(View rootView) {

        titleTv = rootView.findViewById(AppUtils.getResourceId("title_tv", "id"));
        getCodeBtn = rootView.findViewById(AppUtils.getResourceId("get_verification_code_btn", "id"));
        finishBtn = rootView.findViewById(AppUtils.getResourceId("finish_btn", "id"));
        splitLine = rootView.findViewById(AppUtils.getResourceId("split_line_view", "id"));
        phoneEt = rootView.findViewById(AppUtils.getResourceId("phone_num_et", "id"));
        codeEt = rootView.findViewById(AppUtils.getResourceId("verification_code_et", "id"));

        finishBtn.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);

        backIv = rootView.findViewById(AppUtils.getResourceId("back_iv", "id"));
    }

    @Override
    public void onClick(View v) {
        // Dereferences accountInfo, so the caller must have supplied the account in the arguments.
        if (v.getId() == AppUtils.getResourceId("finish_btn", "id")) {
            // Requires setPresenter to have been called first; presenter is null otherwise.
            presenter.bindPhone(accountInfo.getAccount());
        } else if (v.getId() == AppUtils.getResourceId("get_verification_code_btn", "id")) {
            presenter.sendVerificationCode();
        }
    }

    @Override
    public void close() {
        // Uses the activity field inherited from BaseFragment, ending the whole flow rather than
        // popping this fragment.
        activity.finish();
    }

    @Override
    public void setPresenter(BindPhoneContract.BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getPhone() {
        // Trimmed so surrounding spaces do not fail the presenter's phone check.
        return phoneEt.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return codeEt.getText().toString().trim();
    }

    @Override
    public void showToast(String content) {
        ToastUtils.showToast(content);
    }

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public void startCountDown() {
        splitLine.setVisibility(View.VISIBLE);

        getCodeBtn.setEnabled(false);
        getCodeBtn.setTextColor(Color.BLACK);
        getCodeBtn.setBackgroundColor(Color.WHITE);
        // Shows the full count at once, before the first tick; with a value of 60 the button reads
        // "60".
        getCodeBtn.setText(AppUtils.getInteger(AppUtils.getResourceId("sms_count_down", "integer")) + "");

        // 改变button的宽度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
        // Saved before the width is overwritten so onFinish can put it back; the anonymous timer
        // can read it because it is effectively final.
        int originalWidth = params.width;
        params.width = (int) AppUtils.getDimension(AppUtils.getResourceId("btn_count_down_width", "dimen"));
        getCodeBtn.requestLayout();

        // 倒计时
        countDownTimer = new CountDownTimer(AppUtils.getInteger(AppUtils.getResourceId("sms_count_down", "integer")) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms remaining shows "59".
                getCodeBtn.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                resetGetCodeBtn(originalWidth);
            }
        }.start();
    }

    private void resetGetCodeBtn(int originalWidth) {
        // 恢复状态
        getCodeBtn.setEnabled(true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getCodeBtn.getLayoutParams();
        // Only the width was changed by startCountDown, so only the width is restored.
        params.width = originalWidth;
        getCodeBtn.setBackgroundColor(AppUtils.getColor(AppUtils.getResourceId("orange", "color")));
        getCodeBtn.setTextColor(Color.WHITE);
        getCodeBtn.requestLayout();
        getCodeBtn.setText(AppUtils.getString(AppUtils.getResourceId("get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from touching this fragment's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
