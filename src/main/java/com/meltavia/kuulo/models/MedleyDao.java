/*
 * Maps Medley objects to MEDLEY rows with columns 0 id, 1 bookmarked, 2 recent. Each flag is
 * stored as INTEGER 1 or 0, or as NULL when its Boolean is null, and read back the same way.
 * Attached medleys receive the session so getEffectList can load their effects through EffectDao.
 */
package com.meltavia.kuulo.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MEDLEY".
 */
public class MedleyDao extends AbstractDao<Medley, Long> {

    public static final String TABLENAME = "MEDLEY";

    /**
     * Properties of entity Medley.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column offsets in readEntity, and each is one less than its bind
         * position in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bookmarked = new Property(1, Boolean.class, "bookmarked", false, "BOOKMARKED");
        public final static Property Recent = new Property(2, Boolean.class, "recent", false, "RECENT");
    }

    private DaoSession daoSession;

    public MedleyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no effects column here; effect rows point at their medley through MEDLEY_ID in
        // the EFFECT table.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDLEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BOOKMARKED\" INTEGER," + // 1: bookmarked
                "\"RECENT\" INTEGER);"); // 2: recent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDLEY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Medley entity) {
        // The statement is reused, and a null Boolean skips its bind. Clearing makes sure it ends
        // up NULL rather than keeping the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean bookmarked = entity.getBookmarked();
        if (bookmarked != null) {
            // Example: TRUE binds 1, FALSE binds 0, and null binds nothing, so the column stays
            // NULL after the clear above.
            stmt.bindLong(2, bookmarked ? 1L : 0L);
        }

        Boolean recent = entity.getRecent();
        if (recent != null) {
            stmt.bindLong(3, recent ? 1L : 0L);
        }
    }

    @Override
    protected void attachEntity(Medley entity) {
        super.attachEntity(entity);
        // getEffectList needs this session; a medley without one throws on that call.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Medley readEntity(Cursor cursor, int offset) {
        Medley entity = new Medley( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // bookmarked
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0 // recent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Medley entity, int offset) {
        // Refreshes an existing object in place, following the same null and nonzero rules as the
        // read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookmarked(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setRecent(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(Medley entity, long rowId) {
        // Writes the rowid into the entity, so that getKey and later updates use it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Medley entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
