package com.meltavia.kuulo.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MEDLEY": a mix of effects. Two medleys are equal when they hold the
 * same sounds at the same volumes, whatever the order.
 */
public class Medley {

    private Long id;
    /**
     * Boolean, not boolean, so a NULL column reads back as null.
     */
    private Boolean bookmarked;
    private Boolean recent;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<Effect> effectList;

    public Medley() {
    }

    public Medley(Long id, Boolean bookmarked, Boolean recent) {
        this.id = id;
        this.bookmarked = bookmarked;
        this.recent = recent;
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

    public Boolean getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(Boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public Boolean getRecent() {
        return recent;
    }

    public void setRecent(Boolean recent) {
        this.recent = recent;
    }

    /** To-many relationship, resolved on first access. Changes to it are not persisted. */
    public List<Effect> getEffectList() {
        // Loaded once and cached. Effects stored later are not seen until setEffectList replaces
        // the list.
        if (effectList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EffectDao targetDao = daoSession.getEffectDao();
            List<Effect> effectListNew = targetDao._queryMedley_EffectList(id);
            synchronized (this) {
                // Checked again inside the lock, so a list set by another thread meanwhile is
                // kept.
                if (effectList == null) {
                    effectList = effectListNew;
                }
            }
        }
        return effectList;
    }

    public void setEffectList(List<Effect> effectList) {
        this.effectList = effectList;
    }

    @Override
    public boolean equals(Object o) {
        // mix() loads the effects, so comparing a detached medley without an effect list throws
        // DaoException.
        return o instanceof Medley && mix().equals(((Medley) o).mix());
    }

    @Override
    public int hashCode() {
        // The hash follows the effects. A medley whose effects change while it sits in a hash set
        // or map is no longer found there.
        return mix().hashCode();
    }

    /** The effects as sorted "soundId:volume" keys. */
    private List<String> mix() {
        List<String> mix = new ArrayList<>();
        for (Effect effect : getEffectList()) {
            // Example: effects (sound 3, volume 40) and (1, 70) give [1:70, 3:40]. A null soundId
            // gives "null:40".
            mix.add(effect.getSoundId() + ":" + effect.getVolume());
        }
        Collections.sort(mix);
        return mix;
    }

}
