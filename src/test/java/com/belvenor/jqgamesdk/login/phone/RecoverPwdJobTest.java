/*
 * Robolectric tests of the password-recovery page, reached both from the phone password page and
 * from the account screen. Each test drives the page by typing into and clicking views looked up
 * by resource name, then checks the toasts and login results produced against the test server. The
 * private recover helper runs both steps of the page: phone and code, then the new password. It
 * then returns the page to step one, so one page can run several recoveries in a row. Passwords
 * set this way are checked by logging in again: the replaced password must fail and the latest one
 * must succeed.
 */
package com.belvenor.jqgamesdk.login.phone;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.jqaccount.ForgetPwdFragment;
import com.belvenor.jqgamesdk.login.phone.recover.RecoverPwdFragment;
import com.belvenor.jqgamesdk.utils.Md5Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecoverPwdJobTest extends PhoneJobTestBase {
    /**
     * Eleven digits, so the number passes the page's phone check; the ten-digit value typed in the
     * second test is refused.
     */
    private static final String PHONE = "13800000002";
    /**
     * Code purpose handed to requestCode whenever recover is called without a code and needs a
     * genuine one from the server.
     */
    private static final String FORGET_PWD = "verification_code_forget_pwd";

    @Test
    public void forgotPasswordOnPhoneLoginSetsNewPassword() throws Exception {
        initSdk();
        String uid = registerPhone(PHONE);
        LoginActivity login = openLogin().get();
        // The phone is already registered, so enterPhone leads to the password page; its forget
        // icon opens recovery with the number already filled in, as the next assertions check.
        Fragment again = enterPhone(login, PHONE);
        click(again, "forget_pwd_iv");
        Fragment recover = shown(login);
        assertTrue(recover instanceof RecoverPwdFragment);
        assertEquals(PHONE, text(recover, "phone_num_et"));

        // A null code makes recover ask the server for a real code for this phone, so this
        // recovery succeeds.
        recover(recover, PHONE, null, "newpass1", "recover_pwd_successs");
        // recover already went back to step one; this second back leaves the recovery page, so
        // shown(login) yields the phone password page again.
        click(recover, "back_iv");
        again = shown(login);
        type(again, "pwd_et", "newpass1");
        submitLogin(again);
        waitForResult("login onSuccess uid=" + uid);
        // The saved account holds the MD5 hex of the password, so matching Md5Utils.md5Hex proves
        // the new password was stored locally.
        assertEquals(Md5Utils.md5Hex("newpass1"), savedAccount().getPwd());
    }

    @Test
    public void recoverChecksInputAndShowsServerAnswers() throws Exception {
        initSdk();
        registerPhone(PHONE);
        ActivityController<LoginActivity> login = openLogin();
        Fragment account = openAccountScreen(login.get());
        // Switches the account screen to its login form, whose forget link opens the same recovery
        // page.
        click(account, "have_account_login_tv");
        click(account, "forget_pwd_tv");
        Fragment recover = shown(login.get());

        // One digit short, so both the code button and the next button are refused locally with
        // the same toast.
        type(recover, "phone_num_et", "1380000000");
        tapForToast(recover, "get_verification_code_btn", "please_enter_the_correct_phone_number");
        tapForToast(recover, "next_step_btn", "please_enter_the_correct_phone_number");
        type(recover, "phone_num_et", PHONE);
        // A valid phone with an empty code is still refused at the first step.
        tapForToast(recover, "next_step_btn", "please_enter_verification_code");
        type(recover, "verification_code_et", "123456");
        // "123456" only has to pass the local input check here; the five-character password typed
        // next is refused with pwd_length before any request.
        click(recover, "next_step_btn");
        type(recover, "new_pwd_et", "abc12");
        tapForToast(recover, "finish_btn", "pwd_length");
        click(recover, "back_iv");

        // Server answers in turn: an unregistered phone, a code that was never issued for this
        // phone, and then a success with a real code.
        recover(recover, "13900000009", "123456", "newpass1", "phone_num_no_exist");
        recover(recover, PHONE, "123456", "newpass1", "verification_code_error");
        recover(recover, PHONE, null, "oldpass1", "recover_pwd_successs");
        // Moves the clock a full minute before a second code is requested for the same phone.
        passTime(60000);
        recover(recover, PHONE, null, "newpass2", "recover_pwd_successs");
        // Finishes and tears down the first login activity so that the login after it opens a
        // fresh screen.
        login.get().finish();
        login.pause().stop().destroy();

        Fragment again = enterPhone(openLogin().get(), PHONE);
        type(again, "pwd_et", "oldpass1");
        submitLogin(again);
        // oldpass1 was replaced by newpass2, so the server refuses it.
        waitForToast(string("phone_num_or_pwd_error"));
        type(again, "pwd_et", "newpass2");
        submitLogin(again);
        waitForResult("login onSuccess");
    }

    @Test
    public void customerServiceRowShowsServicePhone() throws Exception {
        // Contacts are set on the test server before initSdk, so the screens opened afterward can
        // show them.
        server.setLinkTel("4000000000");
        server.setLinkQq("10001");
        initSdk();
        LoginActivity login = openLogin().get();
        Fragment account = openAccountScreen(login);
        click(account, "have_account_login_tv");
        click(account, "forget_pwd_tv");
        Fragment recover = shown(login);
        assertEquals("10001", text(recover, "qq_number_tv"));

        click(recover, "customer_service_ll");
        Fragment forget = shown(login);
        assertTrue(forget instanceof ForgetPwdFragment);
        String before = string("please_call_customer_service");
        CharSequence tip = ((TextView) forget.getView().findViewById(id("please_call_customer_service_tv"))).getText();
        // The tip is prefix + service phone + suffix; the next assertions check that the phone
        // alone is coloured.
        assertEquals(before + "4000000000" + string("customer_service_will_change_your_pwd"), tip.toString());
        ForegroundColorSpan red = ((Spanned) tip).getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // Span is [prefix length, prefix length + 10), and 10 is the length of "4000000000". With
        // a prefix of 7 characters, it covers 7 to 17.
        assertEquals(before.length(), ((Spanned) tip).getSpanStart(red));
        assertEquals(before.length() + 10, ((Spanned) tip).getSpanEnd(red));

        click(forget, "back_login");
        // Back returns to the very same recovery fragment instance, not to a new one.
        assertTrue(shown(login) == recover);
    }

    /** Both steps on an open recover page (code null: ask for one); ends back on step one. */
    private void recover(Fragment page, String phone, String code, String newPwd, String toastName) throws Exception {
        type(page, "phone_num_et", phone);
        // Without a given code, a fresh one is requested from the server for the typed phone.
        type(page, "verification_code_et", code != null ? code : requestCode(page, phone, FORGET_PWD));
        click(page, "next_step_btn");
        // Step two, the password form, must be visible before the new password is typed.
        assertEquals(View.VISIBLE, page.getView().findViewById(id("enter_pwd_ll")).getVisibility());
        type(page, "new_pwd_et", newPwd);
        // tapForToast asserts that the finish tap ends in the named toast, whether that is a
        // success or a server error.
        tapForToast(page, "finish_btn", toastName);
        click(page, "back_iv");
        // Step one must be showing again, since the next recover call starts by typing the phone.
        assertEquals(View.VISIBLE, page.getView().findViewById(id("enter_verification_code_ll")).getVisibility());
    }

    private static String text(Fragment fragment, String idName) {
        // Reads the current text of the TextView with the given resource name in the fragment's
        // view.
        return ((TextView) fragment.getView().findViewById(id(idName))).getText().toString();
    }
}
