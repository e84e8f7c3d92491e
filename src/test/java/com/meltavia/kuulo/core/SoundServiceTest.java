/*
 * Robolectric test of SoundService. Registering an effect for a sound already in use replaces the
 * older effect. Toggling a SoundEffect while the service is paused resumes both.
 */
package com.meltavia.kuulo.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltavia.kuulo.Host;
import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Sound;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundServiceTest {
    private static Effect effect(Sound sound) {
        Effect e = new Effect();
        e.setSound(sound);
        return e;
    }

    @Test
    public void oneEffectPerSoundAndToggleResumesPausedService() throws Exception {
        SoundService s = Host.setUp();
        List<Sound> sounds = Host.seedSounds();
        Effect a = effect(sounds.get(0)), b = effect(sounds.get(1)), c = effect(sounds.get(0));
        s.registerEffect(a);
        s.registerEffect(b);
        s.registerEffect(c);
        // a is dropped and c is appended after b, so the list keeps at most one effect per sound.
        assertEquals(Arrays.asList(b, c), s.getEffects());
        assertTrue(!a.isRegistered() && c.isRegistered());

        SoundEffect fire = new SoundEffect(RuntimeEnvironment.getApplication(), sounds.get(6), s);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fire.play());
        s.pause();
        assertFalse(fire.getMediaPlayer().isPlaying());
        // toggle on a paused service returns RESUMED and unpauses the whole service, not only this
        // effect.
        assertEquals(SoundEffect.RESUMED, fire.toggle());
        assertTrue(!s.isPaused() && fire.isEnabled() && fire.getMediaPlayer().isPlaying());
    }
}
