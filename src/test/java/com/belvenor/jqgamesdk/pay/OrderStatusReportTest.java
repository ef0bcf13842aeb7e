/*
 * Checks that closing the pay screen makes the analytics helpers ask the test server for the order
 * status, and that a paid order is reported as a purchase. Queries are counted by mirroring
 * System.out into a buffer and counting the server's "POST /getOrderStatus" lines. No query is
 * sent before 3000 ms, and two are sent at 3000 ms. An unpaid order gets one more round of two and
 * then none.
 */
package com.belvenor.jqgamesdk.pay;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.pay.local.LocalPayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.io.PrintStream;

import static com.belvenor.jqgamesdk.common.AnalyticsJobTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** When the pay screen closes, the analytics helpers ask for the order status and report a paid order. */
public class OrderStatusReportTest extends SdkTestBase {
    /**
     * StringBuffer is synchronized, so bytes printed from server threads and reads from the test
     * do not clash.
     */
    private final StringBuffer serverLog = new StringBuffer();
    private PrintStream stdout;

    @Before
    public void readServerLog() {
        stdout = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Echoes each byte to the real stdout and keeps it as a char; the marker searched
                // for is ASCII.
                stdout.write(b);
                serverLog.append((char) b);
            }
        }, true));
    }

    @After
    public void restoreStdout() {
        System.setOut(stdout);
    }

    private int statusQueries() {
        // Limit -1 keeps trailing empty pieces, so pieces minus 1 counts every marker. "aXbX"
        // split on "X" gives ["a","b",""], which makes 2.
        return serverLog.toString().split("POST /getOrderStatus", -1).length - 1;
    }

    private void payAndClose(String billNo) throws Exception {
        initSdk();
        String uid = loginNewAccount("player01", "secret1");
        game.pay(PayJobTest.order(billNo, "6", uid));
        final ActivityController<PayActivity> pay = launchNext(PayActivity.class);
        waitFor(() -> visibleFragment(pay.get()) instanceof LocalPayFragment);
        click(visibleFragment(pay.get()), "close_pay_iv");
        pay.pause().stop().destroy();
    }

    private void settle() throws Exception {
        // The sleep lets replies on network threads arrive; passTime(0) runs what they posted.
        Thread.sleep(300);
        passTime(0);
    }

    @Test
    public void paidOrderIsReportedAsPurchase() throws Exception {
        payAndClose("B1");
        server.setPaid("B1");
        passTime(3000);
        waitFor(() -> logs("GDTAction").contains("logAction: PURCHASE {\"orderAmount\":\"6\"}")
                && logs("EventUtils").contains("setPurchase: 60 gems, 60 gems, 60 gems, 1, " + string("game_id") + ", CNY, true, 6"));
        passTime(3000);
        settle();
        assertEquals(2, statusQueries()); // one per helper, no retry
    }

    @Test
    public void unpaidOrderIsAskedTwiceAndNotReported() throws Exception {
        payAndClose("B2");
        // At 2999 ms there are still no queries; the next 1 ms reaches 3000 and both helpers ask.
        passTime(2999);
        settle();
        assertEquals(0, statusQueries());
        passTime(1);
        waitFor(() -> statusQueries() == 2);
        // Advances in 500 ms steps until each helper has asked a second time.
        waitFor(() -> {
            passTime(500);
            return statusQueries() == 4;
        });
        server.setPaid("B2"); // a third query would now report it
        // 9000 more ms bring no third round, even though the order is now paid.
        for (int i = 0; i < 3; i++) {
            passTime(3000);
            settle();
        }
        assertEquals(4, statusQueries());
        assertTrue(logs("GDTAction").toString(), !logs("GDTAction").toString().contains("PURCHASE"));
        assertTrue(logs("EventUtils").toString(), !logs("EventUtils").toString().contains("setPurchase"));
    }
}
