/*
 * Offers a logged-in account the choice of binding a phone number, leaving the login screen, or
 * turning off this prompt. The account info arrives in the arguments and is passed on unchanged
 * when the user picks binding. That choice swaps in BindPhoneFragment, with a freshly built
 * presenter and model, inside the content_fl container. The "no remind" choice is a boolean that
 * starts false each time the activity is created. Each tap on its row flips it together with the
 * checkbox icon, and it is written to AppPreferences only when the fragment is destroyed.
 */
package com.belvenor.jqgamesdk.login.phone.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.utils.AppPreferences;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;

public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private ImageView noRemindIv;
    /**
     * Mirrors the checkbox image; it is persisted only in onDestroy, so a choice made here reaches
     * preferences only once the fragment goes away.
     */
    private boolean noRemindAgain = false;

    private Button bindPhoneBtn;
    private Button continueLoginBtn;
    private LinearLayout noRemindLl;
    private AccountInfo accountInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Stays null when no arguments were set; goBindPhone then forwards a null account to
            // the next screen.
            accountInfo = getArguments().getParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(AppUtils.getResourceId("fragment_ask_bind_phone", "layout"), container, false);

        // Passing the fragment itself as touch listener relies on BaseFragment supplying
        // View.OnTouchListener, since this class declares only OnClickListener.
        rootView.setOnTouchListener(this);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resets the choice on every activity creation, so a value saved earlier is never shown as
        // the starting state here.
        noRemindAgain = false;
        noRemindIv.setImageResource(AppUtils.getResourceId("iv_unselected", "drawable"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused, or the key listener below receives no key
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true only for the release of the back key, marking that event as
                // handled; the press and every other key fall through.
                if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode){
                    return true;
                }else{
                    return false;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 保存checkbox状态
        AppPreferences.getInstance().putBoolean(AppUtils.getString(AppUtils.getResourceId("key_no_remind_again", "string")), noRemindAgain);
    }

    private void initViews(View rootView) {
        noRemindIv = rootView.findViewById(AppUtils.getResourceId("no_remind_again_iv", "id"));
        bindPhoneBtn = rootView.findViewById(AppUtils.getResourceId("bind_phone_btn", "id"));
        continueLoginBtn = rootView.findViewById(AppUtils.getResourceId("continue_login_btn", "id"));
        noRemindLl = rootView.findViewById(AppUtils.getResourceId("no_remind_again_ll", "id"));

        bindPhoneBtn.setOnClickListener(this);
        continueLoginBtn.setOnClickListener(this);
        noRemindLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime, so each branch compares against the same lookup
        // used in initViews.
        if (v.getId() == AppUtils.getResourceId("bind_phone_btn", "id")) {
            goBindPhone();
        } else if (v.getId() == AppUtils.getResourceId("continue_login_btn", "id")) {
            exitLogin();
        } else if (v.getId() == AppUtils.getResourceId("no_remind_again_ll", "id")){
            toggleNoRemindAgain();
        }
    }

    private void goBindPhone() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();

        Bundle args = new Bundle();
        // Uses the same key string as onCreate, so BindPhoneFragment reads the account back with
        // an identical lookup.
        args.putParcelable(AppUtils.getString(AppUtils.getResourceId("key_account_info", "string")), accountInfo);
        bindPhoneFragment.setArguments(args);

        // The presenter is not kept here; its constructor hands itself to the fragment through
        // setPresenter, which is what keeps it reachable.
        new BindPhonePresenterImpl(bindPhoneFragment, new BindPhoneModelImpl());

        FragmentUtils.replaceFragment(getFragmentManager(), bindPhoneFragment, AppUtils.getResourceId("content_fl", "id"));
    }

    private void exitLogin() {
        // Finishing the activity ends the whole screen; nothing is stored or reported here besides
        // the preference written later in onDestroy.
        getActivity().finish();
    }

    private void toggleNoRemindAgain() {
        if (noRemindAgain) {
            noRemindAgain = false;
            noRemindIv.setImageResource(AppUtils.getResourceId("iv_unselected", "drawable"));
        } else {
            noRemindAgain = true;
            noRemindIv.setImageResource(AppUtils.getResourceId("iv_selected", "drawable"));
        }
    }

}
