/*
 * Drives the switch-account screen: it loads and deletes stored accounts through the Model, logs
 * in with a chosen account, and reports the outcome through the View. Its constructor hands itself
 * to the view through setPresenter, so creating it is enough to connect the pair. login picks one
 * of two network paths by login type, a token check or a password login. Each path maps the
 * response code to a toast, a redirect to another login screen, or onLoginSuccess, which saves the
 * account, notifies JqGameHandler.loginCallback and finishes the activity.
 */
package com.belvenor.jqgamesdk.login.second.select;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AccountPresenter implements SwitchAccountContract.Presenter {
    private SwitchAccountContract.View view;
    private SwitchAccountContract.Model model;

    public AccountPresenter(SwitchAccountContract.View view, SwitchAccountContract.Model model) {
        this.view = view;
        this.model = model;
        this.view.setPresenter(this);
    }

    @Override
    public void perform() {

    }

    @Override
    public void loadAccounts() {
        view.showAccountList(model.loadAccounts());
    }

    @Override
    public void deleteAccount(String uid) {
        model.deleteAccount(uid);
    }

    @Override
    public void login(final AccountInfo account) {
        // SdkConfig.token is set to the stored token before either request is built;
        // onLoginSuccess overwrites it again.
        SdkConfig.token = account.getToken();
        // Only accounts whose login type equals the login_type_check_token string go through the
        // token check; every other type replays the stored account name and password.
        if (AppUtils.getString(AppUtils.getResourceId("login_type_check_token", "string")).equals(account.getLoginType())) {
            checkTokenAndLogin(account);
        } else {
            loginWithPassword(account);
        }
    }

    private void checkTokenAndLogin(final AccountInfo info) {
        model.checkToken(info.getUid(), new Observer<ResultContent<ResultCheckTokenBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultCheckTokenBody> data) {
                String responseCode = data.getHead().getResponseCode();
                switch (responseCode) {
                    case "00000":
                        // The token from the response replaces the stored one before
                        // onLoginSuccess saves the account.
                        info.setToken(data.getBody().getToken());
                        onLoginSuccess(info);
                        break;
                    case "30002":
                        // The account-closed text is formatted with SdkConfig.serviceQq and
                        // SdkConfig.servicePhone as its arguments.
                        String msg = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.serviceQq, SdkConfig.servicePhone);
                        view.showToast(msg);
                        view.dismissLoading();
                        break;
                    // Both codes close the dialog and send the user to phone login with the phone
                    // number stored for this account.
                    case "30059":
                    case "30011":
                        view.dismissLoading();
                        view.openPhoneLogin(info.getPhone());
                        break;
                    default:
                        // Any other code shows the generic failure toast.
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail", "string")));
                        view.dismissLoading();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // onError covers failures where no response arrived, so the network message is
                // shown in place of a code-specific one.
                view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                view.dismissLoading();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void loginWithPassword(final AccountInfo info) {
        model.login(info.getAccount(), info.getPwd(), info.getLoginType(), new Observer<ResultContent<ResultLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> data) {
                switch (data.getHead().getResponseCode()) {
                    case "00000":
                        // Only the password path shows a success toast; the token path goes to
                        // onLoginSuccess without one.
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_success", "string")));
                        ResultLoginBody body = data.getBody();
                        // uid, token and phone are copied into the same AccountInfo object the
                        // fragment passed in, so both the saved row and the callback see the new
                        // values.
                        info.setUid(body.getUid());
                        info.setToken(body.getToken());
                        info.setPhone(body.getPhone());
                        onLoginSuccess(info);
                        break;
                    case "30018":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_expired", "string")));
                        break;
                    case "30045":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("phone_num_no_exist", "string")));
                        break;
                    case "30021":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("login_type_exception", "string")));
                        break;
                    case "30017":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("verification_code_error", "string")));
                        break;
                    case "30013":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("signature_error", "string")));
                        break;
                    case "30010":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("request_params_error", "string")));
                        break;
                    case "30002":
                        String msg = AppUtils.getFormattedString(AppUtils.getResourceId("your_account_has_been_closed", "string"), SdkConfig.serviceQq, SdkConfig.servicePhone);
                        view.showToast(msg);
                        break;
                    case "30003":
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("account_not_exist", "string")));
                        break;
                    case "30001":
                        view.dismissLoading();
                        view.showToast(AppUtils.getString(AppUtils.getResourceId("account_or_pwd_error", "string")));
                        // On this code, the account login screen opens with the failed account
                        // name passed along.
                        view.openJqAccountLogin(info.getAccount());
                        break;
                }
                // Runs after every branch, so a code not listed above gets no toast and only
                // closes the loading dialog.
                view.dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.showToast(AppUtils.getString(AppUtils.getResourceId("login_fail_please_check_network", "string")));
                view.dismissLoading();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The order matters: the dialog is closed and the token stored before saveAccount persists the
     * updated info. SdkConfig.account is set only when a login callback is registered, while
     * finishActivity runs in either case.
     */
    private void onLoginSuccess(AccountInfo info) {
        view.dismissLoading();
        SdkConfig.token = info.getToken();
        model.saveAccount(info);
        LoginInfo loginInfo = new LoginInfo(info.getUid(), info.getToken());
        if (JqGameHandler.loginCallback != null) {
            SdkConfig.account = info.getAccount();
            JqGameHandler.loginCallback.onSuccess(loginInfo);
        }
        view.finishActivity();
    }
}
