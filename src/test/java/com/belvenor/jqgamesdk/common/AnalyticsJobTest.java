/*
 * Checks that init, app start, registration and screen changes reach the analytics helpers, by
 * reading back what they wrote to the Robolectric log under the tags GDTAction, TeaAgent and
 * EventUtils. One test runs init and an account registration. The other two register a visitor and
 * a phone number from the first login page and check the register type each one reports.
 */
package com.belvenor.jqgamesdk.common;

import android.Manifest;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.init.InitActivity;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.first.FirstLoginFragment;
import com.belvenor.jqgamesdk.login.phone.PhoneLoginFragment;
import com.belvenor.jqgamesdk.login.phone.register.PhoneRegisterFragment;
import com.belvenor.jqgamesdk.utils.AppUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** The GDT and ByteDance stand-ins log what they are told (tags GDTAction, TeaAgent, EventUtils). */
public class AnalyticsJobTest extends SdkTestBase {

    /**
     * Collects the message of each log entry for the tag, in log order. Earlier entries from the
     * same test are included, which is why the assertions use contains rather than exact lists.
     */
    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void helpersHearInitStartAppRegisterAndScreens() throws Exception {
        // READ_PHONE_STATE is granted beforehand, so init does not stop at a permission request.
        grant(Manifest.permission.READ_PHONE_STATE);
        game.init();
        ActivityController<InitActivity> init = launchNext(InitActivity.class);
        waitForResult("init onSuccess");
        // GDT must be initialized with the action set id and secret key from resources, followed
        // by a START_APP action.
        assertTrue(logs("GDTAction").contains("init: " + string("gdt_user_action_set_id") + ", " + string("gdt_app_secret_key")));
        assertTrue(logs("GDTAction").contains("logAction: START_APP"));
        // The expected channel is the game_id resource, and aid is fixed at 1001 in the expected
        // line.
        assertTrue(logs("TeaAgent").contains("init: appName=" + string("byte_dance_app_name") + ", channel=" + string("game_id") + ", aid=1001"));
        // Launching InitActivity gave an onResume line with its class name, and pausing it must
        // add the matching onPause line.
        init.pause();
        assertTrue(logs("TeaAgent").contains("onResume: " + InitActivity.class.getName()));
        assertTrue(logs("TeaAgent").contains("onPause: " + InitActivity.class.getName()));

        // Registering a new account must log REGISTER, the JQ register type with true, and the
        // returned uid as the unique user id.
        String uid = loginNewAccount("player01", "secret1");
        assertTrue(logs("GDTAction").contains("logAction: REGISTER"));
        assertTrue(logs("EventUtils").contains("setRegister: " + string("byte_dance_register_type_jq") + ", true"));
        assertTrue(logs("TeaAgent").contains("setUserUniqueID: " + uid));
    }

    /**
     * Initializes, starts login and waits until the first login fragment is showing. Both register
     * tests start from this page.
     */
    private LoginActivity firstLoginPage() throws Exception {
        initSdk();
        game.login();
        final LoginActivity login = launchNext(LoginActivity.class).get();
        waitFor(() -> visibleFragment(login) instanceof FirstLoginFragment);
        return login;
    }

    @Test
    public void visitorRegisterIsReported() throws Exception {
        LoginActivity login = firstLoginPage();
        // The visitor icon registers a visitor. The test waits for the EventUtils line, since it
        // comes only after the server answers.
        click(visibleFragment(login), "visitor_login_iv");
        waitFor(() -> logs("EventUtils").contains("setRegister: " + string("byte_dance_register_type_visitor") + ", true"));
        assertTrue(logs("GDTAction").contains("logAction: REGISTER"));
    }

    @Test
    public void phoneRegisterIsReported() throws Exception {
        final LoginActivity login = firstLoginPage();
        // The phone path goes number, next, request code, type the code the server recorded for
        // that number and purpose, then login. Each step waits for the fragment it leads to.
        click(visibleFragment(login), "phone_login_iv");
        waitFor(() -> visibleFragment(login) instanceof PhoneLoginFragment);
        type(visibleFragment(login), "phone_num_et", "13800000001");
        click(visibleFragment(login), "next_step_btn");
        waitFor(() -> visibleFragment(login) instanceof PhoneRegisterFragment);
        click(visibleFragment(login), "get_verification_code_btn");
        waitFor(() -> server.lastCode("13800000001", "verification_code_phone_login") != null);
        type(visibleFragment(login), "verification_code_et", server.lastCode("13800000001", "verification_code_phone_login"));
        click(visibleFragment(login), "login_btn");
        // The clock is moved by the delayed_login_duration integer resource so that the delayed
        // login can finish and call back.
        passTime(AppUtils.getInteger(AppUtils.getResourceId("delayed_login_duration", "integer")));
        waitForResult("login onSuccess");
        assertTrue(logs("GDTAction").contains("logAction: REGISTER"));
        assertTrue(logs("EventUtils").contains("setRegister: " + string("byte_dance_register_type_mobile") + ", true"));
    }
}
