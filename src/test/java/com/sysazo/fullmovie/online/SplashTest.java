/*
 * Robolectric tests of the launch activity bountygreat. launch() resolves the package's launcher
 * intent, builds and sets up bountygreat with it, and checks that the content view holds one
 * child. StartTest reuses it too. The test here starts no TestServer, waits for the first dialog,
 * presses OK and checks that nothing else was started.
 */
package com.sysazo.fullmovie.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    static ActivityController<bountygreat> launch() {
        // Fails early unless Robolectric created bountyjosh as the application, so every later
        // check runs under that class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof bountyjosh);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sysazo.fullmovie.online");
        ActivityController<bountygreat> controller = Robolectric.buildActivity(bountygreat.class, launch).setup();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
        return controller;
    }

    @Test
    public void serverDownShowsTheErrorDialogAndOkCloses() {
        bountygreat splash = launch().get();
        // waitFor idles the main looper between checks until any dialog exists, and fails after 15
        // seconds.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the dialog's state and any activity start are final
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Null means the splash started no other activity once OK was pressed.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
