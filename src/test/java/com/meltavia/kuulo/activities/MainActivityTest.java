/*
 * Robolectric test of the rating prompt. Each launch of MainActivity counts, and the dialog
 * appears after Config.RATE_LAUNCH_TIMES launches. Choosing the neutral button postpones it for
 * Config.RATE_LATER_LAUNCH_TIMES more launches.
 */
package com.meltavia.kuulo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.meltavia.kuulo.Config;
import com.meltavia.kuulo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MainActivity launch() {
        return Host.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static boolean rates(MainActivity a) {
        return a.getFragmentManager().findFragmentByTag("rate") != null;
    }

    @Test
    public void rateDialogAfterLaunchCountAndLaterPostponesIt() throws Exception {
        MainActivity a = Host.startMain(true);
        // startMain is the first launch and each pass relaunches. Launches 1 to RATE_LAUNCH_TIMES
        // show nothing, and the next one, left in a after the loop, shows the dialog.
        for (int i = 0; i < Config.RATE_LAUNCH_TIMES; i++, a = launch())
            assertFalse(rates(a));
        assertTrue(rates(a));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The neutral button is the postponing choice; the idle lets the dismissal run.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        for (int i = 0; i < Config.RATE_LATER_LAUNCH_TIMES; i++)
            assertFalse(rates(launch()));
        assertTrue(rates(launch()));
    }
}
