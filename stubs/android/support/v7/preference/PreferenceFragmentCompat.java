// Stand-in for the support library's v7 PreferenceFragmentCompat: a list with one row per preference,
// read from a preferences XML; the rows follow every later change of the preferences.
package android.support.v7.preference;

import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment {
    private static final String NS = "http://schemas.android.com/apk/res/android";
    private final PreferenceCategory root = new PreferenceCategory();
    private final List<Preference> rows = new ArrayList<>();

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Preference p = rows.get(position);
            if (p.layout == 0) {
                // No layout set (e.g. a category): the title alone.
                TextView row = new TextView(getActivity());
                row.setText(p.title);
                row.setTypeface(Typeface.DEFAULT_BOLD);
                row.setPadding(32, 32, 32, 16);
                return row;
            }
            View row = LayoutInflater.from(getActivity()).inflate(p.layout, parent, false);
            TextView title = (TextView) row.findViewById(android.R.id.title);
            TextView summary = (TextView) row.findViewById(android.R.id.summary);
            if (title != null)
                title.setText(p.title);
            if (summary != null) {
                summary.setText(p.summary);
                summary.setVisibility(TextUtils.isEmpty(p.summary) ? View.GONE : View.VISIBLE);
            }
            return row;
        }
    };

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootKey is always null here, whereas the support library passes the fragment's
        // ARG_PREFERENCE_ROOT argument when one is set.
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The support library lists preferences in a RecyclerView; this stub uses a ListView, so
        // rows are clicked through performItemClick by position.
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Preference p = rows.get(position);
                if (p.clickListener != null)
                    p.clickListener.onPreferenceClick(p);
            }
        });
        return list;
    }

    /** Reads Preference and PreferenceCategory elements (key, title, summary) below the root element. */
    public void addPreferencesFromResource(int preferencesResId) {
        XmlResourceParser parser = getResources().getXml(preferencesResId);
        ArrayDeque<PreferenceCategory> groups = new ArrayDeque<>();
        groups.push(root);
        try {
            for (int event; (event = parser.next()) != XmlPullParser.END_DOCUMENT; ) {
                if (parser.getDepth() < 2)
                    continue;
                if (event == XmlPullParser.START_TAG) {
                    // Every tag other than PreferenceCategory becomes a plain Preference here,
                    // whereas the support library inflates the class each tag names, such as
                    // SwitchPreference.
                    Preference p = parser.getName().equals("PreferenceCategory")
                            ? new PreferenceCategory() : new Preference();
                    p.key = parser.getAttributeValue(NS, "key");
                    p.title = text(parser, "title");
                    p.summary = text(parser, "summary");
                    p.fragment = this;
                    groups.peek().children.add(p);
                    groups.push(p instanceof PreferenceCategory ? (PreferenceCategory) p : groups.peek());
                } else if (event == XmlPullParser.END_TAG) {
                    groups.pop();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            parser.close();
        }
        refresh();
    }

    private CharSequence text(XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(NS, name, 0);
        return id != 0 ? getResources().getText(id) : parser.getAttributeValue(NS, name);
    }

    public Preference findPreference(CharSequence key) {
        for (Preference p : rows)
            if (TextUtils.equals(key, p.key))
                return p;
        return null;
    }

    /** Lists the preferences again, categories followed by their members. */
    void refresh() {
        rows.clear();
        add(root);
        adapter.notifyDataSetChanged();
    }

    private void add(PreferenceCategory group) {
        for (Preference p : group.children) {
            rows.add(p);
            if (p instanceof PreferenceCategory)
                add((PreferenceCategory) p);
        }
    }
}
