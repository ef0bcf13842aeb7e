/*
 * Checks init end to end against the local PlatformServer. The cases are saved config and
 * callbacks, lifecycle forwarding to the logs and analytics, the splash and phone-permission
 * paths, lost network, retries while the server is down, the closed-server page, forced and
 * optional updates, a banned player, login before init and the H5 URL. Most tests set server
 * flags, grant READ_PHONE_STATE, call game.init and take the launched InitActivity. They then wait
 * for a result line or toast. Delays are driven with passTime, and some tests pause the
 * Choreographer so the splash does not advance the clock.
 */
package com.belvenor.jqgamesdk.init;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.example.ExampleGameActivity;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.state.SdkConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InitJobTest extends SdkTestBase {

    @Test
    public void initSavesConfigAndCallsBack() throws Exception {
        // The QQ, phone and H5 URL set on the server must appear in SdkConfig and in getH5GameUrl
        // after init.
        server.setLinkQq("10001");
        server.setLinkTel("4000000000");
        server.setH5GameUrl("http://127.0.0.1:18080/h5");
        initSdk();
        assertTrue(game.results.contains("init onSuccess " + string("init_success")));
        assertEquals("10001", SdkConfig.serviceQq);
        assertEquals("4000000000", SdkConfig.servicePhone);
        assertEquals("http://127.0.0.1:18080/h5", JqGame.getH5GameUrl());
    }

    // job 1
    @Test
    public void lifecycleLogsReachesAnalyticsAndDestroyReleasesBall() throws Exception {
        // Clears the log so that only this test's lifecycle lines are counted in the exact lists
        // below.
        ShadowLog.clear();
        ActivityController<ExampleGameActivity> host = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // A host controlled by this test replaces game, so its whole lifecycle can be driven step
        // by step.
        game = host.get();
        initSdk();
        View ball = visitorLogin();
        assertTrue(ball.isAttachedToWindow());
        // Drives a full stop and restart cycle and then a new intent, each of which the SDK must
        // log in order.
        host.pause().stop().restart().resume().newIntent(new Intent());
        Intent request = new Intent("pick");
        // Request code 7 with result -1 comes back through onActivityResult. The expected log
        // joins the parts with no space: "onActivityResult:  requestCode: 7resultCode: -1".
        game.startActivityForResult(request, 7);
        shadowOf(game).receiveResult(request, -1, new Intent());
        host.pause().stop().destroy();
        // With an empty ending, logs keeps every "on" message, so the list is the exact order of
        // the forwarded callbacks, creation to destruction.
        assertEquals(Arrays.asList("onCreate: ", "onStart: ", "onResume: ", "onPause: ", "onStop: ", "onRestart: ",
                "onStart: ", "onResume: ", "onNewIntent: ", "onActivityResult:  requestCode: 7resultCode: -1",
                "onPause: ", "onStop: ", "onDestroy: "), logs("JqGame", ""));
        String name = ExampleGameActivity.class.getName();
        // TeaAgent hears only resume and pause, with the class name. The two resume/pause pairs
        // come from the launch and the restart.
        assertEquals(Arrays.asList("onResume: " + name, "onPause: " + name, "onResume: " + name, "onPause: " + name),
                logs("TeaAgent", name));
        // Destroying the host releases the ball that visitorLogin attached.
        assertFalse(ball.isAttachedToWindow());
    }

    // job 2: splash, granted phone state, float-ball switch, the screen closes once init and splash are done
    @Test
    public void initWithPhoneStateWaitsForSplashThenFinishes() throws Exception {
        // The device id set on the telephony shadow must end up in SdkConfig.deviceId once init
        // succeeds.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864000000000001");
        server.setFloatDisable("1");
        ShadowChoreographer.setPaused(true); // the splash only runs as passTime lets it
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        InitActivity init = launchNext(InitActivity.class).get();
        ViewGroup decor = (ViewGroup) init.getWindow().getDecorView();
        // Child count of the decor while the splash is shown. When the splash has gone, one fewer
        // child is expected.
        int withSplash = decor.getChildCount();
        passTime(100); // first frame (lays the screen out); the splash waits 1 s before fading
        waitForResult("init onSuccess");
        assertEquals("864000000000001", SdkConfig.deviceId);
        assertTrue(SdkConfig.floatBallDisabled); // the ball is switched off
        assertFalse(init.isFinishing());
        // Init has already succeeded at 100 ms, yet the screen stays open. Only after 2100 ms
        // more, with the splash removed, is it finishing, so it waits for both.
        passTime(2100);
        assertEquals(withSplash - 1, decor.getChildCount());
        assertTrue(init.isFinishing());
    }

    @Test
    public void initGoesOnWhenPhoneStateIsRefused() throws Exception {
        // A preset value shows that a refused permission resets the device id to the empty string
        // rather than keeping an old one.
        SdkConfig.deviceId = "old";
        game.init();
        InitActivity init = launchNext(InitActivity.class).get();
        // InitActivity asks for READ_PHONE_STATE first. The test answers the request with code 1
        // and a denial, and init still succeeds.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(init).getLastRequestedPermission().requestedPermissions[0]);
        init.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitForResult("init onSuccess");
        assertEquals("", SdkConfig.deviceId);
    }

    @Test
    public void initWaitsForNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the test removes it.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        launchNext(InitActivity.class);
        waitForToast(string("network_not_available"));
        // Five seconds with no network give no callback at all, so init waits instead of failing.
        passTime(5000);
        assertTrue(game.results.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(network);
        // The connectivity broadcast after the network is restored lets init go on to success.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForResult("init onSuccess");
    }

    @Test
    public void initRetriesThreeTimesWhenServerIsDown() throws Exception {
        // With the server stopped, every init request fails.
        server.stop();
        ShadowChoreographer.setPaused(true); // the splash must not move the clock between retries
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        launchNext(InitActivity.class);
        // Each pass waits for the i-th toast, shows that no new toast comes at 2900 ms, and moves
        // to 3000 ms for the next attempt. Traced: toasts 1 to 3 say retry_init_please_wait, and
        // after the third retry fails, toast 4 says retry_init_fail.
        for (int i = 1; i <= 3; i++) {
            waitFor(toastCount(i));
            assertEquals(string("retry_init_please_wait"), ShadowToast.getTextOfLatestToast());
            passTime(2900);
            assertEquals(i, ShadowToast.shownToastCount()); // 3 s apart
            passTime(100);
        }
        waitFor(toastCount(4));
        assertEquals(string("retry_init_fail"), ShadowToast.getTextOfLatestToast());
        // Ten more seconds bring no fifth toast, and results hold the single onFail. The three
        // retries are the limit.
        passTime(10000);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList("init onFail " + string("init_fail")), game.results);
    }

    @Test
    public void initRetrySucceedsWhenServerIsBack() throws Exception {
        server.stop();
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        launchNext(InitActivity.class);
        waitForToast(string("retry_init_please_wait"));
        // The server is restarted on the same port, so the retry due 3000 ms later reaches it and
        // succeeds.
        server = PlatformServer.start(server.port());
        passTime(3000);
        waitForResult("init onSuccess");
    }

    @Test
    public void closedServerShowsClosePage() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/closed.html";
        // Close state "1" with a close URL makes InitActivity show the close_wv web view with that
        // URL.
        server.setCloseState("1");
        server.setCloseUrl(url);
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        final InitActivity init = launchNext(InitActivity.class).get();
        final WebView page = (WebView) init.findViewById(id("close_wv"));
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Three seconds later the screen is still open and no callback has come, so a closed
        // server ends neither way.
        passTime(3000);
        assertFalse(init.isFinishing());
        assertTrue(game.results.isEmpty());
    }

    @Test
    public void forcedUpdateOpensBrowserAndFailsInit() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/game.apk";
        // Update state "2" is the forced case: the dialog cannot be cancelled and its negative
        // button is hidden.
        server.setUpdateState("2");
        server.setUpdateUrl(url);
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        InitActivity init = launchNext(InitActivity.class).get();
        // no stock browser here, only another one
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // Registers an activity matching VIEW with http. checkActivities(true) makes an unresolved
        // start throw, so the update link must resolve to this activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);
        AlertDialog dialog = updateDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForResult("init onFail " + string("init_fail"));
        // The started activity's data is exactly the update URL, and init has already failed with
        // init_fail.
        assertEquals(url, shadowOf(init).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionalUpdateCanBeSkipped() throws Exception {
        // Update state "1" gives a skippable dialog. The negative button skips it, and init still
        // succeeds and saves the H5 URL.
        server.setUpdateState("1");
        server.setUpdateUrl("http://127.0.0.1:" + server.port() + "/game.apk");
        server.setH5GameUrl("http://127.0.0.1:" + server.port() + "/h5");
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        launchNext(InitActivity.class);
        updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForResult("init onSuccess " + string("init_success"));
        assertEquals("http://127.0.0.1:" + server.port() + "/h5", JqGame.getH5GameUrl());
    }

    @Test
    public void bannedPlayerIsToldAtInit() throws Exception {
        initSdk();
        visitorLogin();
        // Bans the uid of the visitor just logged in. Results are cleared so that only the second
        // init's lines are checked.
        server.setBanned(SdkConfig.uid, true);
        game.results.clear();
        game.init();
        launchNext(InitActivity.class);
        waitForToast(string("player_is_banned"));
        waitForResult("init onFail " + string("init_fail"));
    }

    // job 3
    @Test
    public void loginBeforeInitAsksForInit() throws Exception {
        // Login before init starts no activity from either the app or the game and gives no
        // callback, only the toast.
        game.login();
        waitForToast(string("please_init_first"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(game.results.isEmpty());
    }

    // job 17
    @Test
    public void h5GameUrlIsTheOneInitReceived() throws Exception {
        // A second init overwrites the URL from the first. Results are cleared in between so that
        // only the second init's lines are present.
        server.setH5GameUrl("http://127.0.0.1:" + server.port() + "/h5/a");
        initSdk();
        assertEquals("http://127.0.0.1:" + server.port() + "/h5/a", JqGame.getH5GameUrl());
        server.setH5GameUrl("http://127.0.0.1:" + server.port() + "/h5/b");
        game.results.clear();
        initSdk();
        assertEquals("http://127.0.0.1:" + server.port() + "/h5/b", JqGame.getH5GameUrl());
    }

    private AlertDialog updateDialog() throws Exception {
        // The update dialog appears only after the init reply, so the test polls until one exists
        // and then checks its title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string("update_title"), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private Callable<Boolean> toastCount(final int count) {
        // Uses >= so that a toast arriving before the check does not make the wait miss its count.
        return () -> ShadowToast.shownToastCount() >= count;
    }

    /**
     * Keeps messages that start with "on" and end with the given text. An empty ending keeps every
     * such message.
     */
    private static List<String> logs(String tag, String ending) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith("on") && item.msg.endsWith(ending)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** Logs in as a new visitor through the SDK's screens; returns the float ball it shows. */
    private View visitorLogin() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.login();
        final LoginActivity login = launchNext(LoginActivity.class).get();
        click(visibleFragment(login), "visitor_login_iv");
        // The count_down_pb bar shows once the visitor login has started. Then 3000 ms are passed
        // so its countdown can end and login can call back.
        waitFor(() -> {
            View bar = login.findViewById(id("count_down_pb"));
            return bar != null && bar.getVisibility() == View.VISIBLE;
        });
        passTime(3000);
        waitForResult("login onSuccess");
        // Reads the static floatBall field by reflection, the same way as ExitJobTest.
        Field field = JqGameHandler.class.getDeclaredField("floatBall");
        field.setAccessible(true);
        return (View) field.get(null);
    }
}
