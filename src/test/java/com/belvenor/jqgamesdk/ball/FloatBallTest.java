/*
 * Checks logout and the float ball through the Robolectric window manager. Each test first
 * initializes the SDK and registers a visitor. It then finds the ball by scanning the views that
 * the shadow window manager holds. The tests drive host activity lifecycles, SDK screens, an
 * activity missing from the manifest, a cached process, host destroy and the exit dialog, and
 * assert the ball's visibility or whether it is on the window at all. Logout is checked through
 * the empty token that the request builder then puts in the request head.
 */
package com.belvenor.jqgamesdk.ball;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.example.ExampleGameActivity;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.ApiRequestBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: logout, and the float ball that a login puts on the window. */
public class FloatBallTest extends SdkTestBase {

    /** An activity the host does not declare in its manifest. */
    public static class UndeclaredActivity extends Activity {
    }

    /**
     * The first account returned by the last initAndRegisterVisitor call. Its uid and token feed
     * headerToken and the assertions.
     */
    private AccountInfo visitor;

    /**
     * The support QQ and phone are set on the server before init so that the account page has them
     * to show. Clearing game.results afterwards leaves only the lines produced by the test's own
     * later calls.
     */
    private void initAndRegisterVisitor() throws Exception {
        server.setLinkQq("10001");
        server.setLinkTel("4000000000");
        initSdk();
        visitor = registerVisitor().get(0);
        game.results.clear();
    }

    /** The float ball among the views of the window manager, or null. */
    private FloatBall ball() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Every attached view is scanned. A ball that was removed from the window therefore gives
        // null, while a hidden ball is still found and reports GONE.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof FloatBall) {
                return (FloatBall) view;
            }
        }
        return null;
    }

    private String headerToken() throws Exception {
        // Builds a check-token request for the visitor's uid and reads the token from its head
        // object, which is the session token the SDK currently sends.
        return new JSONObject(ApiRequestBuilder.getInstance().buildCheckTokenRequest(visitor.getUid())).getJSONObject("head").getString("token");
    }

    @Test
    public void logoutClearsTheSessionAndHidesTheBall() throws Exception {
        initAndRegisterVisitor();
        // Before logout the request carries the token returned by registration. Afterwards both it
        // and SdkConfig.account are the empty string.
        assertEquals(visitor.getToken(), headerToken());
        game.logout();
        assertEquals("", headerToken());
        assertEquals("", SdkConfig.account);
        // Logout only hides the ball. ball() still finds it on the window, otherwise this line
        // would fail with a null pointer.
        assertEquals(View.GONE, ball().getVisibility());
    }

    @Test
    public void ballShowsAfterLoginAndOpensTheAccountPage() throws Exception {
        initAndRegisterVisitor();
        FloatBall ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Clicking the ball starts FloatBallActivity, taken here as the next launched activity. It
        // is inspected by the texts it shows, built from the account and from the server's QQ and
        // phone values set in initAndRegisterVisitor.
        ball.performClick();
        Activity page = launchNext(FloatBallActivity.class).get();
        View root = page.getWindow().getDecorView();
        assertNotNull(viewWithText(root, "账号：" + visitor.getAccount()));
        assertNotNull(viewWithText(root, "客服电话：4000000000"));
        assertNotNull(viewWithText(root, "客服QQ：10001"));
        assertEquals(View.GONE, ball.getVisibility()); // an SDK screen
    }

    @Test
    public void initCanDisableTheBall() throws Exception {
        // With the disable flag set to "1" before init, no ball is added to the window, so ball()
        // finds nothing.
        server.setFloatDisable("1");
        initAndRegisterVisitor();
        assertNull(ball());
    }

    @Test
    public void ballHidesOnSdkAndUndeclaredActivitiesAndInBackground() throws Exception {
        initAndRegisterVisitor();
        // A set-up host activity lets the test bring the game back to the front with pause/resume
        // after each other screen.
        ActivityController<ExampleGameActivity> host = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        FloatBall ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // With the SDK login page in front the ball is GONE, and resuming the host shows it again.
        openLoginPage();
        assertEquals(View.GONE, ball.getVisibility());
        host.pause().resume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // An activity that the manifest does not declare hides the ball just as an SDK screen
        // does.
        Robolectric.buildActivity(UndeclaredActivity.class).setup();
        assertEquals(View.GONE, ball.getVisibility());
        host.pause().resume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // The app's only running process is reported at cached importance. When the host stops,
        // the ball then goes GONE, and restarting the host makes it VISIBLE again.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        host.pause().stop();
        assertEquals(View.GONE, ball.getVisibility());
        host.restart().start().resume();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void hostDestroyAndExitRemoveTheBallFromTheWindow() throws Exception {
        initAndRegisterVisitor();
        assertNotNull(ball());
        // Destroying a host activity removes the ball from the window altogether, rather than just
        // hiding it.
        Robolectric.buildActivity(ExampleGameActivity.class).setup().destroy();
        assertNull(ball());

        // the saved visitor logs in again, and the game exits
        openLoginPage();
        // The clock is moved 2000 ms before waiting so that the saved visitor's login can complete
        // and a new ball can be attached.
        passTime(2000);
        waitForResult("login onSuccess");
        assertNotNull(ball());
        game.exit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        passTime(0);
        assertTrue(game.results.contains("exit onExit"));
        assertNull(ball());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
