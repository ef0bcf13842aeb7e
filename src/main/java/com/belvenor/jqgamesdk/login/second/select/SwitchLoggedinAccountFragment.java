/*
 * Shows the currently chosen saved account with a login button, a drop-down for picking another
 * saved account, and an icon that leads to OtherLoginMethodFragment. The chosen account arrives in
 * the arguments and is held in selectedAccount; the drop-down changes it and the login reads it.
 * As the contract's View, the fragment receives its presenter through setPresenter and answers the
 * presenter's calls by showing the list, toasts or other login screens, or by finishing the
 * activity. Login is delayed: startLogin shows LoggingInDialog, hides this fragment and posts
 * delayedLoginTask, which the dialog can cancel; dismissLoading undoes the hiding.
 */
package com.belvenor.jqgamesdk.login.second.select;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.login.jqaccount.AccountLoginPresenter;
import com.belvenor.jqgamesdk.login.jqaccount.AccountModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.RetrofitUserPhoneChecker;
import com.belvenor.jqgamesdk.login.second.other.OtherLoginMethodFragment;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.view.LoggingInDialog;
import com.belvenor.jqgamesdk.view.RecyclerViewDivider;

import java.util.List;

public class SwitchLoggedinAccountFragment extends BaseFragment implements View.OnClickListener, SwitchAccountContract.View {
    private TextView titleText;
    private LinearLayout switchAccountLayout;
    private TextView accountText;
    private ImageView accountTypeIcon;
    private ImageView otherLoginIcon;
    private Button loginButton;
    private RecyclerView accountList;

    private AccountListAdapter accountAdapter;
    /**
     * Null until presenter.loadAccounts first calls showAccountList; after that, the same popup
     * and list are only shown or dismissed.
     */
    private PopupWindow accountPopup;
    /**
     * The account the login button uses; it is null when the fragment was created without
     * arguments, and the header then keeps its layout defaults.
     */
    private AccountInfo selectedAccount;
    private SwitchAccountContract.Presenter presenter;
    private LoggingInDialog loggingInDialog;

