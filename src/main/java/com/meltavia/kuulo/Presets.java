/*
 * Builds a Medley of sound Effects from JSON preset strings grouped by mood. Each preset is an
 * array of [soundId, volume] pairs. makeMedley picks the group for the given Preset and tries its
 * presets in shuffled order. It keeps the first preset whose every id resolves through
 * Utils.getSoundById to a Sound with a non-null path. If no preset qualifies, the Medley gets an
 * empty effect list.
 */
package com.meltavia.kuulo;

import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Medley;
import com.meltavia.kuulo.models.Sound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Presets {
    /**
     * Each entry is read as [soundId, volume] pairs; for example, "[[3,90],[13,50]]" becomes sound
     * 3 at volume 90 and sound 13 at volume 50.
     */
    public static String[] work = new String[]{
            "[[3,90],[13,50]]",
            "[[9,90],[3,50]]",
            "[[4,50],[1,50]]",
            "[[4,75],[9,30]]",
            "[[6,75]]",
            "[[23,50]]",
            "[[2,60],[9,15],[8,60]]",
            "[[21,35]]",
            "[[14,35],[17,40]]",
            "[[3,60],[1,15]]",
            "[[10,40],[9,30]]",
    };
    public static String[] relax = new String[]{
            "[[7,15],[3,90]]",
            "[[2,30],[8,75]]",
            "[[18,50]]",
            "[[5,40],[7,20]]",
            "[[20,40],[11,50]]",
            "[[9,50],[10,50]]",
            "[[9,35],[19,50]]",
            "[[1,12],[12,40]]",
            "[[3,75],[14,50],[13,25]]",
            "[[1,60],[13,30]]",
            "[[8,20],[5,60]]",
            "[[11,20],[7,15]]",
            "[[15,50]]",
            "[[14,60],[3,50]]",
            "[[5,25]]",
    };
    /**
     * Several sleep entries repeat relax entries, so in all they appear twice and are more likely
     * to be tried first under ANY.
     */
    public static String[] sleep = new String[]{
            "[[23,30]]",
            "[[24,30]]",
            "[[16,30]]",
            "[[11,20],[7,15]]",
            "[[15,50]]",
            "[[14,60],[3,50]]",
            "[[5,25]]",
            "[[17,50]]",
    };
    /**
     * This must stay below work, relax and sleep, because static fields are set in textual order
     * and an earlier declaration would pass nulls to concatenateArrays.
     */
    public static String[] all = Utils.concatenateArrays(work, Utils.concatenateArrays(relax, sleep));

    public static Medley makeMedley(Preset preset, List<Sound> sounds) {
        // RELAX is the starting value, and every enum value reassigns it; a null preset throws
        // NullPointerException at the switch.
        String[] presets = relax;
        switch (preset) {
            case RELAX:
                presets = relax;
                break;
            case WORK:
                presets = work;
                break;
            case SLEEP:
                presets = sleep;
                break;
            case ANY:
                presets = all;
                break;
        }
        Medley medley = new Medley();
        List<Effect> effects = new ArrayList<>();
        // Try the presets in random order until one has all of its sounds available
        List<String> order = new ArrayList<>(Arrays.asList(presets));
        // The presets are shuffled in a copied list so the static array keeps its order.
        Collections.shuffle(order);
        for (String preset_string : order) {
            try {
                JSONArray jMedley = new JSONArray(preset_string);
                int m_size = jMedley.length();
                // i is declared outside the loop so that i == m_size afterwards shows the loop
                // finished without a break.
                int i;
                for (i = 0; i < m_size; i++) {
                    JSONArray jSoundEffect = jMedley.getJSONArray(i);
                    long soundId = jSoundEffect.getLong(0);
                    Sound sound = Utils.getSoundById(sounds, soundId);
                    // An unknown id, or a sound with no path, ends this preset.
                    if (sound == null || sound.getPath() == null)
                        break;
                    Effect effect = new Effect();
                    effect.setSound(sound);
                    effect.setVolume(jSoundEffect.getInt(1));
                    effects.add(effect);
                }
                // After a partial match, the effects added so far are cleared before the next
                // preset is tried; an empty array "[]" would match at once with no effects.
                if (i == m_size)
                    break;
                else
                    effects.clear();
            } catch (JSONException e) {
                // Malformed JSON is logged, and the loop moves on to the next preset.
                e.printStackTrace();
            }
        }
        // If no preset matched, effects is empty here.
        medley.setEffectList(effects);
        return medley;
    }

    public enum Preset {
        RELAX,
        WORK,
        SLEEP,
        ANY
    }
}
