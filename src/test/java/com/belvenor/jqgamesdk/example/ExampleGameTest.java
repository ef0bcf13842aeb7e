/*
 * Plays the example game once through the whole SDK: login before init, init, the H5 URL, a new
 * account login, a role commit, a payment with platform currency, then logout, a payment after
 * logout and a confirmed exit. Toast texts are written into game.results with show. The final
 * assertion therefore checks callback lines and toasts together in one ordered list.
 */
package com.belvenor.jqgamesdk.example;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.pay.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The example game played through its calls in order, against the platform server stand-in;
 * each answer is printed as "[example game] ...".
 */
public class ExampleGameTest extends SdkTestBase {

    @Test
    public void exampleGamePlaysEveryCall() throws Exception {
        // The URL is set before init, because getH5GameUrl returns what init received.
        server.setH5GameUrl("http://127.0.0.1:18080/h5/game");
        game.login();
        // Login before init gives no callback, only a toast, so the toast text is recorded by
        // hand.
        game.show("login before init: " + ShadowToast.getTextOfLatestToast());
        initSdk();
        game.show("getH5GameUrl " + JqGame.getH5GameUrl());
        String uid = loginNewAccount("player01", "secret1");

        RoleInfo role = new RoleInfo();
        role.setGameServerId("s1");
        role.setRoleLev("10");
        role.setRoleName("hero");
        role.setUid(uid);
        game.commitRoleInfo(role);
        // The role reaches the server asynchronously, so the test waits until at least one record
        // is held before printing them.
        waitFor(() -> !server.roles(uid).isEmpty());
        game.show("commitRoleInfo held by the server: " + server.roles(uid));

        PaymentInfo order = new PaymentInfo();
        order.setCpBillNo("B100");
        order.setOrderAmount("6");
        order.setUid(uid);
        order.setSubject("60 gems");
        game.pay(order);
        final PayActivity pay = launchNext(PayActivity.class).get();
        waitFor(() -> visibleFragment(pay) != null);
        Fragment local = visibleFragment(pay);
        // Chooses platform currency. The new account has no balance, so the expected line is pay
        // onFail with insufficient_balance.
        click(local, "platfrom_currency_ll");
        passTime(1000);
        // Waiting on the "pay " prefix accepts either outcome. The list at the end fixes it as a
        // failure.
        waitForResult("pay ");

        game.logout();
        // After logout a payment gives no callback, only the please_login_first toast recorded
        // next.
        game.pay(order);
        game.show("pay after logout: " + ShadowToast.getTextOfLatestToast());
        game.exit();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);

        // The match is exact and ordered, so any extra line fails the test, including a
        // switchAccount onLogout from logout.
        assertEquals(Arrays.asList(
                "login before init: " + string("please_init_first"),
                "init onSuccess " + string("init_success"),
                "getH5GameUrl http://127.0.0.1:18080/h5/game",
                "login onSuccess uid=" + uid,
                "commitRoleInfo held by the server: " + server.roles(uid),
                "pay onFail " + string("insufficient_balance"),
                "pay after logout: " + string("please_login_first"),
                "exit onExit"), game.results);
    }
}
