/*
 * Robolectric tests that drive the account-name screen of the login activity as a player would.
 * Each test starts the SDK, opens the login page and the account screen, types into views looked
 * up by resource name, clicks, and lets time pass so the delayed login can run. Results are
 * checked through toasts, the logging-in dialog, the accounts saved through AccountDao, the static
 * fields of SdkConfig and the callback strings the example game collects in game.results. Helpers
 * register names from a fresh login page, submit a name and password and wait the configured
 * delay, and compute the MD5 hex that a saved password is compared with.
 */
package com.belvenor.jqgamesdk.login;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobTest extends SdkTestBase {

    @Test
    public void registerWithNewNameSavesAccountAndCallsGameBack() throws Exception {
        initSdk();
        LoginActivity activity = openLoginPage();
        Fragment page = openAccountScreen(activity);
        assertEquals(string("jq_account_rigister"), text(page, "title_tv")); // no names on this device yet

        type(page, "jq_account_et", "player01");
        type(page, "pwd_et", "secret1");
        click(page, "register_or_login_btn");
        // A short wait is enough to show the logging-in dialog with the account screen hidden; the
        // login callback is awaited only after the full delayed-login duration has passed.
        passTime(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(page.isHidden());
        passTime(delay());
        waitForResult("login onSuccess");

        assertEquals(string("register_success"), ShadowToast.getTextOfLatestToast());
        AccountInfo saved = savedAccounts().get(0);
        assertEquals("player01", saved.getAccount());
        // The saved password is the MD5 of the typed one. Lowercasing makes the compare
        // independent of the hex case the SDK writes, so "secret1" is compared as 32 lowercase hex
        // digits.
        assertEquals(md5("secret1"), saved.getPwd().toLowerCase());
        assertEquals(string("login_type_jq_account"), saved.getLoginType());
        assertEquals(saved.getToken(), SdkConfig.token);
        assertTrue(game.results.contains("login onSuccess uid=" + saved.getUid()));
        assertFalse(dialog.isShowing());
        // A successful register closes both the dialog and the login activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badNameEmptyOrShortPasswordRefusedBeforeAnyRequest() throws Exception {
        initSdk();
        Fragment page = openAccountScreen(openLoginPage());
        // Each row holds a name, a password and the string resource name the toast must show. No
        // row may open the logging-in dialog, and the null check only holds because no earlier row
        // opened one.
        String[][] cases = {
                {"1player", "secret1", "please_enter_correct_account"}, // must start with a letter
                {"player01", "", "please_enter_the_pwd"},
                {"player01", "12345", "pwd_length"}};
        for (String[] c : cases) {
            type(page, "jq_account_et", c[0]);
            type(page, "pwd_et", c[1]);
            click(page, "register_or_login_btn");
            assertEquals(string(c[2]), ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
        // the shortest name and password the rules allow go through
        type(page, "jq_account_et", "abcdef");
        type(page, "pwd_et", "123456");
        click(page, "register_or_login_btn");
        // "12345" was refused and "123456" opens the dialog, so six characters is the shortest
        // password accepted, and the six-letter name passes as well.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void switchAccountInLoggingInDialogCancelsTheRequest() throws Exception {
        initSdk();
        Fragment page = openAccountScreen(openLoginPage());
        type(page, "jq_account_et", "player01");
        type(page, "pwd_et", "secret1");
        click(page, "register_or_login_btn");
        // Switch account is pressed halfway through the delay, while the delayed login is still
        // pending.
        passTime(delay() / 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickSwitchAccount(dialog);
        passTime(10);

        assertFalse(dialog.isShowing());
        assertFalse(page.isHidden());
        // After cancelling, the account screen comes back with the typed name still in its field.
        assertEquals("player01", text(page, "jq_account_et"));
        // Running past twice the delay would fire any login that the cancel had not dropped.
        passTime(delay() * 2);
        Thread.sleep(1000); // time for an answer, had a request gone out
        passTime(10);
        // Only the init callback is present and nothing was saved, so no login reached the game.
        assertEquals(Arrays.asList("init onSuccess " + string("init_success")), game.results);
        assertTrue(savedAccounts().isEmpty());
    }

    @Test
    public void nameListChoosesLoginModeDropDownFillsNameAndLoginWorks() throws Exception {
        initSdk();
        registerOnThisDevice("player01", "secret1");
        registerOnThisDevice("player02", "secret2");
        // freshLoginPage clears the saved account and the cached list. Even so, the list comes
        // back holding both names, newest first, and the screen opens in login mode with the
        // newest name filled in.
        Fragment page = openAccountScreen(freshLoginPage());

        assertEquals(Arrays.asList("player02", "player01"), SdkConfig.userNames);
        assertEquals(string("jq_account_login"), text(page, "title_tv"));
        assertEquals(string("login"), text(page, "register_or_login_btn"));
        assertEquals("player02", text(page, "jq_account_et"));
        assertEquals(View.VISIBLE, page.getView().findViewById(id("drop_down_iv")).getVisibility());

        click(page, "drop_down_iv");
        passTime(10);
        // The drop-down's popup content is a RecyclerView with one row per name. Row 1 is the
        // second entry, player01, and clicking it fills the name field.
        RecyclerView list = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("player01", ((TextView) list.getChildAt(1).findViewById(id("jq_account_tv"))).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("player01", text(page, "jq_account_et"));

        // Switching to register mode hides the drop-down. Going back to login mode refills the
        // field with the first listed name rather than the one picked.
        click(page, "register_account_tv");
        assertEquals(string("jq_account_rigister"), text(page, "title_tv"));
        assertEquals(View.GONE, page.getView().findViewById(id("drop_down_iv")).getVisibility());
        click(page, "have_account_login_tv");
        assertEquals(string("jq_account_login"), text(page, "title_tv"));
        assertEquals("player02", text(page, "jq_account_et"));

        submit(page, "player01", "secret1");
        waitForToast(string("login_success"));
        AccountInfo saved = savedAccounts().get(0);
        assertEquals("player01", saved.getAccount());
        assertEquals(md5("secret1"), saved.getPwd().toLowerCase());
        assertEquals(saved.getToken(), SdkConfig.token);
        assertEquals("player01", SdkConfig.account);
        waitForResult("login onSuccess uid=" + saved.getUid());
    }

    @Test
    public void serverCodesAreShownAsToasts() throws Exception {
        initSdk();
        registerOnThisDevice("player01", "secret1");
        Fragment page = openAccountScreen(freshLoginPage());

        // A wrong password, an unknown name and registering a taken name each end with their own
        // toast and no saved account. After a failure the account screen is shown again and the
        // dialog is closed.
        submit(page, "player01", "secret9");
        waitForToast(string("account_or_pwd_error"));
        assertFalse(page.isHidden());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        submit(page, "nobody01", "secret1");
        waitForToast(string("account_not_exist"));
        click(page, "register_account_tv");
        submit(page, "player01", "secret1");
        waitForToast(string("account_exist"));
        assertTrue(savedAccounts().isEmpty());
    }

    /** A player registers a name on this device, as on a fresh install of the game. */
    private void registerOnThisDevice(String name, String pwd) throws Exception {
        final LoginActivity activity = freshLoginPage();
        Fragment page = openAccountScreen(activity);
        // When names already exist, the account screen opens in login mode, so the register link
        // is clicked only when it is visible.
        if (page.getView().findViewById(id("register_account_tv")).getVisibility() == View.VISIBLE) {
            click(page, "register_account_tv");
        }
        submit(page, name, pwd);
        // The registration is complete once the login activity finishes.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The login screen of a new start of the game: no saved account, no cached name list. */
    private LoginActivity freshLoginPage() {
        AccountDao.deleteAccount(null, null);
        SdkConfig.userNames = null;
        return openLoginPage();
    }

    /**
     * Waits the full delayed-login duration after clicking; callers still wait for the resulting
     * toast or callback.
     */
    private void submit(Fragment page, String name, String pwd) {
        type(page, "jq_account_et", name);
        type(page, "pwd_et", pwd);
        click(page, "register_or_login_btn");
        passTime(delay());
    }

    private static void clickSwitchAccount(Dialog dialog) {
        // The first child of the dialog's content view holds its views. The one whose text equals
        // the switch_account string is clicked, found by its text rather than by an id.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && string("switch_account").equals(((TextView) child).getText().toString())) {
                child.performClick();
            }
        }
    }

    private static int delay() {
        // The tests wait this long for the delayed login; PhoneJobTestBase hardcodes the same
        // duration as 2000.
        return AppUtils.getInteger(AppUtils.getResourceId("delayed_login_duration", "integer"));
    }

    private static String text(Fragment page, String idName) {
        return ((TextView) page.getView().findViewById(id(idName))).getText().toString();
    }

    private static String md5(String s) throws Exception {
        // Signum 1 keeps the digest positive and %032x pads leading zeros, so a digest whose first
        // byte is 0x0a still starts with "0a" and the result is always 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
