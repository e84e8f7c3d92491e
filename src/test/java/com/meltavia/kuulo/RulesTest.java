/*
 * Robolectric tests of three small rules: Medley equality ignores effect order but not which
 * volume goes with which sound, Utils.createGson round-trips a Date without losing its hour, and
 * both ArgbEvaluator paths blend each 8-bit channel separately.
 */
package com.meltavia.kuulo;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Medley;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Arguments come in sound id, volume pairs, so medley(1, 30, 2, 50) builds sound 1 at volume
     * 30 and sound 2 at volume 50. A trailing odd value is dropped by the halving.
     */
    private static Medley medley(long... soundVolume) {
        Effect[] effects = new Effect[soundVolume.length / 2];
        for (int i = 0; i < effects.length; i++) {
            effects[i] = new Effect(null, (int) soundVolume[2 * i + 1], soundVolume[2 * i], null);
        }
        Medley medley = new Medley();
        medley.setEffectList(Arrays.asList(effects));
        return medley;
    }

    @Test
    public void medleysEqualBySoundsAndVolumesInAnyOrder() {
        assertEquals(medley(1, 30, 2, 50), medley(2, 50, 1, 30));
        assertEquals(medley(1, 30, 2, 50).hashCode(), medley(2, 50, 1, 30).hashCode());
        assertNotEquals(medley(1, 30, 2, 50), medley(1, 30, 2, 51));
        assertNotEquals(medley(1, 30), medley(1, 30, 2, 50));
        // Same ids and same volumes, but swapped between the sounds, so the pairs themselves are
        // compared.
        assertNotEquals(medley(1, 30, 2, 50), medley(1, 50, 2, 30));
    }

    @Test
    public void gsonDatesKeepAfternoonHours() {
        Gson gson = Utils.createGson();
        // 13 hours after the epoch, 46,800,000 ms, an afternoon hour in UTC.
        Date afternoon = new Date(13 * 3600 * 1000L);
        assertEquals(afternoon, gson.fromJson(gson.toJson(afternoon), Date.class));
    }

    @Test
    public void argbEvaluatorBlendsEachChannel() {
        int from = 0xFF102030, to = 0x7F90A0F0;
        // Linear per channel at 0.25: alpha 0xFF + (0x7F - 0xFF)/4 = 0xDF, red 0x10 + 0x20 = 0x30,
        // green 0x20 + 0x20 = 0x40, blue 0x30 + 0x30 = 0x60.
        assertEquals(0xDF304060, new ArgbEvaluator().evaluate(0.25f, from, to));
        ArgbEvaluator evaluator = ArgbEvaluator.getNewInstance();
        assertEquals(to, evaluator.evaluate(1f, from, to));
        int mid = (Integer) evaluator.evaluate(0.25f, from, to);
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xff, b = (to >>> shift) & 0xff, c = (mid >>> shift) & 0xff;
            // The new instance is only held to landing strictly between the endpoints on each of
            // the four bytes, not to the linear values above.
            assertTrue(c > Math.min(a, b) && c < Math.max(a, b));
        }
    }
}
