package com.meltavia.kuulo;

import static org.junit.Assert.*;

import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Sound;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PresetsTest {
    @Test
    public void makeMedleyNeverPicksLockedSound() throws Exception {
        // Odd ids have a path (free or bought), even ones are locked, free or premium.
        List<Sound> sounds = new ArrayList<>();
        for (long id = 1; id <= 24; id++)
            sounds.add(new Sound(id, "s" + id, "", id > 16, id % 2 == 1 ? "p" : null));
        for (Presets.Preset p : Presets.Preset.values())
            for (int i = 0; i < 100; i++) {
                List<Effect> effects = Presets.makeMedley(p, sounds).getEffectList();
                assertFalse(effects.isEmpty());
                for (Effect e : effects)
                    assertNotNull(e.getSound().getPath());
            }
    }

    /**
     * The timeout turns a medley that never ends, when no preset fits, into a failure instead of a
     * hang.
     */
    @Test(timeout = 10000)
    public void makeMedleySkipsMissingSoundsAndEndsWhenNoPresetFits() throws Exception {
        // Sounds 17..24 are not in the list at all; with no sounds no preset fits.
        List<Sound> sounds = new ArrayList<>();
        for (long id = 1; id <= 16; id++)
            sounds.add(new Sound(id, "s" + id, "", false, "p"));
        for (int i = 0; i < 100; i++)
            for (Effect e : Presets.makeMedley(Presets.Preset.SLEEP, sounds).getEffectList())
                assertNotNull(e.getSound());
        assertTrue(Presets.makeMedley(Presets.Preset.ANY, new ArrayList<Sound>()).getEffectList().isEmpty());
    }
}
