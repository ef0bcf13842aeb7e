/*
 * Runs guest registration and turns the server's reply into view actions. The constructor
 * registers itself with the view, so it has to be built before the fragment reaches
 * onActivityCreated. register() hands an observer to model.register: onNext goes to
 * handleResponse, and onError shows a generic login-failure toast. On success, saveAndLogin
 * reports the event to the GDT and ByteDance helpers, records the token in SdkConfig, shows the
 * credentials, saves the account and then starts the fragment's enter-game step.
 */
package com.belvenor.jqgamesdk.login.visitor;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;
import com.belvenor.jqgamesdk.utils.ByteDanceHelper;
import com.belvenor.jqgamesdk.utils.GdtHelper;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 游客注册presenter
 */

public class VisitorRegisterPresenterImpl implements VisitorRegisterContract.VisitorRegisterPresenter {

    private VisitorRegisterContract.VisitorRegisterView view;
    private VisitorRegisterContract.VisitorRegisterModel model;

    public VisitorRegisterPresenterImpl(VisitorRegisterContract.VisitorRegisterView view, VisitorRegisterContract.VisitorRegisterModel model) {
        this.view = view;
        this.model = model;
        // Gives the view its presenter before any call through it can happen.
        this.view.setPresenter(this);
    }

    @Override
    public void perform() {

    }

    @Override
    public void register() {
        model.register(new Observer<ResultContent<ResultRegisterBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultRegisterBody> content) {
                handleResponse(content);
            }

            @Override
            public void onError(Throwable e) {
                // The error toast goes through ToastUtils directly, not through the view.
                ToastUtils.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void handleResponse(ResultContent<ResultRegisterBody> content) {
        // Codes not listed here fall through silently: no toast and no prepareEnterGame, so the
        // fragment keeps waiting.
        switch (content.getHead().getResponseCode()) {
            case "00000":
                saveAndLogin(content.getBody());
                break;
            case "30022":
                view.showToast(AppUtils.getString(AppUtils.getResourceId("register_exception", "string")));
                break;
            case "30010":
                view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                break;
            case "30005":
                view.showToast(AppUtils.getString(AppUtils.getResourceId("account_exist", "string")));
                break;
        }
    }

    private void saveAndLogin(ResultRegisterBody resultRegisterBody) {

        // The analytics events are sent before the view is updated or the account is saved.
        GdtHelper.logRegister();
        ByteDanceHelper.onRegister(AppUtils.getString(AppUtils.getResourceId("byte_dance_register_type_visitor", "string")));

        SdkConfig.token = resultRegisterBody.getToken();
        String account = resultRegisterBody.getUserName();
        String password = resultRegisterBody.getPwd();
        view.showAccount(account);
        view.showPassword(password);
        // The login type comes from a string resource, and the phone is left empty.
        model.saveLoginInfo(resultRegisterBody.getUid(), account, password, resultRegisterBody.getToken(), AppUtils.getString(AppUtils.getResourceId("login_type_visitor", "string")), "");
        // Called last, so the credentials are already on screen when the fragment snapshots it.
        view.prepareEnterGame(resultRegisterBody.getUid(), resultRegisterBody.getToken());
    }
}
