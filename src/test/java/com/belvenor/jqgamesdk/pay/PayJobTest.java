/*
 * Robolectric tests of game.pay: refusal before login and for incomplete orders, paying with the
 * platform balance, closing, Alipay, WeChat through the Heepay plugin, and web pay when the
 * server's pay check returns a URL. Tests log in a new account, build a PaymentInfo with order(),
 * and take the PayActivity that pay started. They wait for its first fragment, then assert pay
 * lines in game.results, toasts, server balance and paid state, and whether the activity finishes.
 * ShadowPostWebView keeps the URL and bytes given to postUrl so the web-pay form can be read.
 */
package com.belvenor.jqgamesdk.pay;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.pay.local.LocalPayFragment;
import com.belvenor.jqgamesdk.pay.web.WebPayFragment;
import com.heepay.plugin.activity.WeChatNotityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayJobTest extends SdkTestBase {
    private String uid;
    private PayActivity pay;
    /**
     * pay and payController are set by each openPay call and always refer to the latest pay
     * screen.
     */
    private ActivityController<PayActivity> payController;

    /** The host's WebView: keeps what the SDK posts (Robolectric's WebView drops posts). */
    @Implements(WebView.class)
    public static class ShadowPostWebView extends ShadowWebView {
        /**
         * Both stay null until postUrl is called on this WebView.
         */
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private void login() throws Exception {
        // Set before initSdk so the local pay page can show this service phone.
        server.setLinkTel("4000000000");
        initSdk();
        uid = loginNewAccount("player01", "secret1");
    }

    /**
     * Package-visible and static so the order-status tests can build the same kind of order.
     */
    static PaymentInfo order(String billNo, String amount, String uid) {
        PaymentInfo info = new PaymentInfo();
        info.setCpBillNo(billNo);
        info.setOrderAmount(amount);
        info.setUid(uid);
        info.setSubject("60 gems");
        info.setRoleName("hero");
        info.setServerId("s1");
        return info;
    }

    private Fragment openPay(PaymentInfo order) throws Exception {
        game.pay(order);
        payController = launchNext(PayActivity.class);
        pay = payController.get();
        // Incomplete orders finish without showing a fragment, so finishing also ends the wait,
        // and the result may be null.
        waitFor(() -> visibleFragment(pay) != null || pay.isFinishing());
        return visibleFragment(pay);
    }

    private Fragment openLocalPay(String billNo, final String balance) throws Exception {
        final Fragment local = openPay(order(billNo, "6", uid));
        assertTrue(local instanceof LocalPayFragment);
        // The balance is loaded after the page opens, so the test waits until the shown text
        // matches.
        waitFor(() -> balance.equals(text(local, "platform_balance_tv")));
        return local;
    }

    private static String text(Fragment fragment, String idName) {
        return ((TextView) fragment.getView().findViewById(id(idName))).getText().toString();
    }

    private List<String> payResults() throws Exception {
        // Waits, then runs posted tasks, so that a duplicate answer would show up as a second pay
        // line.
        Thread.sleep(300); // a second answer, if any, would arrive now
        passTime(0);
        List<String> lines = new ArrayList<>();
        for (String line : game.results) {
            if (line.startsWith("pay ")) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void platformCurrencyPaysFromTheBalance() throws Exception {
        login();
        server.setBalance(uid, "100");
        Fragment local = openLocalPay("B1", "100");
        assertEquals(uid, text(local, "player_account_tv"));
        assertEquals("60 gems", text(local, "product_name_tv"));
        // Amount "6" is shown with the currency suffix on both the product and the pay rows.
        assertEquals("6元", text(local, "product_amount_tv"));
        assertEquals("6元", text(local, "pay_amount_tv"));
        assertEquals("4000000000", text(local, "customer_service_phone_tv"));

        click(local, "platfrom_currency_ll");
        ProgressDialog paying = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(paying.isShowing());
        assertEquals(string("paying_dialog_msg"), shadowOf(paying).getMessage().toString());
        // While the paying dialog shows, the page ignores a second pay tap and the close tap, so
        // the screen stays open.
        click(local, "platfrom_currency_ll"); // taps while paying do nothing
        click(local, "close_pay_iv");
        assertFalse(pay.isFinishing());

        passTime(1000);
        waitForResult("pay ");
        assertEquals(Arrays.asList("pay onSuccess " + string("pay_success")), payResults());
        // 100 minus the 6 paid leaves 94.
        assertEquals("94", server.balance(uid));
        assertTrue(server.isPaid("B1"));
        assertFalse(paying.isShowing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payIsRefusedBeforeLoginAndForAnIncompleteOrder() throws Exception {
        initSdk();
        game.pay(order("B2", "6", "10001"));
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        uid = loginNewAccount("player01", "secret1");
        // Each order lacks one field: an empty bill number, a null amount, or an empty uid.
        for (PaymentInfo incomplete : new PaymentInfo[]{order("", "6", uid), order("B2", null, uid), order("B2", "6", "")}) {
            game.results.clear();
            // Resets the toasts so showedToast only sees this round.
            ShadowToast.reset();
            openPay(incomplete);
            assertTrue(ShadowToast.showedToast(string("fill_in_completely")));
            assertEquals("pay onFail " + string("fill_in_completely"), game.results.get(0));
            assertTrue(pay.isFinishing());
            // Destroys each refused pay screen before the next openPay.
            payController.pause().stop().destroy();
        }
    }

    @Test
    @Config(shadows = ShadowPostWebView.class)
    public void payCheckOpensWebPayOrFails() throws Exception {
        login();
        // The pay check now returns this URL, which turns the pay screen into web pay.
        server.setChangePayUrl("http://127.0.0.1:18080/webpay");
        Fragment web = openPay(order("W1", "6", uid));
        assertTrue(web instanceof WebPayFragment);
        // The WebView is the second child of the page's root view.
        ShadowPostWebView webView = Shadow.extract(((ViewGroup) web.getView()).getChildAt(1)); // under the back button
        assertEquals("http://127.0.0.1:18080/webpay", webView.postedUrl);
        // The posted bytes are UTF-8 JSON whose body object carries the order and user fields.
        JSONObject body = new JSONObject(new String(webView.postedData, "UTF-8")).getJSONObject("body");
        assertEquals("W1", body.getString("cpBillNo"));
        assertEquals("6", body.getString("orderAmount"));
        assertEquals(uid, body.getString("uid"));
        // userName is the account name used at login.
        assertEquals("player01", body.getString("userName"));

        // the pay check refuses a uid the server does not know
        openPay(order("W2", "6", "99999"));
        // uid 99999 was never registered, so the pay check fails.
        waitForResult("pay onFail");
        assertEquals(Arrays.asList("pay onFail " + string("pay_request_fail")), payResults());
        assertEquals(string("pay_request_fail"), ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void closeAndPlatformCurrencyWithoutBalance() throws Exception {
        login();
        // Closing before paying toasts close_pay and finishes the screen without a pay line.
        click(openLocalPay("B3", "0"), "close_pay_iv");
        assertEquals(string("close_pay"), ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertTrue(payResults().isEmpty());

        // A balance of 0 can't cover 6, so the order fails with insufficient_balance and stays
        // unpaid.
        click(openLocalPay("B3", "0"), "platfrom_currency_ll");
        passTime(1000);
        waitForResult("pay ");
        assertEquals(Arrays.asList("pay onFail " + string("insufficient_balance")), payResults());
        assertEquals(string("insufficient_balance"), ShadowToast.getTextOfLatestToast());
        assertFalse(server.isPaid("B3"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayUnpaidAnswerReachesOnFail() throws Exception {
        login();
        click(openLocalPay("A1", "0"), "alipay_ll");
        waitForResult("pay ");
        // The order was never paid on the server, so the Alipay path ends in pay_fail.
        assertEquals(Arrays.asList("pay onFail " + string("pay_fail")), payResults());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatThroughHeepayUnpaidAnswerReachesOnFail() throws Exception {
        login();
        Fragment local = openLocalPay("H1", "0");
        // Drains activities already started for result, so the next one is the one started by the
        // WeChat tap.
        while (shadowOf(pay).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        click(local, "wechat_ll");
        // Peeks without consuming, so the following get still returns the started intent.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(WeChatNotityActivity.class.getName(), started.intent.getComponent().getClassName());
        // params must match a comma list: a word token, 100001, P followed by digits, then the
        // heepay_type_wechat string.
        assertTrue(started.intent.getStringExtra("params").matches("\\w+,100001,P\\d+," + string("heepay_type_wechat")));

        // the host runs the plugin's screen and hands its result back to the pay screen
        WeChatNotityActivity heepay = Robolectric.buildActivity(WeChatNotityActivity.class, started.intent).setup().get();
        // Hands the plugin activity's result code and intent back to the pay screen as its
        // activity result.
        shadowOf(pay).receiveResult(started.intent, shadowOf(heepay).getResultCode(), shadowOf(heepay).getResultIntent());
        waitForResult("pay ");
        // The fail message is pay_fail with "-1" appended.
        assertEquals(Arrays.asList("pay onFail " + string("pay_fail") + "-1"), payResults());
        assertTrue(pay.isFinishing());
    }
}