    /**
     * Reads selectedAccount when it runs, not when it is posted, and is removed from handler if
     * the dialog's switch action is used before the delay ends.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.login(selectedAccount);
        }
    };

    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }

    @Override
    public void setPresenter(SwitchAccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The account is read as a Parcelable under the key held in the key_account_info
            // string; without arguments, selectedAccount stays null.
            selectedAccount = args.getParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(AppUtils.getResourceId("fragment_switch_loggedin_account", "layout"), container, false);
        layout.setOnTouchListener(this);
        initViews(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initViews, so the fields are set; updateAccountView fills the header from the
        // account read in onCreate.
        titleText.setText(AppUtils.getResourceId("login_game", "string"));
        updateAccountView();
    }

    private void initViews(View rootView) {
        titleText = (TextView) rootView.findViewById(AppUtils.getResourceId("title_tv", "id"));
        switchAccountLayout = (LinearLayout) rootView.findViewById(AppUtils.getResourceId("switch_account_ll", "id"));
        accountText = (TextView) rootView.findViewById(AppUtils.getResourceId("account_tv", "id"));
        accountTypeIcon = (ImageView) rootView.findViewById(AppUtils.getResourceId("account_type_icon_iv", "id"));
        otherLoginIcon = (ImageView) rootView.findViewById(AppUtils.getResourceId("other_login_way_iv", "id"));
        loginButton = (Button) rootView.findViewById(AppUtils.getResourceId("login_btn", "id"));
        
        switchAccountLayout.setOnClickListener(this);
        otherLoginIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The ids are looked up by name on each click, so an if/else chain stands in for a switch.
        if (view.getId() == AppUtils.getResourceId("switch_account_ll", "id")) {
            toggleAccountPopup();
        } else if (view.getId() == AppUtils.getResourceId("other_login_way_iv", "id")) {
            openOtherLoginMethod();
        } else if (view.getId() == AppUtils.getResourceId("login_btn", "id")) {
            startLogin();
        }
    }

    /**
     * Does nothing when no account is selected; the icon rule matches AccountViewHolder.bind:
     * visitor, account, and phone for anything else.
     */
    private void updateAccountView() {
        if (selectedAccount != null) {
            accountText.setText(selectedAccount.getAccount());
            String loginType = selectedAccount.getLoginType();
            if (AppUtils.getString(AppUtils.getResourceId("login_type_visitor", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(AppUtils.getResourceId("iv_visitor_login_small", "drawable"));
            } else if (AppUtils.getString(AppUtils.getResourceId("login_type_jq_account", "string")).equals(loginType)) {
                accountTypeIcon.setImageResource(AppUtils.getResourceId("iv_jq_account_login_small", "drawable"));
            } else {
                accountTypeIcon.setImageResource(AppUtils.getResourceId("iv_phone_login_small", "drawable"));
            }
        }
    }

    /**
     * The first tap only asks the presenter to load the accounts, and the popup appears when the
     * presenter calls showAccountList; later taps toggle the existing popup without reloading the
     * list.
     */
    private void toggleAccountPopup() {
        if (accountPopup != null) {
            if (accountPopup.isShowing()) {
                accountPopup.dismiss();
            } else {
                // The vertical offset comes from the popup_window_drop_distance dimension, the
                // same one showAccountList uses for the first showing.
                accountPopup.showAsDropDown(switchAccountLayout, 0, (int) AppUtils.getDimension(AppUtils.getResourceId("popup_window_drop_distance", "dimen")));
            }
        } else {
            presenter.loadAccounts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any touch on the activity's first content child dismisses the popup; returning false
        // lets the touch go on to its normal handling.
        FrameLayout contentLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentLayout.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismissPopup();
                return false;
            }
        });

        // Replaces the touch listener set in onCreateView with one that handles nothing.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // The root view must be focusable and focused to receive key events. The listener returns
        // true for the release of the back key and false for everything else, including the press
        // of the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (KeyEvent.ACTION_UP == keyEvent.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                    return true;
                }
                return false;
            }
        });
    }

    private void openOtherLoginMethod() {
        FragmentUtils.replaceFragment(getFragmentManager(), OtherLoginMethodFragment.newInstance(), AppUtils.getResourceId("content_fl", "id"));
    }

    private void startLogin() {
        // The dialog's switch action cancels the pending login and shows this fragment again; once
        // the delay has passed, removeCallbacks finds nothing to remove and only showFragment has
        // an effect.
        loggingInDialog = new LoggingInDialog(activity, new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                handler.removeCallbacks(delayedLoginTask);
                showFragment();
            }
        });
        loggingInDialog.show();
        // The fragment stays hidden while the dialog is up; dismissLoading shows it again, and the
        // presenter calls it on every response and error.
        hideFragment();
        // The delay is the delayed_login_duration integer resource, which postDelayed takes as
        // milliseconds.
        handler.postDelayed(delayedLoginTask, AppUtils.getInteger(AppUtils.getResourceId("delayed_login_duration", "integer")));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the popup from outliving the view it drops down from.
        dismissPopup();
    }

    @Override
    public void showAccountList(final List<AccountInfo> accounts) {
        // The adapter and this listener share the list from the presenter, so removals here change
        // what the adapter shows.
        accountAdapter = new AccountListAdapter(accounts, new AccountListAdapter.OnAccountActionListener() {
            @Override
            public void onItemSelected(int position) {
                // Selecting only updates the header and closes the popup; the login waits for the
                // button.
                selectedAccount = accounts.get(position);
                updateAccountView();
                dismissPopup();
            }

            @Override
            public void onItemRemoved(int position) {
                // Example: with accounts A, B and C and C selected, removing A at position 0
                // selects B, the new first entry; removing B while B is selected selects A. If the
                // list becomes empty, the selection is kept. The stored row is deleted by uid
                // after the list is updated.
                AccountInfo removedAccount = accounts.get(position);
                accounts.remove(position);
                accountAdapter.notifyDataSetChanged();
                if ((0 == position || removedAccount.getUid().equals(selectedAccount.getUid())) && accounts.size() > 0) {
                    selectedAccount = accounts.get(0);
                    updateAccountView();
                }
                presenter.deleteAccount(removedAccount.getUid());
            }
        });

        // The list view is built in code with the app context and padded on all four sides by
        // rv_padding.
        accountList = new RecyclerView(AppUtils.getContext());
        accountList.setBackgroundResource(AppUtils.getResourceId("shape_popup_window", "drawable"));
        accountList.setPadding((int) AppUtils.getDimension(AppUtils.getResourceId("rv_padding", "dimen")),
                (int) AppUtils.getDimension(AppUtils.getResourceId("rv_padding", "dimen")),
                (int) AppUtils.getDimension(AppUtils.getResourceId("rv_padding", "dimen")),
                (int) AppUtils.getDimension(AppUtils.getResourceId("rv_padding", "dimen")));
        accountList.setLayoutManager(new LinearLayoutManager(AppUtils.getContext()));
        accountList.setAdapter(accountAdapter);
        accountList.setItemAnimator(new DefaultItemAnimator());
        RecyclerViewDivider divider = new RecyclerViewDivider(LinearLayoutManager.VERTICAL);
        divider.setSize(1);
        divider.setColor(0xFFDDDDDD);
        accountList.addItemDecoration(divider);

        // The width comes from the right_common_width dimension, and the height wraps the rows.
        accountPopup = new PopupWindow(accountList, (int) AppUtils.getDimension(AppUtils.getResourceId("right_common_width", "dimen")), ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.showAsDropDown(switchAccountLayout, 0, (int) AppUtils.getDimension(AppUtils.getResourceId("popup_window_drop_distance", "dimen")));
    }

    /**
     * The null check lets this run before the popup exists, as the content touch listener and
     * onDestroyView may call it.
     */
    public void dismissPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }

    @Override
    public void openPhoneLogin(String phoneNum) {
        PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
        Bundle args = new Bundle();
        // The phone number reported by the token-check redirect is passed under the key_phone_num
        // key.
        args.putString(AppUtils.getString(AppUtils.getResourceId("key_phone_num", "string")), phoneNum);
        phoneLoginFragment.setArguments(args);
        
        RetrofitUserPhoneChecker phoneChecker = new RetrofitUserPhoneChecker();
        new PhoneLoginPresenterImpl(phoneLoginFragment, phoneChecker);
        FragmentUtils.replaceFragment(getFragmentManager(), phoneLoginFragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void openJqAccountLogin(String accountName) {
        JqAccountRegisterOrLoginFragment jqAccountLoginFragment = JqAccountRegisterOrLoginFragment.newInstance();
        Bundle args = new Bundle();
        args.putBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_login_view", "string")), true);
        // Besides the login-view flag, the account name from the failed password login is put
        // under key_jq_account.
        args.putString(AppUtils.getString(AppUtils.getResourceId("key_jq_account", "string")), accountName);
        jqAccountLoginFragment.setArguments(args);
        
        AccountModelImpl model = new AccountModelImpl();
        new AccountLoginPresenter(jqAccountLoginFragment, model);
        FragmentUtils.replaceFragment(getFragmentManager(), jqAccountLoginFragment, AppUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void dismissLoading() {
        // showFragment runs even when the dialog is already gone, so every presenter outcome
        // restores the hidden screen.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        showFragment();
    }

    @Override
    public void finishActivity() {
        // The presenter calls this after onLoginSuccess has saved the account and run the
        // callback.
        getActivity().finish();
    }
}
