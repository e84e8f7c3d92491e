/*
 * Maps Sound objects to rows of the SOUND table for greenDAO's AbstractDao, which calls these
 * overrides when it inserts, loads and refreshes entities. Four places follow one column order:
 * id, name, description, premium, path. They are the Properties ordinals, the columns in
 * createTable, the 1-based binding indexes in bindValues and the 0-based cursor offsets in both
 * readEntity methods. Adding or reordering a column means changing all four together, or values
 * land in the wrong fields.
 */
package com.meltavia.kuulo.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SOUND".
 */
public class SoundDao extends AbstractDao<Sound, Long> {

    public static final String TABLENAME = "SOUND";

    /**
     * Properties of entity Sound.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, and its column is _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Premium = new Property(3, Boolean.class, "premium", false, "PREMIUM");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
    }

    public SoundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "SOUND" (...), so
        // a second call leaves an existing table and its rows alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SOUND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"PREMIUM\" INTEGER," + // 3: premium
                "\"PATH\" TEXT);"); // 4: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOUND\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Sound entity) {
        // Resets every parameter to NULL first, so a null field, which is skipped below, cannot
        // keep the value bound for the previous entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and because _id is an INTEGER PRIMARY KEY, SQLite assigns
            // the next rowid.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        Boolean premium = entity.getPremium();
        if (premium != null) {
            // A null premium stays NULL.
            stmt.bindLong(4, premium ? 1L : 0L);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Sound readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so this also works when the entity's
        // columns start partway through a wider cursor row. Premium is true for any non-zero
        // value, so 1 gives true, 0 false and NULL null.
        Sound entity = new Sound( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // premium
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Sound entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPremium(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Sound entity, long rowId) {
        // Copies the new rowid into the entity so that later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Sound entity) {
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
