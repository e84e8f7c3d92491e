/*
 * Wraps one Sound together with its Effect settings and a looping MediaPlayer held by
 * SoundService, and drives play, stop and toggle for that sound. The constructor skips setup when
 * the sound has no path. Otherwise it reuses the service's Effect for the same sound, or makes a
 * new one at the stored initial volume. It then takes the service's cached player, or asks the
 * service to prepare one asynchronously. Until onPrepared runs, play only records the request, and
 * onPrepared caches the player in the service and replays it.
 */
package com.meltavia.kuulo.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.meltavia.kuulo.events.EventBus;
import com.meltavia.kuulo.events.Events;
import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Sound;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class SoundEffect implements MediaPlayer.OnPreparedListener{

    /**
     * Result codes returned by toggle.
     */
    public static final int RESUMED = 1000, NOW_STOPPED = 1001, NOW_PLAYING = 1002;

    public static final int INITIAL_VOLUME = 30;
    public static final float VOLUME_MULTIPLIER = 1.0f;

    private Effect effect;
    private Context context;
    private MediaPlayer mediaPlayer;
    private Sound       sound;
    private SoundService service;

    private boolean enabled = false;
    private boolean ready = false, waitingForPlayer = false;

    public SoundEffect(Context context, Sound sound, SoundService soundService) throws IOException {
        this.context = context;
        this.sound = sound;
        this.service = soundService;
        // For a locked sound, effect and mediaPlayer stay null, so toggle, turnOff and
        // updateEnabled need an unlocked sound.
        if(isLocked()) return;
        createEffect();
    }

    private void createEffect() throws IOException {
        effect = getEffect(service.getEffects(), sound);
        if(effect == null) {
            effect = new Effect();
            effect.setSound(sound);

            int volume = PreferenceManager.getDefaultSharedPreferences(context).getInt("initial_volume", INITIAL_VOLUME);
            effect.setVolume(volume);
        }
        // A cached player means the sound was prepared before, so it is ready at once and gets the
        // effect's volume. Otherwise createPlayer prepares a new one and calls onPrepared here
        // later.
        mediaPlayer = service.getPlayer(sound);
        if(mediaPlayer != null){
            ready = true;
            setVolume(effect.getVolume());
        }else{
            service.createPlayer(sound, this);
        }
    }

    private void setVolume(int vol) {
        effect.setVolume(vol);
        // Effect volume is on a 0 to 100 scale; for example, vol 30 gives 0.3 for both channels.
        float volume = (vol / 100f) * VOLUME_MULTIPLIER;
        mediaPlayer.setVolume(volume, volume);
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        service.setPlayer(sound, mp);
        mediaPlayer = mp;
        ready = true;
        // A play() that was issued before preparation is replayed here, now that mediaPlayer is
        // set.
        if(waitingForPlayer){
            play();
            waitingForPlayer = false;
        }
    }

    public void updateEnabled(){
        enabled = effect.getVolume() > 0;
    }

    public boolean play(){
        if(ready) {
            service.resume();
            service.registerEffect(effect);
            mediaPlayer.start();
            setVolume(effect.getVolume());
            service.showNotification(true);
        }
        else
            waitingForPlayer = true;
        // False means the start was deferred until onPrepared.
        return ready;
    }

    public void turnOff(){
        service.unregisterEffect(effect);
        // The volume goes back to the stored initial volume so that a later play starts from it.
        // The player is only paused and stays cached in the service for reuse.
        effect.setVolume(PreferenceManager.getDefaultSharedPreferences(context).getInt("initial_volume", INITIAL_VOLUME));
        if(mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    public Effect getEffect() {
        return effect;
    }

    public MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    public boolean isEnabled(){
        return service.isEffectRegistered(effect);
    }

    public boolean isReady() {
        return  ready;
    }

    public boolean isLocked() {
        return sound.getPath() == null;
    }

    public Sound getSound() {
        return sound;
    }

    public int toggle(){
        int state;
        // If this sound is registered and the service is paused, only the whole service is
        // resumed. If it is registered and playing, this sound is turned off, and
        // updatePlayingState stops the service if no player still plays.
        if (effect.isRegistered()) {
            if(service.isPaused()){
                service.resume();
                state = RESUMED;
            }
            else {
                turnOff();
                service.updatePlayingState();
                EventBus.getBus().post(new Events.EffectsChanged());
                state = NOW_STOPPED;
            }
        } else {
            play();
            EventBus.getBus().post(new Events.EffectsChanged());
            state = NOW_PLAYING;
        }
        return state;
    }


    public Effect getEffect(Collection<Effect> effects, Sound sound){
        for(Effect e : effects){
            // Matches by Sound.equals; the first match wins, and null means none.
            if(e.getSound().equals(sound)) return e;
        }
        return null;
    }



}
