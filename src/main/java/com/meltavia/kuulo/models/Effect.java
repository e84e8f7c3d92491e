package com.meltavia.kuulo.models;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "EFFECT": one sound at one volume, part of a medley.
 */
public class Effect {

    private Long id;
    private int volume;
    private Long soundId;
    private Long medleyId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Sound sound;
    /**
     * The soundId that the cached sound was loaded for; when soundId differs from it, getSound()
     * loads again.
     */
    private Long sound__resolvedKey;

    /** Whether the effect is playing in the service; not stored. */
    private transient boolean registered;

    public Effect() {
    }

    public Effect(Long id, int volume, Long soundId, Long medleyId) {
        this.id = id;
        this.volume = volume;
        this.soundId = soundId;
        this.medleyId = medleyId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public Long getSoundId() {
        return soundId;
    }

    public void setSoundId(Long soundId) {
        this.soundId = soundId;
    }

    public Long getMedleyId() {
        return medleyId;
    }

    public void setMedleyId(Long medleyId) {
        this.medleyId = medleyId;
    }

    /** To-one relationship, resolved on first access. */
    public Sound getSound() {
        Long __key = this.soundId;
        // A null key on both sides counts as resolved, so a sound set to null is not reloaded.
        if (sound__resolvedKey == null || !sound__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SoundDao targetDao = daoSession.getSoundDao();
            // Null when no sound has this id; that null is then cached for the key.
            Sound soundNew = targetDao.load(__key);
            // The lock keeps sound and its key set together. Two threads may still both run the
            // load.
            synchronized (this) {
                sound = soundNew;
                sound__resolvedKey = __key;
            }
        }
        return sound;
    }

    public void setSound(Sound sound) {
        synchronized (this) {
            this.sound = sound;
            // Keeps soundId and the resolved key in step with the object, so the next getSound()
            // needs no query.
            soundId = sound == null ? null : sound.getId();
            sound__resolvedKey = soundId;
        }
    }

    /** The medley itself is never read back, so only its id is kept. */
    public void setMedley(Medley medley) {
        medleyId = medley == null ? null : medley.getId();
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public boolean hasSameSound(Effect other) {
        // Null-safe: two effects without a sound count as having the same sound.
        return soundId == null ? other.soundId == null : soundId.equals(other.soundId);
    }

}
