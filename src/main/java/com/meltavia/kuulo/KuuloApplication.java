/*
 * Opens the database once at process start and hands out a single analytics tracker, created on
 * the first request.
 */
package com.meltavia.kuulo;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meltavia.kuulo.models.DbManager;

public class KuuloApplication extends Application {
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // DbManager.getInstance returns null until this runs, and LaunchActivity reads the sound
        // DAO through it in its own onCreate.
        DbManager.init(this);
    }

    /**
     * Lazily creates the one analytics tracker that the whole application shares.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
        return mTracker;
    }
}
