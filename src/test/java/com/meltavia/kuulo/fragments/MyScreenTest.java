/*
 * Robolectric tests for the page that lists stored medleys. Each test starts the main activity
 * through Host and plays sounds by tapping tiles on the home page. It then clicks bookmark, stop
 * or relax and checks both the database and the medleys grid. The helpers run the main looper
 * after every click, find tiles and grid rows, and query MedleyDao directly for bookmarked or
 * recent medleys. The counts asserted, such as 1 after the first bookmark, rely on the database
 * holding no medleys when start returns.
 */
package com.meltavia.kuulo.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.meltavia.kuulo.Host;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.activities.MainActivity;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Medley;
import com.meltavia.kuulo.models.MedleyDao;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyScreenTest {
    private MainActivity activity;
    private HomeFragment home;
    private View noItems;

    @Before
    public void start() throws Exception {
        activity = Host.startMain(true);
        // Page 0 is the HomeFragment whose soundEffects the tests compare with tiles by index,
        // e.g. tile 0 with soundEffects.get(0).
        home = Host.page(activity, 0);
        // The empty-state view: the tests expect it VISIBLE while no medley is listed and GONE
        // once one is.
        noItems = activity.findViewById(R.id.no_items_layout);
    }

    // ButterKnife's click debouncing re-enables clicks through a post: run it each time.
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void tap(int tile) {
        click(Host.tile(activity, tile));
    }

    private GridView rows() {
        return (GridView) activity.findViewById(R.id.medleys);
    }

    private String title(int row) {
        TextView title = (TextView) rows().getChildAt(row).findViewById(R.id.section_title_text);
        // Gives null when the row's section title is not VISIBLE, so a non-null result marks a row
        // that shows a section heading.
        return title.getVisibility() == View.VISIBLE ? title.getText().toString() : null;
    }

    private List<Medley> stored(boolean recent) {
        MedleyDao dao = DbManager.getInstance().getMedleyDao();
        // With recent true this selects medleys whose Recent flag is set, otherwise those with
        // Bookmarked set; it reads the database, not the grid, so it checks what was stored.
        return dao.queryBuilder().where((recent ? MedleyDao.Properties.Recent
                : MedleyDao.Properties.Bookmarked).eq(true)).list();
    }

    @Test
    public void bookmarkStoresListsAndDeletesMixAndIconFollows() {
        View bookmark = activity.findViewById(R.id.bookmark);
        // Plays tile 0 alone and bookmarks that mix; the bookmark icon's selected state then
        // tracks whether the mix now playing matches a stored bookmark.
        tap(0);
        click(R.id.bookmark);
        assertTrue(bookmark.isSelected());
        List<Medley> saved = stored(false);
        assertEquals(1, saved.size());
        assertEquals(home.soundEffects.get(0).getSound().getId(),
                saved.get(0).getEffectList().get(0).getSound().getId());
        assertEquals(View.GONE, noItems.getVisibility());
        assertEquals(1, rows().getChildCount());

        // Tapping tile 1 changes the playing mix to one with no bookmark, so the icon clears;
        // tapping it again returns to the bookmarked mix and the icon is selected again.
        tap(1);
        assertFalse(bookmark.isSelected());
        tap(1);
        assertTrue(bookmark.isSelected());

        // Removing the bookmark deletes the medley together with its effect rows, so both DAO
        // counts drop to 0 and the empty state shows again.
        click(R.id.bookmark);
        assertFalse(bookmark.isSelected());
        assertEquals(0, DbManager.getInstance().getMedleyDao().count());
        assertEquals(0, DbManager.getInstance().getEffectDao().count());
        assertEquals(View.VISIBLE, noItems.getVisibility());
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void stopAndSwitchRecordThreeDistinctRecents() {
        // Stopping stores the playing mix as a recent medley; stopping the same mix a second time
        // does not add another entry.
        tap(0);
        click(R.id.stop);
        assertEquals(1, stored(true).size());
        tap(0);
        click(R.id.stop); // the same mix again
        assertEquals(1, stored(true).size());

        tap(1);
        click(R.id.relax); // switching records the thunder mix
        click(R.id.stop);
        // Three recents now: the first mix, the one stored when switching, and the one stopped
        // after the switch.
        assertEquals(3, stored(true).size());
        // A fourth distinct mix keeps the count at 3 and drops the oldest entry, which the loop
        // below checks by sound id and volume.
        tap(3);
        click(R.id.stop);
        List<Medley> recents = stored(true);
        assertEquals(3, recents.size());
        assertEquals(3, rows().getChildCount());
        for (Medley medley : recents) // the oldest, rain at 30, is gone
            for (Effect effect : medley.getEffectList())
                assertFalse(effect.getSoundId() == 1 && effect.getVolume() == 30);
    }

    @Test
    public void recreatedViewListsEachMixOnce() {
        tap(0);
        click(R.id.stop);
        tap(1);
        click(R.id.bookmark);
        // Detaching and reattaching MyFragment rebuilds its view; two rows, one recent and one
        // bookmarked, show the rebuilt list did not add the medleys a second time.
        FragmentManager fragments = activity.getSupportFragmentManager();
        MyFragment my = Host.page(activity, 1);
        fragments.beginTransaction().detach(my).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(my).commit();
        fragments.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows().getChildCount());
    }

    @Test
    public void sectionsEmptyStateAndTapPlays() {
        assertEquals(View.VISIBLE, noItems.getVisibility());
        tap(0);
        click(R.id.stop);
        tap(1);
        click(R.id.bookmark);
        // Row 0 heads the recent section and row 1 the bookmarked section, each showing its title.
        assertEquals(activity.getString(R.string.recent_medleys_list_title), title(0));
        assertEquals(activity.getString(R.string.bookmarked_medleys_list_title), title(1));

        // Tapping the recent row replays the stored mix: tile 0's effect is enabled and playing,
        // while tile 1's, which was never stored as recent, is not.
        click(rows().getChildAt(0).findViewById(R.id.medley_content));
        assertTrue(home.soundEffects.get(0).isEnabled());
        assertTrue(home.soundEffects.get(0).getMediaPlayer().isPlaying());
        assertFalse(home.soundEffects.get(1).isEnabled());
    }
}
