/*
 * Robolectric tests of LaunchActivity and the purchase path, each starting from Host.setUp, which
 * points the app at a local stub server. A first start must download only the free sounds. A first
 * start with no network must stay on an error. A successful purchase must store its token and
 * restart the sync with premium. A failed purchase must only show an error.
 */
package com.meltavia.kuulo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.meltavia.kuulo.Host;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Sound;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.setUp();
    }

    /**
     * Launches LaunchActivity with the given intent, runs the looper until it starts another
     * activity, and requires that activity to be MainActivity.
     */
    private Intent syncThenNext(Intent intent) throws Exception {
        Host.launch(LaunchActivity.class, intent);
        Intent next = Host.nextActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void syncsCatalogueAndDownloadsFreeSoundsOnly() throws Exception {
        syncThenNext(new Intent());
        int n = 0;
        for (Sound s : DbManager.getInstance().getSoundDao().loadAll()) {
            n++;
            // Premium exactly when the path is null: free sounds get a file, and premium ones stay
            // locked.
            assertEquals(s.getPremium(), s.getPath() == null);
            assertTrue(s.getPremium() || new File(s.getPath()).length() > 0);
        }
        // The stub catalogue's 24 sounds must all be stored.
        assertEquals(24, n);
    }

    @Test
    public void firstStartWithoutNetworkSaysSoAndStays() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LaunchActivity launch = Host.launch(LaunchActivity.class, new Intent());
        assertEquals(app.getString(R.string.no_internet_connection),
                ((TextView) launch.findViewById(R.id.status)).getText().toString());
        assertFalse(launch.isFinishing());
        // Without stored sounds there is nothing to fall back on, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Later starts go on with the stored sounds.
        Host.seedSounds();
        assertTrue(Host.launch(LaunchActivity.class, new Intent()).isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseStoresTokenAndRestartDownloadsPremium() throws Exception {
        MainActivity main = Host.startMain(true);
        // A result carrying purchase JSON with a purchaseToken counts as success.
        main.onActivityResult(Utils.BUY_PREMIUM_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"t1\"}"));
        assertEquals("t1", app.getSharedPreferences("values", 0).getString("token", null));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("premium", false));
        syncThenNext(next);
        for (Sound s : DbManager.getInstance().getSoundDao().loadAll()) {
            assertTrue(new File(s.getPath()).length() > 0);
            // Free sounds keep their seeded stubs/ paths; premium ones now point at newly
            // downloaded files.
            assertEquals(s.getPremium(), !s.getPath().startsWith("stubs/")); // free ones kept
        }
    }

    @Test
    public void failedPurchaseShowsBuyError() throws Exception {
        SettingsActivity settings = Host.launch(SettingsActivity.class, new Intent());
        // A non-zero RESPONSE_CODE and then unparseable purchase data are two separate failures,
        // each expected to toast buy_error without storing a token.
        settings.onActivityResult(Utils.BUY_PREMIUM_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 1));
        settings.onActivityResult(Utils.BUY_PREMIUM_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "bad"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.buy_error), ShadowToast.getTextOfLatestToast());
        assertNull(app.getSharedPreferences("values", 0).getString("token", null));
        assertFalse(settings.isFinishing());
    }
}
