/*
 * Robolectric tests of SettingsFragment inside SettingsActivity. open builds the activity through
 * Host and takes its preference ListView. click finds a preference's row by identity in that
 * list's adapter, clicks it, runs the looper and returns the newest AlertDialog. The tests cover
 * the initial-volume dialog and how it affects sounds started later, the licence dialog, and the
 * premium row. The premium row depends on BillingService answering unpaid unless setOwnedPurchase
 * was given a purchase, and unpaid resets this after each test.
 */
package com.meltavia.kuulo.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.meltavia.kuulo.Host;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.activities.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsFragment fragment;
    private ListView list;

    @After
    public void unpaid() {
        // The owned purchase lives in a static field of BillingService, so it is cleared after
        // every test to keep the next one unpaid.
        BillingService.setOwnedPurchase(null);
    }

    private void open() throws Exception {
        Host.setUp();
        SettingsActivity activity = Host.launch(SettingsActivity.class, new Intent());
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The first child of the fragment's view must be the preference ListView, or this cast
        // fails.
        list = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }

    private AlertDialog click(String key) {
        // The loop has no upper bound, so a key with no row runs past the adapter's last item and
        // fails there instead of returning.
        for (int i = 0; ; i++)
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                // Returns the last AlertDialog shown, so for a row that opens none, such as
                // premium, the result is not the clicked row's dialog and is ignored.
                return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            }
    }

    @Test
    public void initialVolumeIsStoredAndStartsNewEffects() throws Exception {
        open();
        AlertDialog dialog = click("initial_volume");
        ((SeekBar) shadowOf(dialog).getView()).setProgress(70);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button stores the slider value under initial_volume; the default 0 would
        // only appear if nothing was written.
        assertEquals(70, PreferenceManager.getDefaultSharedPreferences(app).getInt("initial_volume", 0));
        // Row 0 is the initial-volume preference, and its summary now shows the stored 70.
        assertEquals("70", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(android.R.id.summary)).getText().toString());
        // A newly started main activity reads the stored value, so its first sound effect starts
        // at volume 70.
        HomeFragment home = Host.page(Host.startMain(true), 0);
        assertEquals(70, home.soundEffects.get(0).getEffect().getVolume());
    }

    @Test
    public void licenceDialogOpens() throws Exception {
        open();
        assertEquals(app.getString(R.string.licenses_title), shadowOf(click("license")).getTitle().toString());
    }

    @Test
    public void premiumRowUntilOwnedAndBuyingUnpaidFails() throws Exception {
        open();
        // While unpaid, BillingService answers a buy request with code 3, and the fragment reports
        // this with the buy_error toast.
        click("premium");
        assertEquals(app.getString(R.string.buy_error), ShadowToast.getTextOfLatestToast());
        // Once a premium purchase is owned, reopening the screen drops the premium row while other
        // rows, such as rate, stay listed.
        BillingService.setOwnedPurchase("{\"productId\":\"premium\",\"purchaseState\":0,\"purchaseToken\":\"t\"}");
        open();
        assertNull(fragment.findPreference("premium"));
        assertNotNull(fragment.findPreference("rate"));
    }
}
