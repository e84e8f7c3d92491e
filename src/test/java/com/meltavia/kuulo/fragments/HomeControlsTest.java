/*
 * Robolectric tests of the home screen controls against a live SoundService: the preset buttons
 * and the fab, play/pause and stop, the notification commands, the shutdown timer and the
 * first-run guide. Each test starts through go, which seeds the catalogue and launches
 * MainActivity. Views are then driven with click, which idles the main looper so results are in
 * place before the asserts. Playback is judged from the MediaPlayers the service holds for its
 * current effects, and the mix from their sound ids and volumes.
 */
package com.meltavia.kuulo.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavia.kuulo.Host;
import com.meltavia.kuulo.Presets;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.activities.MainActivity;
import com.meltavia.kuulo.core.SoundService;
import com.meltavia.kuulo.models.Effect;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeControlsTest {
    private MainActivity a;
    private SoundService s;

    /**
     * Host.service is set by startMain, so s must be read after that call.
     */
    private void go(boolean guideSeen) throws Exception {
        a = Host.startMain(guideSeen);
        s = Host.service;
    }

    private void idle(long minutes) {
        // Not idleFor: ShadowMediaPlayer doubles a looping player's events on every loop.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
        // The clock moves first so that delayed work falling due within the span runs in this
        // single idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        idle(0);
    }

    private List<MediaPlayer> players() {
        List<MediaPlayer> ps = new ArrayList<>();
        for (Effect e : s.getEffects()) ps.add(s.getPlayer(e));
        return ps;
    }

    private boolean playing(List<MediaPlayer> ps, boolean on) {
        for (MediaPlayer p : ps) if (p.isPlaying() != on) return false;
        // An empty list counts as false, so a check cannot pass with nothing registered.
        return !ps.isEmpty();
    }

    /**
     * Each preset entry is parsed as "[[id,vol],[id,vol]]": the substring drops the outer brackets
     * and the split on "],[" gives "id,vol" strings. For example, "[[1,30],[2,50]]" becomes
     * {"1,30", "2,50"}. Sets make order irrelevant; the mix must equal one entry exactly, and all
     * its players must be playing.
     */
    private boolean mixFrom(String[] list) {
        Set<String> mix = new HashSet<>();
        for (Effect e : s.getEffects()) mix.add(e.getSoundId() + "," + e.getVolume());
        for (String p : list)
            if (mix.equals(new HashSet<>(Arrays.asList(p.substring(2, p.length() - 2).split("\\],\\[")))))
                return playing(players(), true);
        return false;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string resource.
     */
    private boolean shows(View v, int res) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(a.getString(res))) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), res)) return true;
        return false;
    }

    private boolean shows(int res) {
        return shows(a.getWindow().getDecorView(), res);
    }

    /**
     * Opens the timer's list popup and clicks the item at that index.
     */
    private void choose(int item) {
        click(R.id.timer);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(item));
        idle(0);
    }

    private void command(int c) {
        // Calls onStartCommand directly, with the command in the START_COMMAND extra, flags 0 and
        // start id 1.
        s.onStartCommand(new Intent(a, SoundService.class).putExtra(SoundService.START_COMMAND, c), 0, 1);
        idle(0);
    }

    @Test
    public void presetsAndFabPlayMixFromTheirList() throws Exception {
        go(true);
        click(R.id.relax);
        assertTrue(mixFrom(Presets.relax));
        click(R.id.work);
        assertTrue(mixFrom(Presets.work));
        click(R.id.sleep);
        assertTrue(mixFrom(Presets.sleep));
        click(R.id.fab);
        assertTrue(mixFrom(Presets.all));
    }

    @Test
    public void toolbarPausesResumesAndStops() throws Exception {
        go(true);
        click(R.id.relax);
        List<MediaPlayer> ps = players();
        assertTrue(v(R.id.play_pause).isSelected() && v(R.id.stop).isEnabled());
        click(R.id.play_pause);
        assertTrue(s.isPaused() && playing(ps, false) && !v(R.id.play_pause).isSelected());
        click(R.id.play_pause);
        assertTrue(!s.isPaused() && playing(ps, true) && v(R.id.play_pause).isSelected());
        s.setShutdownTimer(60000);
        click(R.id.stop);
        // Stop must clear the effects, halt the players and cancel the timer set just above.
        assertTrue(s.getEffects().isEmpty() && playing(ps, false) && !s.isTicking());
        assertFalse(v(R.id.stop).isEnabled() || v(R.id.play_pause).isEnabled());
        assertTrue(shadowOf(s).isForegroundStopped());
    }

    @Test
    public void notificationCommandsPauseResumeAndStop() throws Exception {
        go(true);
        click(R.id.work);
        List<MediaPlayer> ps = players();
        command(SoundService.PLAY_PAUSE);
        assertTrue(s.isPaused() && playing(ps, false) && !v(R.id.play_pause).isSelected());
        command(SoundService.PLAY_PAUSE);
        assertTrue(!s.isPaused() && playing(ps, true) && v(R.id.play_pause).isSelected());
        s.setShutdownTimer(60000);
        command(SoundService.STOP);
        assertTrue(s.getEffects().isEmpty() && playing(ps, false) && !s.isTicking());
        assertFalse(v(R.id.stop).isEnabled());
    }

    @Test
    public void timerStopsPlaybackWhenItRunsOutAndOffRemovesIt() throws Exception {
        go(true);
        click(R.id.relax);
        List<MediaPlayer> ps = players();
        choose(1); // 15 minutes
        assertTrue(s.isTicking() && v(R.id.timer).isSelected());
        // 10 of the 15 minutes pass; the pause and resume below take no clock time, leaving 5.
        idle(10);
        click(R.id.play_pause);
        click(R.id.play_pause); // paused and resumed with 5 minutes left
        idle(4);
        assertTrue(playing(ps, true));
        // 1 minute was left after the 4 above, so 2 more run the timer out.
        idle(2);
        assertTrue(s.getEffects().isEmpty() && playing(ps, false) && !s.isTicking());

        click(R.id.relax);
        ps = players();
        choose(2); // 30 minutes
        choose(0); // Off
        assertFalse(s.isTicking() || v(R.id.timer).isSelected());
        assertEquals(a.getString(R.string.timer_removed), ShadowToast.getTextOfLatestToast());
        // 31 minutes is past the removed 30-minute timer, so playback must continue.
        idle(31);
        assertTrue(playing(ps, true));
    }

    @Test
    public void guideStepsFollowActionsAndCloseForGood() throws Exception {
        go(false);
        assertTrue(shows(R.string.hello));
        click(R.id.relax);
        assertTrue(shows(R.string.guide_title_customize) && !shows(R.string.hello));
        // Adding a sound outside the preset moves the guide on to the bookmark step.
        Host.tile(a, 3).performClick(); // wind: in no relax preset
        idle(0);
        assertTrue(shows(R.string.guide_title_bookmark));
        click(R.id.bookmark);
        assertTrue(shows(R.string.guide_title_pause_resume));
        click(R.id.play_pause);
        assertFalse(shows(R.string.guide_title_pause_resume));
        assertTrue(a.getSharedPreferences("guide", 0).getBoolean("home", false));
    }

    @Test
    public void backClosesGuideForGoodThenLeaves() throws Exception {
        go(false);
        // The first back closes the guide only; the second leaves the activity.
        a.onBackPressed();
        assertFalse(shows(R.string.hello) || a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        a = Host.launch(MainActivity.class, new Intent(a, MainActivity.class));
        // The relaunch must keep the guide closed and still fill the sound grid.
        assertTrue(!((HomeFragment) Host.page(a, 0)).soundEffects.isEmpty() && !shows(R.string.hello));
    }
}
