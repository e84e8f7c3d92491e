// Stand-in for the support library's v7 PreferenceCategory: a titled group of preferences.
package android.support.v7.preference;

import java.util.ArrayList;
import java.util.List;

public class PreferenceCategory extends Preference {
    final List<Preference> children = new ArrayList<>();

    PreferenceCategory() {
    }

    public boolean removePreference(Preference preference) {
        boolean removed = children.remove(preference);
        changed();
        return removed;
    }
}
