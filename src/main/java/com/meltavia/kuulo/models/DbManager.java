package com.meltavia.kuulo.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one database session, opened by {@link #init}, and the bookmarked medleys that
 * MyFragment keeps.
 */
public class DbManager {
    /**
     * Null until init() runs. getInstance() returns null before the application's onCreate.
     */
    private static DbManager instance;

    private final DaoSession daoSession;
    /**
     * Held in memory only. setBookmarked replaces the list reference and does not copy it.
     */
    private List<Medley> bookmarked = new ArrayList<>();

    private DbManager(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "kuulo-db", null);
        // getWritableDatabase creates or upgrades the schema right here, on the calling thread.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /** Opens the database; called once from the application's onCreate. */
    public static void init(Context context) {
        instance = new DbManager(context);
    }

    public static DbManager getInstance() {
        return instance;
    }

    public SoundDao getSoundDao() {
        return daoSession.getSoundDao();
    }

    public EffectDao getEffectDao() {
        return daoSession.getEffectDao();
    }

    public MedleyDao getMedleyDao() {
        return daoSession.getMedleyDao();
    }

    public List<Medley> getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(List<Medley> bookmarked) {
        this.bookmarked = bookmarked;
    }
}
