/*
 * Shows a grid of sound effects with stop, play/pause, bookmark and timer controls plus preset
 * buttons, and drives a SoundService through a local binding. onCreate loads the sounds ordered by
 * id and starts the service; onResume binds to it and registers on the event bus, and onPause
 * saves the current medley as recent, unbinds and unregisters. On connection, one SoundEffect is
 * built per sound for the adapter the first time, the buttons are synced, and the first-run guide
 * may start. Presets, the random button and bus events all end in applyMedley, which pushes a
 * medley into the effects and the service. The guide walks through four tooltips and records its
 * completion in shared preferences.
 */
package com.meltavia.kuulo.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindBool;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;
import com.meltavia.kuulo.KuuloApplication;
import com.meltavia.kuulo.Presets;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.activities.MainActivity;
import com.meltavia.kuulo.adapters.SoundEffectsAdapter;
import com.meltavia.kuulo.core.SoundEffect;
import com.meltavia.kuulo.core.SoundService;
import com.meltavia.kuulo.events.EventBus;
import com.meltavia.kuulo.events.Events;
import com.meltavia.kuulo.models.DbManager;
import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Medley;
import com.meltavia.kuulo.models.Sound;
import com.meltavia.kuulo.models.SoundDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class HomeFragment extends Fragment {

    /**
     * Guide steps in order: a relax click moves to CUSTOMIZE, a guide sound-effect click to
     * BOOKMARK, a bookmark click to STOP, and a play/pause click ends the guide.
     */
    private enum Tooltip {PRESET, CUSTOMIZE, BOOKMARK, STOP}

    @Bind(R.id.effects_grid)
    RecyclerView effectsGrid;
    @Bind(R.id.header_container)
    ViewGroup header;
    @Bind(R.id.stop)
    ImageView stopButton;
    @Bind(R.id.play_pause)
    ImageView playPauseButton;
    @Bind(R.id.bookmark)
    ImageView bookmarkButton;
    @Bind(R.id.timer)
    ImageView timerButton;
    @Bind(R.id.toolbar)
    RelativeLayout toolbarView;
    @Bind(R.id.presets_buttons)
    ViewGroup presetsButtons;
    @Bind(R.id.relax)
    View relaxButton;
    @Bind(R.id.sound_effect_placeholder)
    View soundEffectPlaceholder;
    @Bind(R.id.sound_effects_loading)
    ProgressBar progressBar;

    /**
     * Selects three grid columns instead of two.
     */
    @BindBool(R.bool.tablet)
    boolean isTablet;
    @BindColor(R.color.toolbar_background_transparent)
    int toolbarBackgroundTransparentColor;
    @BindColor(R.color.toolbar_background)
    int toolbarBackgroundColor;

    /**
     * Assigned in onServiceConnected; the disconnect callback leaves it unchanged.
     */
    private SoundService service;
    /**
     * Filled once from sounds in id order and handed to the adapter, which shares this list.
     */
    ArrayList<SoundEffect> soundEffects = new ArrayList<>();
    private SoundEffectsAdapter soundEffectsAdapter;
    private GridLayoutManager layoutManager;
    /**
     * timesStrings and timesMinutes are parallel: popup row i shows timesStrings[i] and sets a
     * timer of timesMinutes[i] minutes, where 0 means off.
     */
    String[] timesStrings;
    Integer[] timesMinutes = {0, 15, 30, 60, 120};
    private ListPopupWindow listPopupWindow;
    private Intent serviceIntent;
    private List<Sound> sounds;
    /**
     * Non-null only while the guide is on screen; several handlers test it to decide whether to
     * advance or close the guide.
     */
    private TourGuide guideHandler;
    private AlphaAnimation guideEnterAnimation;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a recreated fragment resumes the
     * guide at the same step.
     */
    private Tooltip currentTooltip;
    private Tracker mTracker;

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            SoundService.LocalBinder binder = (SoundService.LocalBinder) iBinder;
            service = binder.getService();
            // Controls are enabled only if the service already holds at least one effect.
            if (service.getEffects().size() > 0) {
                setControlButtonsEnabled(true);
            } else {
                setControlButtonsEnabled(false);
            }
            // The null event is accepted because effectsChanged ignores its argument and only
            // reads the service's medley.
            effectsChanged(null);

            playPauseButton.setSelected(!service.isPaused());
            // The adapter is built on the first connection only; later rebinds from onResume reuse
            // the same SoundEffects. A sound whose SoundEffect throws IOException is skipped, so
            // the grid can hold fewer items than sounds.
            if (soundEffectsAdapter == null) {
                soundEffects.clear();
                for (Sound sound : sounds) {
                    try {
                        SoundEffect soundEffect = new SoundEffect(getActivity(), sound, service);
                        soundEffects.add(soundEffect);
                    } catch (IOException e) {
                    }
                }
                soundEffectsAdapter = new SoundEffectsAdapter(getActivity(), soundEffects);
                effectsGrid.setAdapter(soundEffectsAdapter);
            }
            progressBar.setVisibility(View.GONE);

            timerButton.setSelected(service.isTicking());

            // Runs on every connection while no guide is active; showGuide itself does nothing
            // once the guide has been completed.
            if (guideHandler == null) {
                showGuide();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceIntent = new Intent(getActivity(), SoundService.class);
        sounds = DbManager.getInstance().getSoundDao().queryBuilder().orderAsc(SoundDao.Properties.Id).list();
        // The service is started as well as bound, so it keeps running after onPause unbinds.
        getActivity().startService(serviceIntent);
        if (savedInstanceState != null) {
            currentTooltip = (Tooltip)savedInstanceState.getSerializable("tooltip");
        }

        mTracker = ((KuuloApplication) getActivity().getApplication()).getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        effectsGrid.setHasFixedSize(true);
        int spans = isTablet ? 3 : 2;
        layoutManager = new GridLayoutManager(getActivity(), spans);
        effectsGrid.setLayoutManager(layoutManager);
        // Controls stay disabled until the service connection decides their state.
        setControlButtonsEnabled(false);

        // In portrait only, the header scrolls with a parallax and the floating button and toolbar
        // react to scrolling.
        if (!isLandscape()) {
            effectsGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    computeFabBehavior();
                    // The header moves at half the scroll speed: a 200 px offset gives a
                    // translation of -100.
                    header.setTranslationY(-effectsGrid.computeVerticalScrollOffset() / 2f);
                }
            });

            effectsGrid.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each grid touch is also sent to the preset buttons container; returning
                    // false lets the grid handle the event as usual.
                    presetsButtons.dispatchTouchEvent(event);
                    return false;
                }
            });
        }
        createTimerPopup();
        return view;
    }

    private void createTimerPopup() {
        // The row order must match timesMinutes.
        timesStrings = new String[] {
                "Off",
                "15 " + getResources().getString(R.string.minutes),
                "30 " + getResources().getString(R.string.minutes),
                "1 " + getResources().getString(R.string.hour),
                "2 " + getResources().getString(R.string.hours)
        };
        listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, timesStrings));
        listPopupWindow.setAnchorView(timerButton);
        listPopupWindow.setWidth(500);
        listPopupWindow.setDropDownGravity(Gravity.START);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listPopupWindow.dismiss();
                // For example, row 3 gives 60 minutes, so the timer is set to 1000 * 60 * 60 =
                // 3,600,000 ms and the toast ends with the "1 hour" label.
                int minutes = timesMinutes[position];
                // Choosing Off when no timer is running changes nothing.
                if (minutes == 0) {
                    if (service.isTicking()) {
                        service.removeTimer();
                        timerButton.setSelected(false);
                        Toast.makeText(getActivity(), R.string.timer_removed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    service.setShutdownTimer(1000 * 60 * minutes);
                    Toast.makeText(getActivity(), getResources().getString(R.string.timer_message) + " " + timesStrings[position], Toast.LENGTH_LONG).show();
                    timerButton.setSelected(true);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("usage")
                            .setAction("timer")
                            .setValue(minutes)
                            .build());
                }
            }
        });
    }

    /**
     * In landscape the floating button is always hidden. In portrait, once the grid has scrolled
     * past its top padding, the toolbar animates to opaque and the button shows unless the last
     * item is visible. At or above the padding, the button hides and the toolbar animates back to
     * transparent.
     */
    public void computeFabBehavior() {
        if (isLandscape()) {
            EventBus.getBus().post(new Events.UI.Fab.HideFab());
        } else if (effectsGrid.computeVerticalScrollOffset() > effectsGrid.getPaddingTop()) {
            Utils.animateBackground(toolbarView, toolbarBackgroundTransparentColor,
                    toolbarBackgroundColor);
            // With 12 effects, the button hides as soon as item 11 is visible.
            if (layoutManager.findLastVisibleItemPosition() == soundEffects.size() - 1) {
                EventBus.getBus().post(new Events.UI.Fab.HideFab());
            } else {
                EventBus.getBus().post(new Events.UI.Fab.ShowFab());
            }
        } else {
            EventBus.getBus().post(new Events.UI.Fab.HideFab());
            Utils.animateBackground(toolbarView, toolbarBackgroundColor,
                    toolbarBackgroundTransparentColor);
        }
    }

    private boolean isLandscape() {
        return getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The stop button's selected state follows enabled. The timer's selection is re-read from the
     * service, since disabled controls do not mean the timer stopped.
     */
    private void setControlButtonsEnabled(boolean enabled) {
        stopButton.setSelected(enabled);
        stopButton.setEnabled(enabled);
        playPauseButton.setEnabled(enabled);
        bookmarkButton.setEnabled(enabled);
        timerButton.setEnabled(enabled);
        if (service != null)
            timerButton.setSelected(service.isTicking());
    }

    @OnClick(R.id.stop)
    public void stopClick() {
        // The medley is recorded as recent before the service stops.
        saveRecent();

        service.stop();
        service.removeTimer();
        timerButton.setSelected(false);
    }

    @OnClick(R.id.play_pause)
    public void playPauseClick() {
        // The icon is flipped here; Resume and Pause bus events also set it.
        playPauseButton.setSelected(!playPauseButton.isSelected());
        service.playPauseToggle();
        // In the guide the STOP step points at this button, so pressing it ends the guide.
        if (guideHandler != null) {
            closeGuide();
        }
    }

    @OnClick(R.id.bookmark)
    public void bookmarkClick() {
        // The medley is given the current effects first, so the add or delete event carries the
        // mix as it stands now.
        service.getMedley().setEffectList(service.getEffects());
        if (!bookmarkButton.isSelected()) {
            createBookmark();
        } else {
            service.getMedley().setBookmarked(false);
            EventBus.getBus().post(new Events.BookmarkDeleteEvent(service.getMedley()));
        }
        // The state before this flip decides between adding and deleting.
        bookmarkButton.setSelected(!bookmarkButton.isSelected());

        if (guideHandler != null) {
            guideHandler.cleanUp();
            showTooltip(Tooltip.STOP);
        }
    }

    @OnClick(R.id.timer)
    public void timerClick() {
        listPopupWindow.show();
    }

    private void createBookmark() {
        EventBus.getBus().post(new Events.BookmarkAddEvent(service.getMedley()));
    }

    /**
     * Posts a recent event only when the service is bound, its medley has at least one effect, and
     * the medley is not already flagged recent; a null flag counts as not recent.
     */
    private void saveRecent() {
        if (service != null && service.getMedley() != null && service.getMedley().getEffectList().size() > 0) {
            if (service.getMedley().getRecent() == null || !service.getMedley().getRecent()) {
                EventBus.getBus().post(new Events.RecentAddEvent(service.getMedley()));
            }
        }
    }

    private void createRandomMedley() {
        Medley medley = Presets.makeMedley(Presets.Preset.ANY, sounds);
        applyMedley(medley);
    }

    /**
     * Each unlocked effect takes the first medley effect with the same sound and plays, or is
     * turned off if none matches; locked effects are left as they are. Then the grid is refreshed,
     * the service takes the medley and the bookmark icon is re-checked. For example, with a medley
     * of sounds A and B, an unlocked effect for C is turned off.
     */
    public void applyMedley(Medley medley) {
        for (SoundEffect soundEffect : soundEffects) {
            if (soundEffect.isLocked()) continue;
            Effect effect = null;
            for (Effect candidate : medley.getEffectList()) {
                if (soundEffect.getEffect().hasSameSound(candidate)) {
                    effect = candidate;
                    break;
                }
            }
            if (effect == null)
                soundEffect.turnOff();
            else {
                soundEffect.setEffect(effect);
                soundEffect.play();
            }
        }
        soundEffectsAdapter.notifyDataSetChanged();
        service.setMedley(medley);
        effectsChanged(null);
    }

    @OnClick(R.id.relax)
    public void relaxClick() {
        // In the guide, this click moves the PRESET step on to CUSTOMIZE.
        Medley medley = Presets.makeMedley(Presets.Preset.RELAX, sounds);
        saveRecent();
        applyMedley(medley);
        if (guideHandler != null) {
            guideHandler.cleanUp();
            showTooltip(Tooltip.CUSTOMIZE);
        }
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("usage")
                .setAction("relax")
                .build());
    }

    @OnClick(R.id.work)
    public void workClick() {
        Medley medley = Presets.makeMedley(Presets.Preset.WORK, sounds);
        saveRecent();
        applyMedley(medley);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("usage")
                .setAction("productivity")
                .build());
    }

    @OnClick(R.id.sleep)
    public void sleepClick() {
        Medley medley = Presets.makeMedley(Presets.Preset.SLEEP, sounds);
        saveRecent();
        applyMedley(medley);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("usage")
                .setAction("sleep")
                .build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The medley is saved while the service reference is still in use, before unbinding.
        saveRecent();
        getActivity().unbindService(mConnection);
        EventBus.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding again on each resume re-runs onServiceConnected, which resyncs the buttons.
        getActivity().bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        EventBus.getBus().register(this);
        // Redraws the grid in case effects changed while the fragment was paused.
        if (soundEffectsAdapter != null)
            soundEffectsAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void medleyChosen(Events.ChooseMedleyEvent event) {
        saveRecent();
        applyMedley(event.medley);
    }

    private void showGuide() {
        // The "home" flag in the "guide" preferences is set by closeGuide; once it is true the
        // guide never starts again.
        boolean guideShown = getActivity().getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean("home", false);
        if (!guideShown) {

            // Kept in a field because each tooltip reuses this enter animation.
            guideEnterAnimation = new AlphaAnimation(0f, 1f);
            guideEnterAnimation.setDuration(300);
            guideEnterAnimation.setFillAfter(true);

            Animation exitAnimation = new AlphaAnimation(1f, 0f);
            exitAnimation.setDuration(300);
            exitAnimation.setFillAfter(true);

            // Made visible as the target of the CUSTOMIZE tooltip; soundEffectClicked hides it
            // again.
            soundEffectPlaceholder.setVisibility(View.VISIBLE);
            guideHandler = TourGuide.init(getActivity()).with(TourGuide.Technique.Click)
                    .setOverlay(new Overlay()
                                    .setEnterAnimation(guideEnterAnimation)
                                    .setExitAnimation(exitAnimation)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // do nothing
                                        }
                                    })
                    );
            // Resumes at the restored step, or starts at PRESET.
            showTooltip(currentTooltip == null ? Tooltip.PRESET : currentTooltip);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The step is saved only while the guide is active, so a finished guide is not restored.
        if (guideHandler != null) {
            outState.putSerializable("tooltip", currentTooltip);
        }
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void fabClick(Events.UI.Fab.FabClick event) {
        Log.d("dbG", "click " + service.getMedley().toString());
        saveRecent();
        // Any current medley is saved as recent, then a random medley from all sounds replaces it.
        createRandomMedley();
    }

    @Subscribe
    public void requestFabPosition(Events.UI.Fab.RequestFab event) {
        computeFabBehavior();
    }

    @Subscribe
    public void stop(Events.UI.Stop event) {
        // Disables the controls and redraws the grid after the service stops.
        setControlButtonsEnabled(false);
        soundEffectsAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void effectsChanged(Events.EffectsChanged event) {
        // The icon is selected when the bookmarked list contains the current medley, as decided by
        // that list's contains check.
        boolean isSaved = DbManager.getInstance().getBookmarked().contains(service.getMedley());
        bookmarkButton.setSelected(isSaved);
    }

    @Subscribe
    public void resume(Events.UI.Resume event) {
        // Resuming playback re-enables the controls and shows the playing state.
        setControlButtonsEnabled(true);
        playPauseButton.setSelected(true);
    }

    @Subscribe
    public void pause(Events.UI.Pause event) {
        playPauseButton.setSelected(false);
    }

    @Subscribe
    public void backPressed(Events.MainActivityBackPressedEvent event) {
        // While the guide is showing, back closes it instead of navigating.
        if (guideHandler != null) {
            closeGuide();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).backPress();
        }
    }

    private void closeGuide() {
        guideHandler.cleanUp();
        guideHandler = null;
        currentTooltip = null;
        // commit writes the flag synchronously, so the guide stays finished even if the process
        // ends right away.
        getActivity().getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean("home", true).commit();
    }

    @Subscribe
    public void soundEffectClicked(Events.GuideSoundEffectClickEvent event) {
        // The CUSTOMIZE step ends when a sound effect is clicked in the guide; the placeholder is
        // hidden and BOOKMARK is shown.
        if (guideHandler != null) {
            soundEffectPlaceholder.setVisibility(View.GONE);
            guideHandler.cleanUp();
            showTooltip(Tooltip.BOOKMARK);
        }
    }

    /**
     * Maps each step to the view to point at, its title and description strings, and the tooltip's
     * gravity, then shows the tooltip on the current guide handler.
     */
    private void showTooltip(Tooltip tooltipState) {
        View viewToPointAt = null;
        int titleId = 0;
        int descId = 0;
        ToolTip tooltip = new ToolTip();
        int gravity = 0;
        switch (tooltipState) {
            case PRESET:
                viewToPointAt = relaxButton;
                titleId = R.string.hello;
                descId = R.string.guide_descr_click_preset;
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case CUSTOMIZE:
                viewToPointAt = soundEffectPlaceholder;
                titleId = R.string.guide_title_customize;
                descId = R.string.guide_descr_customize;
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case BOOKMARK:
                viewToPointAt = bookmarkButton;
                titleId = R.string.guide_title_bookmark;
                descId = R.string.guide_descr_bookmark;
                gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case STOP:
                viewToPointAt = playPauseButton;
                titleId = R.string.guide_title_pause_resume;
                descId = R.string.guide_descr_pause_resume;
                gravity = Gravity.BOTTOM | Gravity.END;
                break;
            default:
                closeGuide();
                break;
        }

        guideHandler.setToolTip(tooltip.setGravity(gravity)
                .setEnterAnimation(guideEnterAnimation)
                .setTitle(getResources().getString(titleId))
                .setDescription(getResources().getString(descId))
                .setBackgroundColor(getResources().getColor(R.color.tooltip)))
                .playOn(viewToPointAt);
        // Recorded after the tooltip is shown, so onSaveInstanceState saves the step now visible.
        currentTooltip = tooltipState;
    }
}
