/*
 * Shows bookmarked and recent medleys from the database in one RecyclerView and keeps both lists
 * in step with event-bus messages. onCreate takes the DbManager singleton and the analytics
 * tracker, and onCreateView binds the views and builds the lists. The fragment is registered on
 * the bus only between onResume and onPause, so bookmark and recent events are handled only while
 * it is resumed. Adding an entry inserts a new Medley row, copies the source's effects into it,
 * then updates the in-memory list, the adapter and analytics. The bookmarked list is handed to
 * DbManager after every change.
 */
package com.meltavia.kuulo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;
import com.meltavia.kuulo.DividerItemDecoration;
import com.meltavia.kuulo.KuuloApplication;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.activities.SettingsActivity;
import com.meltavia.kuulo.adapters.MedleysAdapter;
import com.meltavia.kuulo.events.EventBus;
import com.meltavia.kuulo.events.Events;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.EffectDao;
import com.meltavia.kuulo.models.Medley;
import com.meltavia.kuulo.models.MedleyDao;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyFragment extends Fragment {
    @Bind(R.id.medleys)
    RecyclerView medleysList;
    @Bind(R.id.no_items_layout)
    ViewGroup noItemsLayout;
    private MedleysAdapter medleysAdapter;

    /**
     * Newest first: it is loaded by descending id and new bookmarks go in at index 0; the same
     * instance is shared with the adapter and DbManager.
     */
    private List<Medley> bookmarked = new ArrayList<>();
    /**
     * A LinkedList so addRecent can add at the front and drop from the end; the database load
     * itself is not capped.
     */
    private LinkedList<Medley> recents = new LinkedList<>();
    private final static int RECENTS_NUMBER = 3;

    private DbManager dbManager;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbManager = DbManager.getInstance();
        KuuloApplication application = (KuuloApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        createLists();
        return view;
    }

    /**
     * Both lists are cleared before refilling because onCreateView can run again for the same
     * fragment instance while its fields survive. The adapter receives recents before bookmarked,
     * which is the order deleteBookmark relies on when computing positions.
     */
    private void createLists() {
        // bookmarked
        bookmarked.clear();
        bookmarked.addAll(dbManager.getMedleyDao().queryBuilder()
                .where(MedleyDao.Properties.Bookmarked.eq(true))
                .orderDesc(MedleyDao.Properties.Id).list());
        dbManager.setBookmarked(bookmarked);

        // recent
        recents.clear();
        recents.addAll(dbManager.getMedleyDao().queryBuilder()
                .where(MedleyDao.Properties.Recent.eq(true))
                .orderDesc(MedleyDao.Properties.Id).list());

        medleysAdapter = new MedleysAdapter(recents, bookmarked);

        LinearLayoutManager medleysLayoutManager = new LinearLayoutManager(getActivity());
        medleysList.setLayoutManager(medleysLayoutManager);
        medleysList.setAdapter(medleysAdapter);
        medleysList.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        // Only ever shows the empty layout; hiding it is done in addBookmark and addRecent.
        showNoItemsLayout();
    }

    private void showNoItemsLayout() {
        if (bookmarked.size() == 0 && recents.size() == 0)
            noItemsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Duplicates are judged by the list's contains, that is by Medley's equals. A new Medley row
     * is inserted before copying so the copied effects have a medley to point at.
     */
    @Subscribe
    public void addBookmark(Events.BookmarkAddEvent event) {
        if (!bookmarked.contains(event.medley)) {
            // make copy
            Medley medleyToBookmark = new Medley();
            medleyToBookmark.setBookmarked(true);
            dbManager.getMedleyDao().insert(medleyToBookmark);
            this.copyEffects(event.medley, medleyToBookmark);

            bookmarked.add(0, medleyToBookmark);
            medleysAdapter.notifyDataSetChanged();
            noItemsLayout.setVisibility(View.GONE);
            dbManager.setBookmarked(bookmarked);
            // Sends one analytics hit per effect, labelled with its sound id; a medley with no
            // effects sends nothing.
            for (Effect effect: medleyToBookmark.getEffectList()) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("medleys")
                        .setAction("bookmark")
                        .setLabel(String.valueOf(effect.getSound().getId()))
                        .build());
            }
        }
    }

    /**
     * The adapter shows recents first, so the bookmark's adapter position is offset by
     * recents.size(). For example, with 2 recents and the bookmark at index 1, the position is 3.
     * The medley must be in bookmarked, otherwise indexOf gives -1 and get throws. The position is
     * computed before the removal changes the indices.
     */
    @Subscribe
    public void deleteBookmark(Events.BookmarkDeleteEvent event) {
        int position = recents.size() + bookmarked.indexOf(event.medley);
        Medley medley = bookmarked.get(bookmarked.indexOf(event.medley));
        bookmarked.remove(medley);

        // Effects are deleted by medley id first, then the medley row itself.
        deleteEffects(medley);
        dbManager.getMedleyDao().deleteByKey(medley.getId());
        medleysAdapter.notifyItemRemoved(position);
        // Refreshes whichever item has moved into the removed slot.
        medleysAdapter.notifyItemChanged(position);
        showNoItemsLayout();
        dbManager.setBookmarked(bookmarked);
    }

    /**
     * Unlike addBookmark, the copy's new id is also written back onto the event's medley before
     * its effects are copied.
     */
    @Subscribe
    public void addRecent(Events.RecentAddEvent event) {
        if (!recents.contains(event.medley)) {
            // make copy
            Medley medleyToRecent = new Medley();
            medleyToRecent.setRecent(true);
            dbManager.getMedleyDao().insert(medleyToRecent);
            event.medley.setId(medleyToRecent.getId());
            this.copyEffects(event.medley, medleyToRecent);
            // When the list already holds RECENTS_NUMBER or more, the last (oldest) entry is
            // dropped with its effects and row. With 3 entries, adding one still leaves 3.
            if (recents.size() >= RECENTS_NUMBER) {
                Medley recentToDelete = recents.removeLast();
                deleteEffects(recentToDelete);
                dbManager.getMedleyDao().delete(recentToDelete);
            }
            recents.addFirst(medleyToRecent);
            medleysAdapter.notifyDataSetChanged();
            noItemsLayout.setVisibility(View.GONE);
            for (Effect effect : medleyToRecent.getEffectList()) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("medleys")
                        .setAction("recent")
                        .setLabel(String.valueOf(effect.getSound().getId()))
                        .build());
            }
        }
    }

    /**
     * Deletes all effects of the medley in a single delete query, without loading them first.
     */
    private void deleteEffects(Medley medley) {
        dbManager.getEffectDao()
                .queryBuilder()
                .where(EffectDao.Properties.MedleyId.eq(medley.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Each effect is duplicated with the same volume and sound but linked to the target medley,
     * one insert per effect; an empty source inserts nothing.
     */
    private void copyEffects(Medley from, Medley to) {
        for (Effect effect : from.getEffectList()) {
            Effect ef = new Effect();
            ef.setVolume(effect.getVolume());
            ef.setSound(effect.getSound());
            ef.setMedley(to);
            dbManager.getEffectDao().insert(ef);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; registering twice without unregistering would
        // fail on the bus.
        EventBus.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getBus().unregister(this);
    }

    /**
     * Also reached through the debounced listener set up by the view binder.
     */
    @OnClick(R.id.settings)
    public void openSettings() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }
}
