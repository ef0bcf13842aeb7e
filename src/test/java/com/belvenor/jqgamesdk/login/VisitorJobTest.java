/*
 * Robolectric tests of visitor login. Clicking the visitor icon leads to VisitorRegisterFragment,
 * which shows a created account and password in red, saves a screenshot to external storage when
 * write permission is granted, and counts down before logging in. The tests check the countdown
 * text, the saved account and token, the game's login callback, and the float ball read by
 * reflection from a static field of JqGameHandler. They also check that leaving the activity
 * mid-countdown stops the login.
 */
package com.belvenor.jqgamesdk.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.login.visitor.VisitorRegisterFragment;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VisitorJobTest extends SdkTestBase {

    @Test
    public void visitorGetsAccountScreenshotCountdownAndLogin() throws Exception {
        initSdk();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity activity = openLoginPage();
        final Fragment page = openVisitorPage(activity);

        TextView account = text(page, "account_tv");
        assertEquals(Color.RED, account.getCurrentTextColor());
        assertEquals(Color.RED, text(page, "pwd_tv").getCurrentTextColor());
        assertFalse(text(page, "pwd_tv").getText().toString().isEmpty());
        assertEquals(string("capture_saved"), text(page, "tips_tv").getText().toString());
        assertTrue(screenshot().isFile());
        // The countdown starts at 3 and drops by one each second; entering_game is a format string
        // filled with that number.
        assertEquals(app.getString(stringId("entering_game"), "3"), text(page, "count_down_tv").getText().toString());
        passTime(1000);
        assertEquals(app.getString(stringId("entering_game"), "2"), text(page, "count_down_tv").getText().toString());
        // game.results holds one entry per callback, so a size of 1 means the login callback has
        // not come yet.
        assertEquals(1, game.results.size()); // only init so far

        // After 3.5 s in total the countdown has ended, and the login is awaited.
        passTime(2500);
        List<AccountInfo> saved = savedAccounts();
        assertEquals(1, saved.size());
        assertEquals(account.getText().toString(), saved.get(0).getAccount());
        assertEquals(string("login_type_visitor"), saved.get(0).getLoginType());
        assertEquals(saved.get(0).getToken(), SdkConfig.token);
        waitForResult("login onSuccess uid=" + saved.get(0).getUid());
        // The ball is shown after login unless init disabled it, as the next test does.
        assertNotNull(floatBall());
        assertEquals(View.VISIBLE, floatBall().getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedStorageShowsTipAndLoginGoesOnWithoutBallWhenInitDisabledIt() throws Exception {
        // The float flag is set on the test server before initSdk, so the init answer carries it.
        server.setFloatDisable("1");
        initSdk();
        LoginActivity activity = openLoginPage();
        Fragment page = openVisitorPage(activity);

        // Nothing is granted this time, so the page asks for storage. The denial is fed back with
        // the same request code it was asked with.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(string("insufficient_permissions"), text(page, "tips_tv").getText().toString());
        // Without the permission no screenshot file is written, yet the login still goes on.
        assertFalse(screenshot().exists());

        passTime(3500);
        waitForResult("login onSuccess uid=" + savedAccounts().get(0).getUid());
        assertNull(floatBall());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingDuringTheCountdownStopsIt() throws Exception {
        initSdk();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.login();
        // The activity is driven by a controller so that its lifecycle can be ended during the
        // countdown.
        ActivityController<LoginActivity> login = launchNext(LoginActivity.class);
        openVisitorPage(login.get());
        passTime(1000);
        // Destroying the activity one second in must stop the pending login, so after four seconds
        // only init has called back.
        login.pause().stop().destroy();
        passTime(3000);
        assertEquals(1, game.results.size()); // only init
    }

    private Fragment openVisitorPage(final LoginActivity activity) throws Exception {
        click(visibleFragment(activity), "visitor_login_iv");
        // Waits for a filled account field as well as the page type, since the field can be empty
        // when the page first shows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = visibleFragment(activity);
                return page instanceof VisitorRegisterFragment && text(page, "account_tv").length() > 0;
            }
        });
        return visibleFragment(activity);
    }

    private static TextView text(Fragment page, String idName) {
        return (TextView) page.getView().findViewById(id(idName));
    }

    private static int stringId(String name) {
        return AppUtils.getResourceId(name, "string");
    }

    /**
     * The path is the file_name string as a folder under external storage, with the screenshot
     * name inside it.
     */
    private static File screenshot() {
        return new File(new File(Environment.getExternalStorageDirectory(), string("file_name")),
                string("user_info_screenshot_name"));
    }

    private static View floatBall() throws Exception {
        // floatBall is static, so get(null) reads it without an instance, and null means no ball
        // was created.
        Field ball = JqGameHandler.class.getDeclaredField("floatBall");
        ball.setAccessible(true);
        return (View) ball.get(null);
    }
}
