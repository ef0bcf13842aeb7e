/*
 * Robolectric tests of phone-number login from the first-login page. A new number reaches
 * PhoneRegisterFragment and logs in, and so registers, with an SMS code. A known number reaches
 * PhoneLoginAgainFragment, which takes a password or, after switching, a code. The tests check the
 * code button's 60-second countdown, input and server error toasts, the server's resend window and
 * code expiry, and that switch account in the logging-in dialog cancels the delayed login.
 */
package com.belvenor.jqgamesdk.login.phone;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.phone.again.PhoneLoginAgainFragment;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PhoneLoginJobTest extends PhoneJobTestBase {
    private static final String PHONE = "13800000001";

    @Test
    public void newNumberLogsInWithSmsCode() throws Exception {
        initSdk();
        LoginActivity login = openLogin().get();
        Fragment register = enterPhone(login, PHONE);
        assertTrue(register instanceof PhoneRegisterFragment);

        Button getCode = (Button) register.getView().findViewById(id("get_verification_code_btn"));
        String code = requestCode(register, PHONE, "verification_code_phone_login");
        // The button stays disabled while its countdown runs. After 30 s it shows 30, and after 60
        // s it is enabled again with its normal label.
        assertFalse(getCode.isEnabled());
        passTime(30000);
        assertEquals("30", getCode.getText().toString());
        passTime(30000);
        assertTrue(getCode.isEnabled());
        assertEquals(string("get_verification_code"), getCode.getText().toString());

        type(register, "verification_code_et", code);
        submitLogin(register);
        waitForResult("login onSuccess");
        assertEquals(string("login_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        AccountInfo saved = savedAccount();
        // openLogin cleared game.results, so the login callback is entry 0.
        assertEquals("login onSuccess uid=" + saved.getUid(), game.results.get(0));
        assertEquals(PHONE, saved.getAccount());
        assertEquals(PHONE, saved.getPhone());
        assertEquals(string("login_type_check_token"), saved.getLoginType());
    }

    @Test
    public void knownNumberLogsInWithPasswordOrCode() throws Exception {
        initSdk();
        // registerPhone logs the number in once and then removes the saved account, so only the
        // server still knows the number.
        String uid = registerPhone(PHONE);
        LoginActivity login = openLogin().get();
        Fragment again = enterPhone(login, PHONE);
        assertTrue(again instanceof PhoneLoginAgainFragment);
        assertEquals(View.VISIBLE, again.getView().findViewById(id("enter_pwd_ll")).getVisibility());

        tapForToast(again, "login_btn", "please_enter_the_pwd");
        type(again, "pwd_et", "secret1"); // this account has no password yet
        submitLogin(again);
        // A failed password login shows the phone page again.
        waitForToast(string("phone_num_or_pwd_error"));
        assertFalse(again.isHidden());

        click(again, "verification_code_login_tv");
        assertEquals(View.GONE, again.getView().findViewById(id("enter_pwd_ll")).getVisibility());
        tapForToast(again, "login_btn", "please_enter_verification_code");
        String code = requestCode(again, PHONE, "verification_code_phone_login");
        // Any code but the real one is wrong: 000000, or 111111 when the real code is 000000.
        type(again, "verification_code_et", "000000".equals(code) ? "111111" : "000000");
        submitLogin(again);
        waitForToast(string("verification_code_error"));
        type(again, "verification_code_et", code);
        submitLogin(again);
        waitForResult("login onSuccess uid=" + uid);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, savedAccount().getAccount());
    }

    @Test
    public void numberAndCodeAreCheckedAndSwitchAccountCancels() throws Exception {
        initSdk();
        LoginActivity login = openLogin().get();
        click(shown(login), "phone_login_iv");
        Fragment phoneLogin = shown(login);
        // Empty and malformed numbers each get their own toast and keep the phone page shown.
        tapForToast(phoneLogin, "next_step_btn", "phone_number_can_not_be_empty");
        type(phoneLogin, "phone_num_et", "2380000000");
        tapForToast(phoneLogin, "next_step_btn", "please_enter_the_correct_phone_number");
        assertTrue(shown(login) == phoneLogin);

        login.onBackPressed();
        Fragment register = enterPhone(login, PHONE);
        tapForToast(register, "login_btn", "please_enter_verification_code");
        String code = requestCode(register, PHONE, "verification_code_phone_login");
        passTime(60000); // the countdown ends, the server's resend window has not
        // The server refuses a second code while the first one is still inside its window.
        tapForToast(register, "get_verification_code_btn", "verification_code_exist");

        // "switch account" in the logging-in dialog cancels the delayed login
        type(register, "verification_code_et", code);
        click(register, "login_btn");
        passTime(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(register.isHidden());
        // The switch-account view is found by its text anywhere in the dialog's view tree.
        viewWithText(dialog.getWindow().getDecorView(), string("switch_account")).performClick();
        assertFalse(dialog.isShowing());
        passTime(LOGIN_DELAY);
        // A real sleep on top of the passed time gives a login that had gone out the chance to
        // answer.
        Thread.sleep(300);
        passTime(0);
        assertFalse(register.isHidden());
        // There is no callback and the page is visible again, so the login was dropped.
        assertTrue(game.results.isEmpty());

        // A zero time-to-live plus a short real sleep makes the code the server holds expire
        // before it is sent again.
        server.setCodeTtlMillis(0);
        Thread.sleep(5);
        submitLogin(register);
        waitForToast(string("verification_code_expired"));
        // The expired code leaves no saved account.
        assertNull(savedAccount());
    }
}
