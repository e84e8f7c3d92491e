/*
 * Robolectric test for the main activity's sound grid. Tapping tile 0 starts and stops its
 * SoundEffect, and moving the tile's slider sets the effect's volume. start builds the activity
 * through Host before the test.
 */
package com.meltavia.kuulo.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.meltavia.kuulo.Host;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.activities.MainActivity;
import com.meltavia.kuulo.core.SoundEffect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundGridTest {
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void start() throws Exception {
        activity = Host.startMain(true);
        home = Host.page(activity, 0);
    }

    @Test
    public void tapPlaysAndStopsSoundAndSliderSetsVolume() {
        SoundEffect rain = home.soundEffects.get(0);
        Host.tile(activity, 0).performClick();
        // The looper runs before checking so posted work can finish; playback also gives
        // Host.service a foreground notification.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rain.isEnabled());
        assertTrue(rain.getMediaPlayer().isPlaying());
        assertNotNull(shadowOf(Host.service).getLastForegroundNotification());

        ((SeekBar) Host.tile(activity, 0).findViewById(R.id.sound_effect_volume)).setProgress(80);
        assertEquals(80, rain.getEffect().getVolume());

        // The second tap stops playback right away, with no looper run needed before the checks.
        Host.tile(activity, 0).performClick();
        assertFalse(rain.isEnabled());
        assertFalse(rain.getMediaPlayer().isPlaying());
    }
}
