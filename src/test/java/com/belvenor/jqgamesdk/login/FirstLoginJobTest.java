/*
 * Robolectric test that, with no saved account, the login activity first shows FirstLoginFragment
 * with the visitor, phone and account icons visible. A back key press neither replaces that page
 * nor finishes the activity.
 */
package com.belvenor.jqgamesdk.login;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.login.first.FirstLoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FirstLoginJobTest extends SdkTestBase {

    @Test
    public void loginWithoutSavedAccountOffersVisitorPhoneAndAccount() throws Exception {
        initSdk();
        LoginActivity activity = openLoginPage();
        Fragment page = visibleFragment(activity);
        assertTrue(page instanceof FirstLoginFragment);
        for (String icon : new String[]{"visitor_login_iv", "phone_login_iv", "jq_account_login_iv"}) {
            assertEquals(View.VISIBLE, page.getView().findViewById(id(icon)).getVisibility());
        }
        // the back key is kept: the page stays and the activity goes on
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both key events are dispatched and time is passed so any handling runs before the page
        // is compared by identity.
        passTime(100);
        assertSame(page, visibleFragment(activity));
        assertFalse(activity.isFinishing());
    }
}
