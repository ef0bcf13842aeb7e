/*
 * Runs an account screen that switches in place between register and login mode on one layout,
 * keeping the mode in isLoginView. It opens in the mode passed in its arguments, fills the account
 * field from a saved account or the first cached name in SdkConfig.userNames, and offers those
 * names in a drop-down PopupWindow. Confirm is handed to the presenter. showLoading hides the
 * fragment behind a dialog and, after a delay set in resources, calls the presenter's
 * setLoginMode. The forgot-password link opens a recovery screen whose result, under request code
 * 1, sets the mode flag again.
 */
package com.belvenor.jqgamesdk.login.jqaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdFragment;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdModel;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdPresenter;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.view.LoggingInDialog;
import com.belvenor.jqgamesdk.view.RecyclerViewDivider;

public class JqAccountRegisterOrLoginFragment extends BaseFragment
        implements View.OnClickListener ,AccountContract.AccountView{

    private TextView titleTv;
    private TextView haveAccountTv;
    private TextView registerAccountTv;
    private TextView forgetPwdTv;
    private Button confirmButton;
    private EditText accountEt;
    private EditText passwordEt;
    private ImageView dropDownIv;
    private LinearLayout accountLayout;

    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private AccountAdapter adapter;

    /**
     * True means login mode and false means register mode. The arguments, the mode links,
     * onActivityResult and goBack all change it, and delayedLoginTask reads it when it runs.
     */
    private boolean isLoginView;
    /**
     * Account name passed in the arguments; when non-empty it takes precedence over the first
     * cached name in login mode.
     */
    private String savedAccount;
    private AccountContract.AccountPresenter presenter;
    private LoggingInDialog loadingDialog;

    /**
     * Reads isLoginView when it runs, not when it is posted, so a mode change during the delay
     * changes what the presenter receives.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.setLoginMode(isLoginView);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, both fields keep their defaults, so the screen opens in register mode
        // with no saved account.
        if (bundle != null){
            isLoginView = bundle.getBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_login_view","string")));
            savedAccount = bundle.getString(AppUtils.getString(AppUtils.getResourceId("key_jq_account","string")));
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppUtils.getResourceId("fragment_jq_account_register_or_login","layout"),container,false);
        rootView.setOnTouchListener(this);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //点击任意地方pop消失
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        frameLayout.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup();
                return false;
            }
        });
        // This replaces the touch listener set on the root in onCreateView with one that consumes
        // no touches.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //监听回退按钮
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Unlike the first login screen, the back release here only closes the popup and
                // returns false, so the back key keeps going.
                if (KeyEvent.ACTION_UP == event.getAction()){
                    if (KeyEvent.KEYCODE_BACK == keyCode){
                        dismissPopup();
                        return false;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: setLoginUi clears the field and may fill in userNames[0], then a
        // non-empty saved account overwrites it. With cached names [a, b] and saved account c, the
        // field shows c.
        if (isLoginView){
            setLoginUi();
            if (!TextUtils.isEmpty(savedAccount)){
                accountEt.setText(savedAccount);
            }
        }else {
            setRegisterUi();
        }
    }

    public static JqAccountRegisterOrLoginFragment newInstance() {
        return new JqAccountRegisterOrLoginFragment();
    }

    private void initViews(View view) {

        titleTv = (TextView) view.findViewById(AppUtils.getResourceId("title_tv","id"));
        haveAccountTv = (TextView) view.findViewById(AppUtils.getResourceId("have_account_login_tv","id"));
        registerAccountTv = (TextView) view.findViewById(AppUtils.getResourceId("register_account_tv","id"));
        forgetPwdTv = (TextView) view.findViewById(AppUtils.getResourceId("forget_pwd_tv","id"));
        confirmButton = (Button) view.findViewById(AppUtils.getResourceId("register_or_login_btn","id"));
        accountEt = (EditText) view.findViewById(AppUtils.getResourceId("jq_account_et","id"));
        passwordEt = (EditText) view.findViewById(AppUtils.getResourceId("pwd_et","id"));
        dropDownIv = (ImageView) view.findViewById(AppUtils.getResourceId("drop_down_iv","id"));
        accountLayout = (LinearLayout) view.findViewById(AppUtils.getResourceId("account_ll","id"));


        haveAccountTv.setOnClickListener(this);
        registerAccountTv.setOnClickListener(this);
        forgetPwdTv.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        dropDownIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppUtils.getResourceId("have_account_login_tv","id")){
            showLoginMode();
        }else if (v.getId() == AppUtils.getResourceId("register_account_tv","id")){
            showRegisterMode();
        }else if (v.getId() == AppUtils.getResourceId("forget_pwd_tv","id")){
            goToRecoverPwd();
        }else if (v.getId() == AppUtils.getResourceId("register_or_login_btn","id")){
            submit();
        }else if (v.getId() == AppUtils.getResourceId("drop_down_iv","id")){
            toggleDropDown();
        }
    }

    private void showLoginMode() {
        isLoginView = true;
        setLoginUi();
    }

    private void showRegisterMode() {
        isLoginView = false;
        setRegisterUi();
    }

    /**
     * Switching mode wipes both typed fields first.
     */
    private void setLoginUi(){
        //ui预设
        accountEt.setText("");
        passwordEt.setText("");
        registerAccountTv.setVisibility(View.VISIBLE);
        forgetPwdTv.setVisibility(View.VISIBLE);
        haveAccountTv.setVisibility(View.GONE);
        // setText with an int loads the string resource that the id resolves to.
        titleTv.setText(AppUtils.getResourceId("jq_account_login","string"));
        confirmButton.setText(AppUtils.getResourceId("login","string"));

        // The drop-down is shown only when there is at least one cached name, and that first name
        // is also prefilled. Otherwise its visibility stays as it was.
        if (SdkConfig.userNames != null){
            if (SdkConfig.userNames.size() > 0){
                dropDownIv.setVisibility(View.VISIBLE);
                accountEt.setText(SdkConfig.userNames.get(0));
            }
        }
    }

    private void setRegisterUi(){
        //ui预设
        accountEt.setText("");
        passwordEt.setText("");
        registerAccountTv.setVisibility(View.GONE);
        forgetPwdTv.setVisibility(View.GONE);
        haveAccountTv.setVisibility(View.VISIBLE);
        titleTv.setText(AppUtils.getResourceId("jq_account_rigister","string"));
        confirmButton.setText(AppUtils.getResourceId("register","string"));
        dropDownIv.setVisibility(View.GONE);
    }

    private void goToRecoverPwd() {
        RecoverPwdFragment fragment = RecoverPwdFragment.newInstance();
        RecoverPwdModel model = new RecoverPwdModel();
        new RecoverPwdPresenter(fragment,model);
        // Request code 1 is the code onActivityResult checks, so the recovery screen's result
        // comes back here.
        fragment.setTargetFragment(this, 1);
        FragmentUtils.replaceFragment(getFragmentManager(),fragment,AppUtils.getResourceId("content_fl","id"));
    }

    private void submit(){
        presenter.onConfirm();
    }

    private void toggleDropDown() {
        // The popup is built once and then only shown or hidden. Its adapter keeps the list object
        // SdkConfig.userNames held when the popup was built, while the selection callback reads
        // the field afresh.
        if (popupWindow != null){
            if (popupWindow.isShowing()){
                popupWindow.dismiss();
            }else {
                popupWindow.showAsDropDown(accountLayout,0, (int) AppUtils.getDimension(AppUtils.getResourceId("popup_window_drop_distance","dimen")));
            }
        }else {
            showAccountPopup();
        }
    }

    private void showAccountPopup() {
        adapter = new AccountAdapter(SdkConfig.userNames, new AccountAdapter.OnAccountSelectedListener() {
            @Override
            public void onAccountSelected(int position) {
                // The position indexes SdkConfig.userNames directly, so that list must still match
                // the rows the adapter shows.
                accountEt.setText(SdkConfig.userNames.get(position));
                dismissPopup();
            }
        });
        recyclerView = new RecyclerView(AppUtils.getContext());
        recyclerView.setBackgroundResource(AppUtils.getResourceId("shape_popup_window","drawable"));
        recyclerView.setPadding((int) AppUtils.getDimension(AppUtils.getResourceId("rv_padding","dimen")),(int) AppUtils.getDimension(AppUtils.getResourceId("rv_padding","dimen"))
                ,(int)AppUtils.getDimension(AppUtils.getResourceId("rv_padding","dimen")),(int)AppUtils.getDimension(AppUtils.getResourceId("rv_padding","dimen")));
        recyclerView.setLayoutManager(new LinearLayoutManager(AppUtils.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerViewDivider itemDecoration = new RecyclerViewDivider(LinearLayoutManager.VERTICAL);
        itemDecoration.setSize(1);
        itemDecoration.setColor(0xffdddddd);
        recyclerView.addItemDecoration(itemDecoration);
        // Width comes from the right_common_width dimension and the height wraps the rows. The
        // popup drops below accountLayout by the popup_window_drop_distance offset.
        popupWindow = new PopupWindow(recyclerView,(int)AppUtils.getDimension(AppUtils.getResourceId("right_common_width","dimen")), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(accountLayout,0, (int) AppUtils.getDimension(AppUtils.getResourceId("popup_window_drop_distance","dimen")));
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @Override
    public void setPresenter(AccountContract.AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getAccount() {
        // Leading and trailing whitespace is trimmed: "  abc " reaches the presenter as "abc", and
        // a blank field as an empty string.
        return accountEt.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEt.getText().toString().trim();
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showToast(toast);
    }

    @Override
    public void showLoading() {
        // Switching account from the dialog cancels the pending task and restores the screen
        // through showFragment.
        loadingDialog = new LoggingInDialog(activity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                //切换账号时取消延时登录
                handler.removeCallbacks(delayedLoginTask);
                showFragment();
            }
        });
        // Order: the dialog opens, the fragment is hidden, then the task is posted with a
        // millisecond delay from the delayed_login_duration integer resource. Each call creates a
        // new dialog in loadingDialog.
        loadingDialog.show();
        hideFragment();
        handler.postDelayed(delayedLoginTask, AppUtils.getInteger(AppUtils.getResourceId("delayed_login_duration","integer")));
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void hideLoading() {
        // The dialog is dismissed only if it is showing, but showFragment always runs, undoing the
        // hideFragment from showLoading.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        showFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode){
            // Only RESULT_OK with request code 1 and non-null data counts, and a missing extra
            // defaults to false, meaning register mode. Only the flag changes here; the fields are
            // redrawn when onActivityCreated or a mode setter next runs.
            if (1 == requestCode){
                if (data != null){
                    isLoginView = data.getBooleanExtra(AppUtils.getString(AppUtils.getResourceId("key_is_login_view","string")),false);
                }

            }
        }

    }

    @Override
    public void goBack() {
        // Back from login mode drops to register mode instead of leaving; only from register mode
        // does the base class handle back. The popup closes either way.
        if (isLoginView){
            isLoginView = false;
            setRegisterUi();
        }else {
            super.goBack();
        }

        dismissPopup();
    }

    @Override
    public void onSoftKeyboardHidden() {
        dismissPopup();
    }
}
