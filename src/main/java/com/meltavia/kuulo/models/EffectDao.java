/*
 * Maps Effect objects to EFFECT rows. Properties, the CREATE statement, bindValues and both
 * readEntity methods share one column order: 0 id, 1 volume, 2 soundId, 3 medleyId. Bind positions
 * are those indexes plus one. Attached effects receive the session so getSound can load their
 * sound, and a cached query resolves a medley's effect list.
 */
package com.meltavia.kuulo.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * DAO for table "EFFECT".
 */
public class EffectDao extends AbstractDao<Effect, Long> {

    public static final String TABLENAME = "EFFECT";

    /**
     * Properties of entity Effect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must match the column offsets used in readEntity. The id maps to "_id" and is
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Volume = new Property(1, int.class, "volume", false, "VOLUME");
        public final static Property SoundId = new Property(2, Long.class, "soundId", false, "SOUND_ID");
        public final static Property MedleyId = new Property(3, Long.class, "medleyId", false, "MEDLEY_ID");
    }

    private DaoSession daoSession;

    private Query<Effect> medley_EffectListQuery;

    public EffectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // VOLUME is NOT NULL to match the primitive int field. The two id columns accept NULL
        // because their fields are Long.
        db.execSQL("CREATE TABLE " + constraint + "\"EFFECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VOLUME\" INTEGER NOT NULL ," + // 1: volume
                "\"SOUND_ID\" INTEGER," + // 2: soundId
                "\"MEDLEY_ID\" INTEGER);"); // 3: medleyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EFFECT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Effect entity) {
        // The statement is reused, and a null field skips its bind. Without clearing, the previous
        // entity's value would stay bound in place of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL, so SQLite assigns a new rowid on insert, because
            // the column is INTEGER PRIMARY KEY.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVolume());

        Long soundId = entity.getSoundId();
        if (soundId != null) {
            stmt.bindLong(3, soundId);
        }

        Long medleyId = entity.getMedleyId();
        if (medleyId != null) {
            stmt.bindLong(4, medleyId);
        }
    }

    @Override
    protected void attachEntity(Effect entity) {
        super.attachEntity(entity);
        // Without the session, a later getSound on this entity would throw the detached-entity
        // exception.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity starts in the cursor, so a query can place it
        // after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Effect readEntity(Cursor cursor, int offset) {
        // Columns are read by position, not by name. The isNull checks keep null ids null rather
        // than 0; volume needs no check because its column is NOT NULL.
        Effect entity = new Effect( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // volume
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // soundId
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // medleyId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Effect entity, int offset) {
        // Refreshes an existing object in place, using the same offsets as the constructor-based
        // read above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVolume(cursor.getInt(offset + 1));
        entity.setSoundId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMedleyId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Effect entity, long rowId) {
        // Writes SQLite's rowid back into the entity, so later updates and the identity scope find
        // it under that key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Effect entity) {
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

    /** Internal query to resolve the "effectList" to-many relationship of Medley. */
    public List<Effect> _queryMedley_EffectList(Long medleyId) {
        // The query is built once per DAO, under the lock. eq(null) only creates a placeholder
        // parameter at index 0, which setParameter fills on each call.
        synchronized (this) {
            if (medley_EffectListQuery == null) {
                QueryBuilder<Effect> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MedleyId.eq(null));
                medley_EffectListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting its
        // parameter does not clash with other threads using the shared template.
        Query<Effect> query = medley_EffectListQuery.forCurrentThread();
        query.setParameter(0, medleyId);
        return query.list();
    }

}
