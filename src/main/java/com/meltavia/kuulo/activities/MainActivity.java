/*
 * Hosts a two-page ViewPager, with home at position 0 and the My screen at 1, and a floating
 * button driven through the event bus. Clicks are posted as FabClick, and ShowFab and HideFab
 * events set the button's visibility. Selecting the home page posts RequestFab; selecting the
 * other page hides the button directly. The activity receives bus events only between onResume and
 * onPause, counts fresh starts toward the rate dialog and forwards purchase results to
 * Utils.proceedUpgrade.
 */
package com.meltavia.kuulo.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.meltavia.kuulo.Config;
import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.events.EventBus;
import com.meltavia.kuulo.events.Events;
import com.meltavia.kuulo.fragments.HomeFragment;
import com.meltavia.kuulo.fragments.MyFragment;
import com.meltavia.kuulo.fragments.RateDialogFragment;

/**
 * Pages the home screen and the My screen; both fragments live at once, so the bookmark and recent
 * events of the home screen reach the My screen.
 */
public class MainActivity extends FragmentActivity {
    private View fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button has no action of its own; whatever subscribes to FabClick decides
                // what a click does.
                EventBus.getBus().post(new Events.UI.Fab.FabClick());
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when a page has no fragment yet, so a
                // new instance per call is expected. Any position other than 0 gives the My
                // screen.
                return position == 0 ? new HomeFragment() : new MyFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The home page does not show the button itself. It leaves the choice to
                // subscribers of RequestFab, and only a ShowFab event makes the button visible.
                if (position == 0)
                    EventBus.getBus().post(new Events.UI.Fab.RequestFab());
                else
                    fab.setVisibility(View.GONE);
            }
        });
        // Only a fresh creation counts as a launch; a restore after rotation carries saved state
        // and is skipped.
        if (savedInstanceState == null)
            countLaunch();
    }

    /**
     * Shows the rate dialog once enough launches have passed, or enough after it was postponed.
     */
    private void countLaunch() {
        SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The stored count leaves out the current start, because it is raised afterwards. If
        // Config.RATE_LAUNCH_TIMES were N, the dialog would first show on start N+1. Any state
        // other than TO_BE_SHOWN or POSTPONED never shows it.
        int launches = config.getInt(RateDialogFragment.PREF_LAUNCH_TIMES, 0);
        int state = config.getInt(RateDialogFragment.PREF_STATE, RateDialogFragment.TO_BE_SHOWN);
        if ((state == RateDialogFragment.TO_BE_SHOWN && launches >= Config.RATE_LAUNCH_TIMES)
                || (state == RateDialogFragment.POSTPONED && launches >= Config.RATE_LATER_LAUNCH_TIMES))
            new RateDialogFragment().show(getFragmentManager(), "rate");
        // Raised on every fresh start, whether or not the dialog showed. apply writes it
        // asynchronously.
        config.edit().putInt(RateDialogFragment.PREF_LAUNCH_TIMES, launches + 1).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so events posted while the activity is paused are not
        // delivered here.
        EventBus.getBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getBus().unregister(this);
    }

    @Subscribe
    public void showFab(Events.UI.Fab.ShowFab event) {
        fab.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void hideFab(Events.UI.Fab.HideFab event) {
        fab.setVisibility(View.GONE);
    }

    /**
     * Back goes to the home screen first, which closes its guide or calls backPress().
     */
    @Override
    public void onBackPressed() {
        EventBus.getBus().post(new Events.MainActivityBackPressedEvent());
    }

    public void backPress() {
        // Runs the framework's back handling and skips the bus post made in onBackPressed. Without
        // this call, back could never leave the activity.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase results are handled whatever the resultCode. Other requests go to the
        // framework, which passes them on to fragments.
        if (requestCode == Utils.BUY_PREMIUM_REQUEST)
            Utils.proceedUpgrade(data, this);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
