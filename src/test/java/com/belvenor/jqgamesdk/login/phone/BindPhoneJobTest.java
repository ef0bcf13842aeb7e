/*
 * Robolectric tests of binding a phone number to an account registered by name. After a login with
 * the saved account, AskBindPhoneFragment is shown; its bind button leads to BindPhoneFragment and
 * its continue button finishes the activity. The tests cover a successful bind, after which the
 * phone and the account password log into the same uid, and a don't-remind flag that suppresses
 * the ask page. They also cover the toasts for bad numbers, missing or wrong codes and a number
 * held by another account.
 */
package com.belvenor.jqgamesdk.login.phone;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.phone.bind.AskBindPhoneFragment;
import com.belvenor.jqgamesdk.login.phone.bind.BindPhoneFragment;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BindPhoneJobTest extends PhoneJobTestBase {
    private static final String PHONE = "13800000003";
    /**
     * The code type passed to the test server when looking up the code sent for binding.
     */
    private static final String BIND = "verification_code_bind_phone";

    @Test
    public void accountWithoutPhoneBindsOneAfterLogin() throws Exception {
        initSdk();
        registerAccount("player01", "secret1");
        ActivityController<LoginActivity> login = loginWithSavedAccount();
        // openLogin clears game.results, so entry 0 is this login's callback.
        String uid = game.results.get(0).replace("login onSuccess uid=", "");
        Fragment ask = shown(login.get());
        assertTrue(ask instanceof AskBindPhoneFragment);
        click(ask, "bind_phone_btn");
        Fragment bind = shown(login.get());
        assertTrue(bind instanceof BindPhoneFragment);
        type(bind, "phone_num_et", PHONE);
        type(bind, "verification_code_et", requestCode(bind, PHONE, BIND));
        tapForToast(bind, "finish_btn", "bind_phone_succcess");
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();

        // the server now knows the phone for that account: phone + password logs into it
        AccountDao.deleteAccount(null, null);
        Fragment again = enterPhone(openLogin().get(), PHONE);
        type(again, "pwd_et", "secret1");
        submitLogin(again);
        waitForResult("login onSuccess uid=" + uid);
    }

    @Test
    public void continueFinishesAndDontRemindIsKept() throws Exception {
        initSdk();
        registerAccount("player01", "secret1");
        // The first pass continues without ticking the box and the second ticks it; the ask page
        // must appear both times.
        for (boolean noRemind : new boolean[]{false, true}) {
            ActivityController<LoginActivity> login = loginWithSavedAccount();
            Fragment ask = shown(login.get());
            assertTrue(ask instanceof AskBindPhoneFragment);
            if (noRemind) {
                click(ask, "no_remind_again_ll");
            }
            click(ask, "continue_login_btn");
            assertTrue(login.get().isFinishing());
            login.pause().stop().destroy(); // the flag is saved as the screen closes
        }
        // With the flag saved, the third login finishes straight away without the ask page.
        ActivityController<LoginActivity> login = loginWithSavedAccount();
        assertTrue(login.get().isFinishing());
        assertFalse(shown(login.get()) instanceof AskBindPhoneFragment);
    }

    @Test
    public void bindRefusesBadInputAndOccupiedPhone() throws Exception {
        initSdk();
        registerPhone(PHONE); // another account holds PHONE
        registerAccount("player02", "secret2");
        ActivityController<LoginActivity> login = loginWithSavedAccount();
        click(shown(login.get()), "bind_phone_btn");
        Fragment bind = shown(login.get());

        // A seven-digit number is refused by both the code button and finish.
        type(bind, "phone_num_et", "1380000");
        tapForToast(bind, "get_verification_code_btn", "please_enter_the_correct_phone_number");
        tapForToast(bind, "finish_btn", "please_enter_the_correct_phone_number");
        type(bind, "phone_num_et", PHONE);
        tapForToast(bind, "finish_btn", "please_enter_verification_code");
        // A code typed without requesting one gets past the input check. The occupied-phone toast
        // comes before any code check, since a free number with the same code gets a code error
        // instead.
        type(bind, "verification_code_et", "123456");
        tapForToast(bind, "finish_btn", "phone_occupied");
        type(bind, "phone_num_et", "13800000004");
        tapForToast(bind, "finish_btn", "verification_code_error");
        assertFalse(login.get().isFinishing());
        // A real code for the free number then binds it and closes the activity.
        type(bind, "verification_code_et", requestCode(bind, "13800000004", BIND));
        tapForToast(bind, "finish_btn", "bind_phone_succcess");
        assertTrue(login.get().isFinishing());
    }

    /** The account screen of a device with no names: register mode. */
    private void registerAccount(String name, String pwd) throws Exception {
        ActivityController<LoginActivity> login = openLogin();
        Fragment account = openAccountScreen(login.get());
        type(account, "jq_account_et", name);
        type(account, "pwd_et", pwd);
        click(account, "register_or_login_btn");
        // openLogin cleared game.results, so the awaited login onSuccess can only come from this
        // registration.
        passTime(LOGIN_DELAY);
        waitForResult("login onSuccess");
        login.pause().stop().destroy();
    }

    /** JqGame.login with the saved account: logging-in dialog, then the login after the delay. */
    private ActivityController<LoginActivity> loginWithSavedAccount() throws Exception {
        ActivityController<LoginActivity> login = openLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoggingInDialog && dialog.isShowing());
        // The saved-account login runs after the delay; the extra passTime(0) lets the screen that
        // follows it be shown.
        passTime(LOGIN_DELAY);
        waitForResult("login onSuccess");
        passTime(0);
        return login;
    }
}
