/*
 * Checks the exit dialog. After init and a new account login the float ball is on the window, and
 * exit shows a dialog with the quit title and the confirm and cancel labels from resources.
 * Confirming calls onExit, detaches the ball, clears the handler's static field and records the
 * process as killed. Cancelling leaves all of these alone and keeps the game open.
 */
package com.belvenor.jqgamesdk.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.View;

import com.belvenor.jqgamesdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExitJobTest extends SdkTestBase {

    /**
     * Reads JqGameHandler's private static floatBall field by reflection. It is null once the ball
     * has been released.
     */
    private static View floatBall() throws Exception {
        Field ball = JqGameHandler.class.getDeclaredField("floatBall");
        ball.setAccessible(true);
        return (View) ball.get(null);
    }

    private AlertDialog openExitDialog() throws Exception {
        initSdk();
        loginNewAccount("player01", "secret1");
        // The ball must be attached before exit, so that a later detach can only come from the
        // exit path.
        assertTrue(floatBall().isAttachedToWindow());
        game.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string("are_you_sure_quit_game"), shadowOf(dialog).getTitle().toString());
        assertEquals(string("confirm_exit"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(string("cancel_exit"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void confirmExitCallsOnExitReleasesTheBallAndEndsTheProcess() throws Exception {
        AlertDialog dialog = openExitDialog();
        // The view is captured before confirming, because the field is null afterwards and
        // detachment can then only be checked on this reference.
        View ball = floatBall();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the click run before the results are checked.
        passTime(0);
        assertTrue(game.results.contains("exit onExit"));
        assertFalse(ball.isAttachedToWindow());
        assertNull(floatBall());
        // Robolectric's killProcess only records the pid: the test JVM lives on
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void cancelExitKeepsTheGame() throws Exception {
        AlertDialog dialog = openExitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pending work is run here too, so that a queued onExit or kill would show up in the
        // assertions that follow.
        passTime(0);
        assertFalse(dialog.isShowing());
        assertFalse(game.results.contains("exit onExit"));
        assertTrue(floatBall().isAttachedToWindow());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(game.isFinishing());
    }
}
