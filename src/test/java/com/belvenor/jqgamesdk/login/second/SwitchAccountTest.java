/*
 * Tests of switching among saved accounts: through the logging-in dialog's switch button, through
 * game.switchAccount, and through the saved-account popup on the switch page, plus the
 * other-login-method page. Helpers describe a row as "name (icon)". The icon part is the entry
 * name of the resource its drawable was created from, as recorded by Robolectric. popupRows
 * measures and lays out the popup's RecyclerView by hand, so its rows exist as child views before
 * they are read. The login field is set by switchInTheDialog or launchNext, and later clicks and
 * fragment-manager calls use it.
 */
package com.belvenor.jqgamesdk.login.second;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.second.other.OtherLoginMethodFragment;
import com.belvenor.jqgamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.belvenor.jqgamesdk.report.AccountDao;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: switching among the accounts saved on the device. */
public class SwitchAccountTest extends SdkTestBase {

    private AccountInfo visitor;
    /**
     * The login activity under test; set by switchInTheDialog or by launchNext.
     */
    private LoginActivity login;

    private void initAndRegisterVisitor() throws Exception {
        initSdk();
        visitor = registerVisitor().get(0);
        game.results.clear();
    }

    /** game.login with saved accounts, then "switch account" in the logging-in dialog. */
    private Fragment switchInTheDialog() throws Exception {
        login = openLoginPage();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoggingInDialog);
        // Finds the dialog's button by its visible text and clicks it.
        viewWithText(dialog.getWindow().getDecorView(), string("switch_account")).performClick();
        // 3000 ms passes the 2000 ms login delay, so a login that was not cancelled would have run
        // and been reported.
        passTime(3000); // the delayed login is cancelled
        return visibleFragment(login);
    }

    /** "account (icon)" for the account shown in a row of the switch page or its popup. */
    private String shown(View row, String textId) {
        ImageView icon = (ImageView) row.findViewById(id("account_type_icon_iv"));
        // The shadow drawable remembers its source resource id, and getResourceEntryName turns
        // that id into a name such as iv_visitor_login_small.
        String iconName = app.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
        return ((TextView) row.findViewById(id(textId))).getText() + " (" + iconName + ")";
    }

    /** The rows of the saved-account popup, laid out. */
    private List<View> popupRows() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView();
        // Measures 1000 px wide exactly and up to 3000 px high, then lays out at that size, so the
        // RecyclerView binds its rows as child views before they are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        // Only rows that fit in the laid-out height become children; three short rows fit in 3000
        // px.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> shownRows() {
        List<String> shown = new ArrayList<>();
        for (View row : popupRows()) {
            // Popup rows use logged_in_account_tv, while the switch page itself uses account_tv.
            shown.add(shown(row, "logged_in_account_tv"));
        }
        return shown;
    }

    /**
     * Account names in the order savedAccounts returns them, newest first.
     */
    private static List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (AccountInfo account : savedAccounts()) {
            names.add(account.getAccount());
        }
        return names;
    }

    @Test
    public void switchInTheLoggingInDialogShowsTheNewestSavedAccount() throws Exception {
        initAndRegisterVisitor();
        // Saved after the visitor, so jq_player is the newest row and is shown with the account
        // icon.
        AccountDao.saveAccount("20001", "jq_player", "e10adc3949ba59abbe56e057f20f883e", "", string("login_type_jq_account"), "");
        Fragment page = switchInTheDialog();
        assertTrue(page instanceof SwitchLoggedinAccountFragment);
        assertEquals("jq_player (iv_jq_account_login_small)", shown(page.getView(), "account_tv"));
        // Switching cancelled the delayed login, so nothing reached the game.
        assertTrue(game.results.isEmpty());
    }

    @Test
    public void jqGameSwitchAccountTellsTheGameFirstThenLogsInAgain() throws Exception {
        initAndRegisterVisitor();
        game.switchAccount();
        // switchAccount reports logout and clears token and account before any login screen runs.
        assertEquals(Arrays.asList("switchAccount onLogout"), game.results);
        assertEquals("", SdkConfig.token);
        assertEquals("", SdkConfig.account);
        // Takes the LoginActivity that switchAccount started.
        login = launchNext(LoginActivity.class).get();
        Fragment page = visibleFragment(login);
        assertTrue(page instanceof SwitchLoggedinAccountFragment);
        assertEquals(visitor.getAccount() + " (iv_visitor_login_small)", shown(page.getView(), "account_tv"));

        click(page, "login_btn");
        // Runs the posted tasks so the logging-in dialog shows, with the switch page hidden behind
        // it.
        passTime(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page.isHidden());
        // The same 2000 ms delay as an auto-login before the request goes out.
        passTime(2000);
        waitForResult("login onSuccess");
        // Logout is reported before the new login, in that order.
        assertEquals(Arrays.asList("switchAccount onLogout", "login onSuccess uid=" + visitor.getUid()), game.results);
        assertEquals(visitor.getAccount(), SdkConfig.account);
    }

    @Test
    public void popupListsSavedAccountsNewestFirstPicksAndDeletes() throws Exception {
        initAndRegisterVisitor();
        // With the visitor, there are three rows; the phone row saved last is the newest.
        AccountDao.saveAccount("20001", "jq_player", "e10adc3949ba59abbe56e057f20f883e", "", string("login_type_jq_account"), "");
        AccountDao.saveAccount("20002", "13800000002", "", "", string("login_type_check_token"), "13800000002");
        Fragment page = switchInTheDialog();
        click(page, "switch_account_ll");
        // The popup lists newest first, and the check_token type shows the phone icon.
        assertEquals(Arrays.asList("13800000002 (iv_phone_login_small)", "jq_player (iv_jq_account_login_small)",
                visitor.getAccount() + " (iv_visitor_login_small)"), shownRows());

        // pick jq_player, then delete it: the newest account is picked instead; then pick the visitor
        popupRows().get(1).performClick();
        // Picking a row shows that account on the switch page.
        assertEquals("jq_player (iv_jq_account_login_small)", shown(page.getView(), "account_tv"));
        click(page, "switch_account_ll");
        // Deletes jq_player, which is the account currently picked.
        popupRows().get(1).findViewById(id("clear_btn")).performClick();
        // The store keeps the other two rows, newest first.
        assertEquals(Arrays.asList("13800000002", visitor.getAccount()), savedNames());
        // With the picked account gone, the page falls back to the newest remaining one.
        assertEquals("13800000002 (iv_phone_login_small)", shown(page.getView(), "account_tv"));
        // After the delete, index 1 is the visitor; picking it also closes the popup.
        popupRows().get(1).performClick();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(visitor.getAccount() + " (iv_visitor_login_small)", shown(page.getView(), "account_tv"));

        // delete the phone account; the last one has no delete button
        click(page, "switch_account_ll");
        // Deletes the phone row, leaving only the visitor.
        popupRows().get(0).findViewById(id("clear_btn")).performClick();
        assertEquals(Arrays.asList(visitor.getAccount()), savedNames());
        // A single remaining row has its delete button gone, so the store can't be emptied from
        // the popup.
        assertEquals(View.GONE, popupRows().get(0).findViewById(id("clear_btn")).getVisibility());

        // Logs in with the only remaining account after the usual delay.
        click(page, "login_btn");
        passTime(2000);
        waitForResult("login onSuccess uid=" + visitor.getUid());
    }

    @Test
    public void otherLoginMethodsOpenThePhoneAndAccountScreens() throws Exception {
        initAndRegisterVisitor();
        click(switchInTheDialog(), "other_login_way_iv");
        // Applies the transaction the click committed, so visibleFragment reads the new page.
        login.getSupportFragmentManager().executePendingTransactions();
        Fragment other = visibleFragment(login);
        assertTrue(other instanceof OtherLoginMethodFragment);
        click(other, "phone_login_iv");
        login.getSupportFragmentManager().executePendingTransactions();
        assertTrue(visibleFragment(login) instanceof PhoneLoginFragment);
        // Pops the phone page to return to the other-method page.
        login.getSupportFragmentManager().popBackStackImmediate();
        click(visibleFragment(login), "jq_account_login_iv");
        login.getSupportFragmentManager().executePendingTransactions();
        Fragment account = visibleFragment(login);
        assertTrue(account instanceof JqAccountRegisterOrLoginFragment);
        // The shared account screen opens in login mode, as its title shows.
        assertEquals(string("jq_account_login"), ((TextView) account.getView().findViewById(id("title_tv"))).getText().toString());
    }

    @Test
    public void beforeLoginSwitchAndLogoutAskToLoginFirst() throws Exception {
        // The SDK is set up, but no account has logged in.
        initSdk();
        game.results.clear();
        game.switchAccount();
        waitForToast(string("please_login_first"));
        game.logout();
        // Both calls were refused, each with the same please_login_first toast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
        // No screen was started and the game got no callback.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(game.results.isEmpty());
    }
}
