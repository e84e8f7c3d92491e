/*
 * Robolectric test of the upgrade dialog. Tapping tile 16 on the main activity opens an
 * UpgradeDialogFragment tagged upgrade that lists eight sounds, those at indexes 16 to 23 of the
 * sound table, each with a preview button. A preview streams from the server's preview folder into
 * previewPlayer. Without an active network, a toast is shown instead.
 */
package com.meltavia.kuulo.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.meltavia.kuulo.Config;
import com.meltavia.kuulo.Host;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.activities.MainActivity;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Sound;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @Test
    public void lockedTileListsPremiumSoundsWithPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Host.startMain(true);
        // The dialog is added through the framework FragmentManager, so the looper must run before
        // findFragmentByTag can see it.
        Host.tile(main, 16).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UpgradeDialogFragment dialog = (UpgradeDialogFragment) main.getFragmentManager().findFragmentByTag("upgrade");
        List<Sound> sounds = DbManager.getInstance().getSoundDao().loadAll();
        // Child i describes sounds.get(16 + i), so the dialog keeps loadAll order starting at
        // index 16.
        assertEquals(8, dialog.soundEffectsContainer.getChildCount());
        for (int i = 0; i < 8; i++)
            assertEquals(sounds.get(16 + i).getDescription(), ((TextView) dialog.soundEffectsContainer.getChildAt(i)
                    .findViewById(R.id.sound_effect_description)).getText().toString());

        dialog.soundEffectsContainer.getChildAt(0).findViewById(R.id.preview_play).performClick();
        assertFalse(dialog.previewPlayer.isPlaying()); // prepared off the UI thread, then started
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.previewPlayer.isPlaying());
        // The preview source is SERVER_URL, then static/sounds/preview/, then the sound's name and
        // .ogg; a sound named rain, for example, gives static/sounds/preview/rain.ogg after the
        // server URL.
        assertEquals(DataSource.toDataSource(Config.SERVER_URL + "static/sounds/preview/" + sounds.get(16).getName() + ".ogg"),
                shadowOf(dialog.previewPlayer).getDataSource());
        // With no active network the second preview does not start, and the no-internet toast is
        // shown instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog.soundEffectsContainer.getChildAt(1).findViewById(R.id.preview_play).performClick();
        assertEquals(app.getString(R.string.no_internet_connection_preview), ShadowToast.getTextOfLatestToast());
    }
}
