/*
 * Shows the first login screen with three image buttons and turns each click into a presenter
 * call, which answers by calling one of the show methods back. Each show method builds the next
 * fragment, its model and its presenter, then swaps that fragment into the content_fl container,
 * so this class holds only wiring and no login logic. setPresenter must run before any click,
 * because onClick calls the presenter without a null check. The progress bar is only ever made
 * visible here.
 */
package com.belvenor.jqgamesdk.login.first;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.jqaccount.AccountLoginPresenter;
import com.belvenor.jqgamesdk.login.jqaccount.AccountModelImpl;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginPresenterImpl;
import com.belvenor.jqgamesdk.login.phone.RetrofitUserPhoneChecker;
import com.belvenor.jqgamesdk.login.visitor.VisitorRegisterFragment;
import com.belvenor.jqgamesdk.login.visitor.VisitorRegisterModelImpl;
import com.belvenor.jqgamesdk.login.visitor.VisitorRegisterPresenterImpl;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.FragmentUtils;

public class FirstLoginFragment extends BaseFragment implements View.OnClickListener,FirstLoginContract.FirstLoginView{

    private ImageView visitorLoginIv;
    private ImageView phoneLoginIv;
    private ImageView jqAccountLoginIv;
    private FirstLoginContract.FirstLoginPresenter presenter;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts and ids are looked up by name at runtime through AppUtils.getResourceId, not
        // through generated R constants, so renaming a resource breaks the lookup without any
        // compile error.
        View rootView = inflater.inflate(AppUtils.getResourceId("fragment_first_login","layout"),container,false);
        // The fragment itself is passed as the root's touch listener, so BaseFragment supplies the
        // OnTouchListener handling.
        rootView.setOnTouchListener(this);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //监听回退按钮
        getView().setFocusableInTouchMode(true);
        // The view must hold focus for the key listener below to receive key events;
        // setFocusableInTouchMode lets it take focus in touch mode.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed, by returning true. The press and
                // every other key return false and pass on.
                if (KeyEvent.ACTION_UP == event.getAction()){
                    if (KeyEvent.KEYCODE_BACK == keyCode){
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }


    private void initViews(View view) {
        visitorLoginIv = (ImageView) view.findViewById(AppUtils.getResourceId("visitor_login_iv","id"));
        phoneLoginIv = (ImageView) view.findViewById(AppUtils.getResourceId("phone_login_iv","id"));
        jqAccountLoginIv = (ImageView) view.findViewById(AppUtils.getResourceId("jq_account_login_iv","id"));
        progressBar = (ProgressBar) view.findViewById(AppUtils.getResourceId("pb","id"));

        visitorLoginIv.setOnClickListener(this);
        phoneLoginIv.setOnClickListener(this);
        jqAccountLoginIv.setOnClickListener(this);
    }

    @Override
    public void setPresenter(FirstLoginContract.FirstLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVisitorRegister() {
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        VisitorRegisterModelImpl model = new VisitorRegisterModelImpl();
        // The presenter is not kept here. The fragment only receives it if the presenter's
        // constructor hands itself over, as FirstLoginPresenterImpl's constructor does through
        // setPresenter.
        new VisitorRegisterPresenterImpl(fragment,model);
        FragmentUtils.replaceFragment(getFragmentManager(),fragment,AppUtils.getResourceId("content_fl","id"));
    }

    @Override
    public void showPhoneLogin() {
        PhoneLoginFragment fragment = PhoneLoginFragment.newInstance();
        RetrofitUserPhoneChecker phoneChecker = new RetrofitUserPhoneChecker();
        new PhoneLoginPresenterImpl(fragment,phoneChecker);
        FragmentUtils.replaceFragment(getFragmentManager(),fragment,AppUtils.getResourceId("content_fl","id"));
    }

    @Override
    public void showJqAccountLogin(boolean isLoginMode) {
        JqAccountRegisterOrLoginFragment fragment = JqAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // The key is read from a string resource. JqAccountRegisterOrLoginFragment.onCreate reads
        // the same key, so true opens that screen in login mode and false opens it in register
        // mode.
        bundle.putBoolean(AppUtils.getString(AppUtils.getResourceId("key_is_login_view","string")),isLoginMode);
        fragment.setArguments(bundle);

        AccountModelImpl model = new AccountModelImpl();
        new AccountLoginPresenter(fragment,model);
        FragmentUtils.replaceFragment(getFragmentManager(),fragment,AppUtils.getResourceId("content_fl","id"));
    }

    /**
     * Ids are compared using the same by-name lookups as initViews, so a click on any other view
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        //分流
        if (v.getId() == AppUtils.getResourceId("visitor_login_iv","id")){
            presenter.onVisitorClick();
        }else if (v.getId() == AppUtils.getResourceId("phone_login_iv","id")){
            presenter.onPhoneClick();
        }else if (v.getId() == AppUtils.getResourceId("jq_account_login_iv","id")){
            presenter.onJqAccountClick();
        }
    }

    @Override
    public void showProgress() {
        // The bar is null if the layout has no pb view, or if this runs before onCreateView.
        if (progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
