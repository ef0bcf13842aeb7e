package com.belvenor.jqgamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belvenor.jqgamesdk.common.JqGameHandler;
import com.belvenor.jqgamesdk.example.ExampleGameActivity;
import com.belvenor.jqgamesdk.state.SdkConfig;
import com.belvenor.jqgamesdk.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import platform.PlatformServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared harness: the platform server stand-in on the base-url port, the example game as host,
 * and the host's part of Android (launching what the SDK starts, idling the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer server;
    protected Application app;
    protected ExampleGameActivity game;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSdkState();
        // the server listens where the SDK's base-url setting points
        server = PlatformServer.start(Uri.parse(string("base_url")).getPort());
        // the host declares its activity in its own manifest
        ActivityInfo info = new ActivityInfo();
        info.name = ExampleGameActivity.class.getName();
        info.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    @After
    public void tearDownHost() {
        server.stop();
    }

    protected static void resetSdkState() throws Exception {
        for (String name : new String[]{"initialized", "loggedIn"}) {
            Field field = JqGameHandler.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        Field ball = JqGameHandler.class.getDeclaredField("floatBall");
        ball.setAccessible(true);
        ball.set(null, null);
        SdkConfig.token = "";
        SdkConfig.account = "";
        SdkConfig.floatBallDisabled = false;
        SdkConfig.userNames = null;
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** Runs the main looper (and its clock) until the condition holds or 10 s of real time pass. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the SDK's delays (splash, delayed login, countdowns) run. */
    protected void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void waitForResult(final String prefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String line : game.results) {
                    if (line.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The host's part of startActivity: launches what the SDK asked for last. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> ActivityController<A> launchNext(Class<A> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(game).getNextStartedActivity();
        }
        assertTrue("no activity started", intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Init through the example game, granting the phone-state permission. */
    protected void initSdk() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        final Activity init = launchNext(com.belvenor.jqgamesdk.init.InitActivity.class).get();
        waitForResult("init onSuccess");
        // the splash plays out, so it moves the clock no more in the test's own steps
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return init.isFinishing();
            }
        });
    }

    /** game.login() and the login screen it starts. */
    protected com.belvenor.jqgamesdk.login.LoginActivity openLoginPage() {
        game.login();
        return launchNext(com.belvenor.jqgamesdk.login.LoginActivity.class).get();
    }

    /** A visitor registers through the first-login screen; returns the accounts then saved on the device. */
    protected java.util.List<com.belvenor.jqgamesdk.bean.AccountInfo> registerVisitor() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int before = game.results.size();
        click(visibleFragment(openLoginPage()), "visitor_login_iv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                passTime(1000); // the countdown after the account is shown
                return game.results.size() > before;
            }
        });
        assertTrue(game.results.get(before), game.results.get(before).startsWith("login onSuccess"));
        return savedAccounts();
    }

    /** The view under root that shows exactly text, or null. */
    protected static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The accounts the SDK saved on the device, newest first. */
    protected static java.util.List<com.belvenor.jqgamesdk.bean.AccountInfo> savedAccounts() {
        java.util.List<com.belvenor.jqgamesdk.bean.AccountInfo> list = new java.util.ArrayList<>();
        com.belvenor.jqgamesdk.report.AccountCursor cursor = new com.belvenor.jqgamesdk.report.AccountCursor(
                com.belvenor.jqgamesdk.report.AccountDao.queryAccounts());
        while (cursor.moveToNext()) {
            list.add(cursor.toAccountInfo());
        }
        cursor.close();
        return list;
    }

    /** Account icon of the first-login page: the account screen, once the name list has come. */
    protected Fragment openAccountScreen(final FragmentActivity login) throws Exception {
        click(visibleFragment(login), "jq_account_login_iv");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleFragment(login) instanceof com.belvenor.jqgamesdk.login.jqaccount.JqAccountRegisterOrLoginFragment;
            }
        });
        return visibleFragment(login);
    }

    /** Registers a new account through the SDK's account screen; returns the uid the game got. */
    protected String loginNewAccount(String name, String pwd) throws Exception {
        game.login();
        final com.belvenor.jqgamesdk.login.LoginActivity login = launchNext(com.belvenor.jqgamesdk.login.LoginActivity.class).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleFragment(login) instanceof com.belvenor.jqgamesdk.login.first.FirstLoginFragment;
            }
        });
        Fragment account = openAccountScreen(login);
        type(account, "jq_account_et", name);
        type(account, "pwd_et", pwd);
        click(account, "register_or_login_btn");
        passTime(AppUtils.getInteger(AppUtils.getResourceId("delayed_login_duration", "integer")));
        waitForResult("login onSuccess uid=");
        String uid = null;
        for (String line : game.results) {
            if (line.startsWith("login onSuccess uid=")) {
                uid = line.substring("login onSuccess uid=".length());
            }
        }
        return uid;
    }

    protected static String string(String name) {
        return AppUtils.getString(AppUtils.getResourceId(name, "string"));
    }

    protected static int id(String name) {
        return AppUtils.getResourceId(name, "id");
    }

    protected static Fragment visibleFragment(FragmentActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                shown = fragment;
            }
        }
        return shown;
    }

    protected static void click(Fragment fragment, String idName) {
        View view = fragment.getView().findViewById(id(idName));
        view.performClick();
    }

    protected static void type(Fragment fragment, String idName, String text) {
        ((TextView) fragment.getView().findViewById(id(idName))).setText(text);
    }
}
