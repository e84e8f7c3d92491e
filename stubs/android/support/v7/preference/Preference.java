// Stand-in for the support library's v7 Preference: one row of a PreferenceFragmentCompat.
package android.support.v7.preference;

public class Preference {
    String key;
    CharSequence title;
    CharSequence summary;
    int layout;
    OnPreferenceClickListener clickListener;
    PreferenceFragmentCompat fragment;

    /**
     * Takes no Context, unlike the support library's constructors; only this package builds
     * preferences.
     */
    Preference() {
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public void setLayoutResource(int layoutResId) {
        layout = layoutResId;
        changed();
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        changed();
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        clickListener = listener;
    }

    void changed() {
        if (fragment != null)
            fragment.refresh();
    }
}
