package com.belvenor.jqgamesdk.login.phone;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Player steps shared by the phone login, recover-password and bind-phone tests. */
abstract class PhoneJobTestBase extends SdkTestBase {
    static final int LOGIN_DELAY = 2000; // delayed_login_duration

    /** JqGame.login through the example game, and the login screen it opens. */
    ActivityController<LoginActivity> openLogin() {
        game.results.clear();
        game.login();
        ActivityController<LoginActivity> login = launchNext(LoginActivity.class);
        passTime(0);
        return login;
    }

    Fragment shown(FragmentActivity activity) {
        passTime(0);
        return visibleFragment(activity);
    }

    /** Phone icon of the first-login page, number, next: the page the SDK goes on to. */
    Fragment enterPhone(final LoginActivity activity, String phone) throws Exception {
        click(shown(activity), "phone_login_iv");
        final Fragment phoneLogin = shown(activity);
        type(phoneLogin, "phone_num_et", phone);
        click(phoneLogin, "next_step_btn");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity) != phoneLogin;
            }
        });
        return shown(activity);
    }

    /** Taps a view and waits for the toast named toastName. */
    void tapForToast(Fragment fragment, String idName, String toastName) throws Exception {
        ShadowToast.reset();
        click(fragment, idName);
        waitForToast(string(toastName));
    }

    /** Asks for an SMS code on the page and returns the one the server sent. */
    String requestCode(Fragment fragment, String phone, String type) throws Exception {
        tapForToast(fragment, "get_verification_code_btn", "verification_code_sent");
        return server.lastCode(phone, type);
    }

    /** Taps login, checks the logging-in dialog, lets its delay pass; returns the dialog. */
    LoggingInDialog submitLogin(Fragment fragment) {
        ShadowToast.reset();
        click(fragment, "login_btn");
        passTime(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoggingInDialog && dialog.isShowing());
        assertTrue(fragment.isHidden());
        passTime(LOGIN_DELAY);
        return (LoggingInDialog) dialog;
    }

    /** A new number logs in with an SMS code (and so registers); then the device forgets it. */
    String registerPhone(String phone) throws Exception {
        ActivityController<LoginActivity> login = openLogin();
        Fragment register = enterPhone(login.get(), phone);
        type(register, "verification_code_et", requestCode(register, phone, "verification_code_phone_login"));
        submitLogin(register);
        waitForResult("login onSuccess");
        String uid = game.results.get(game.results.size() - 1).replace("login onSuccess uid=", "");
        login.pause().stop().destroy();
        AccountDao.deleteAccount(null, null); // a fresh device: no saved account
        return uid;
    }

    static AccountInfo savedAccount() {
        List<AccountInfo> accounts = savedAccounts();
        return accounts.isEmpty() ? null : accounts.get(0);
    }
}
