/*
 * Robolectric tests of game login when accounts are already saved through AccountDao. Opening the
 * login page shows a logging-in dialog and, 2000 ms later, logs in with the newest saved row. Each
 * test registers a visitor, may save extra rows or change the test server, and advances the clock
 * with passTime. It then checks game.results, the dialog, and which fragment the login activity
 * falls back to on each failure. The saved login type decides whether the token or the account and
 * password are checked.
 */
package com.belvenor.jqgamesdk.login.second;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: JqGame.login with accounts saved by earlier logins on the device. */
public class AutoLoginTest extends SdkTestBase {

    /**
     * Registered fresh in each test; supplies a uid, token, account and password that the server
     * really knows.
     */
    private AccountInfo visitor;

    private void initAndRegisterVisitor() throws Exception {
        initSdk();
        visitor = registerVisitor().get(0);
        // Drops the registration's own results, so later assertions see only the login under test.
        game.results.clear();
    }

    /** game.login with a saved account; returns the login screen after the delayed login ran. */
    private LoginActivity autoLogin() throws Exception {
        LoginActivity login = openLoginPage();
        // openLoginPage only starts the login; the 2000 ms advance lets the delayed login run.
        passTime(2000); // delayed_login_duration
        return login;
    }

    private static String text(Fragment fragment, String idName) {
        return ((TextView) fragment.getView().findViewById(id(idName))).getText().toString();
    }

    @Test
    public void savedAccountLogsInAfterTheDelayedLogin() throws Exception {
        initAndRegisterVisitor();
        openLoginPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoggingInDialog && dialog.isShowing());
        // At 1900 ms nothing has been reported; the remaining 100 ms reaches 2000 and fires the
        // login, which pins the delay down.
        passTime(1900);
        assertTrue(game.results.isEmpty());
        passTime(100);
        waitForResult("login onSuccess");
        // Exactly one result: a single login for the visitor's uid.
        assertEquals("[login onSuccess uid=" + visitor.getUid() + "]", game.results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tokenTypeChecksTheSavedTokenOtherTypesSendAccountAndPassword() throws Exception {
        initAndRegisterVisitor();
        // token type (5): a wrong password does not matter, the token issued to this uid does
        AccountDao.saveAccount(visitor.getUid(), "13800000001", "wrong", visitor.getToken(), string("login_type_check_token"), "13800000001");
        autoLogin();
        waitForResult("login onSuccess uid=" + visitor.getUid());
        // A token login issues a new token, which is written both to the saved row and to
        // SdkConfig.token.
        String fresh = savedAccounts().get(0).getToken();
        assertNotEquals(visitor.getToken(), fresh);
        assertEquals(fresh, SdkConfig.token);

        // visitor type (4): a token nobody issued does not matter, account and password do
        game.results.clear();
        // Visitor-type row with a token the server never issued; success proves that the token is
        // ignored for this type.
        AccountDao.saveAccount(visitor.getUid(), visitor.getAccount(), visitor.getPwd(), "not-a-token", string("login_type_visitor"), "");
        autoLogin();
        waitForResult("login onSuccess uid=" + visitor.getUid());
        // Even on this path the stored token is replaced by the one the server returns.
        assertNotEquals("not-a-token", savedAccounts().get(0).getToken());
    }

    @Test
    public void theNewestSavedAccountIsUsed() throws Exception {
        initAndRegisterVisitor();
        // A uid and account the server does not know, saved after the visitor, so this row becomes
        // the newest one and is tried.
        AccountDao.saveAccount("99999", "ghost_player", "pwd", "", string("login_type_jq_account"), "");
        LoginActivity login = autoLogin();
        waitForToast(string("account_not_exist"));
        // A failed auto-login leaves the dialog and opens the switch page instead of reporting to
        // the game.
        assertTrue(visibleFragment(login) instanceof SwitchLoggedinAccountFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // saving the visitor again makes it the newest of the two rows
        AccountDao.saveAccount(visitor.getUid(), visitor.getAccount(), visitor.getPwd(), visitor.getToken(), visitor.getLoginType(), "");
        // savedAccounts lists rows newest first: the re-saved visitor is first and ghost_player
        // moved to index 1.
        assertEquals("ghost_player", savedAccounts().get(1).getAccount());
        autoLogin();
        waitForResult("login onSuccess uid=" + visitor.getUid());
        // Saving the visitor's uid again updated its row instead of adding a third.
        assertEquals(2, savedAccounts().size());
    }

    @Test
    public void bannedAccountGoesToTheSwitchPageWithTheServiceContacts() throws Exception {
        server.setLinkQq("10001");
        server.setLinkTel("4000000000");
        initAndRegisterVisitor();
        // Banning happens after registration, so only the auto-login meets it.
        server.setBanned(visitor.getUid(), true);
        LoginActivity login = autoLogin();
        // The toast carries the QQ and phone set on the server above.
        waitForToast("您的账号已被封禁，请联系客服QQ：10001，客服电话：4000000000");
        assertTrue(visibleFragment(login) instanceof SwitchLoggedinAccountFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.results.isEmpty());
    }

    @Test
    public void networkFailureGoesToTheSwitchPage() throws Exception {
        initAndRegisterVisitor();
        LoginActivity login = openLoginPage();
        // Stopped after the page opens but before the delay ends, so the delayed request itself
        // fails.
        server.stop();
        passTime(2000);
        waitForToast(string("login_fail_please_check_network"));
        assertTrue(visibleFragment(login) instanceof SwitchLoggedinAccountFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.results.isEmpty());
    }

    @Test
    public void expiredTokenGoesToPhoneLoginWithTheSavedPhone() throws Exception {
        initAndRegisterVisitor();
        AccountDao.saveAccount(visitor.getUid(), "13800000001", "", visitor.getToken(), string("login_type_check_token"), "13800000001");
        // A negative TTL makes the token the server issued already expired when it is checked.
        server.setTokenTtlMillis(-1);
        final LoginActivity login = autoLogin();
        // Polls until the phone login page appears, since the fallback comes after a server
        // answer.
        waitFor(() -> visibleFragment(login) instanceof PhoneLoginFragment);
        // The phone number comes from the last field of the saved row.
        assertEquals("13800000001", text(visibleFragment(login), "phone_num_et"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.results.isEmpty());
    }

    @Test
    public void wrongSavedPasswordGoesToTheAccountPageWithTheNameFilled() throws Exception {
        initAndRegisterVisitor();
        // A password hash that is not the visitor's, with an empty token, so the account-type
        // login sends the account and password and is refused.
        AccountDao.saveAccount(visitor.getUid(), visitor.getAccount(), "e10adc3949ba59abbe56e057f20f883e", "", string("login_type_jq_account"), "");
        LoginActivity login = autoLogin();
        waitForToast(string("account_or_pwd_error"));
        Fragment page = visibleFragment(login);
        assertTrue(page instanceof JqAccountRegisterOrLoginFragment);
        // The fallback page is prefilled with the saved account name.
        assertEquals(visitor.getAccount(), text(page, "jq_account_et"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.results.isEmpty());
    }
}
