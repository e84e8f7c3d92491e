/*
 * Plain data holder for one catalogue sound, with every field boxed so that a NULL column stays
 * null here. SoundDao builds it through the five-argument constructor in column order and reads it
 * back through the getters when it binds rows.
 */
package com.meltavia.kuulo.models;

/**
 * Entity mapped to table "SOUND". A sound is locked while its path is null.
 */
public class Sound {

    private Long id;
    private String name;
    private String description;
    /**
     * Boxed, so it is null when the PREMIUM column is NULL; SoundDao stores true as 1 and false as
     * 0.
     */
    private Boolean premium;
    private String path;

    public Sound() {
    }

    public Sound(Long id, String name, String description, Boolean premium, String path) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.premium = premium;
        this.path = path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getPremium() {
        return premium;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
