/*
 * Runs as an Android service that owns one looping MediaPlayer per sound id and the list of active
 * effects, which it also hands to the current Medley. Clients bind through LocalBinder and call
 * its methods directly, while the notification buttons send PLAY_PAUSE or STOP back through
 * onStartCommand. Pause and resume act on the players of all registered effects and on the
 * shutdown timer. The timer's remaining time is kept in millisLeft so that a resume can restart it
 * from there. Stop pauses every player, clears the effects, installs a fresh Medley and posts a UI
 * stop event, and the foreground notification is rebuilt on state changes to show the right icon.
 */
package com.meltavia.kuulo.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.meltavia.kuulo.R;
import com.meltavia.kuulo.activities.MainActivity;
import com.meltavia.kuulo.events.EventBus;
import com.meltavia.kuulo.events.Events;
import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Medley;
import com.meltavia.kuulo.models.Sound;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service responsible for playing sounds
 */
public class SoundService extends Service {

    /**
     * Players keyed by Sound id. Entries are added through setPlayer once prepared and are
     * released only in onDestroy, so stop and pause keep them for reuse.
     */
    private Map<Long, MediaPlayer> players = new HashMap<>();
    /**
     * getEffects returns this list object itself, so callers see its later changes.
     */
    private List<Effect> effects;
    private Medley medley;

    private CountDownTimer timer;
    private long millisLeft;
    private boolean ticking = false;

    private boolean paused;

    public static final String START_COMMAND = "startCommand";
    /**
     * Values for the START_COMMAND extra; NO_COMMAND is the default when the extra is missing.
     */
    public static final int NO_COMMAND = -1, PLAY_PAUSE = 0, STOP = 1;

    public SoundService() {
        super();
        effects = new ArrayList<>();
        medley = new Medley();
        medley.setEffectList(effects);
        paused = false;
    }

    private Notification notification;

    /**
     * Binder that is used to obtain a SoundService instance
     * To perform actions with service you need to bind to service
     * using ServiceConnection class and obtain SoundService instance
     * then perform actions with the obtained instance
     */
    public class LocalBinder extends Binder {
        public SoundService getService(){
            return SoundService.this;
        }
    }
    private final IBinder mBinder = new LocalBinder();

    /**
     * Callback for when the client sends a start command
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent runs no command.
        if (intent != null)
            switch (intent.getIntExtra(START_COMMAND, NO_COMMAND)){

            case PLAY_PAUSE:    playPauseToggle();  break;
            // STOP also clears the shutdown timer, which stop() itself leaves running.
            case STOP:          stop();
                removeTimer();break;
            default:            return super.onStartCommand(intent, flags, startId);
            }
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean playPauseToggle(){
        if(paused) resume(); else pause();
        showNotification(true);
        // True means sounds are playing after the toggle.
        return !paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public void stop() {
        removeNotification();
        // Each effect is marked unregistered before the list is cleared, so SoundEffect.toggle
        // treats it as off and plays it again next time.
        for (Effect e : effects){
            if (getPlayer(e) != null) getPlayer(e).pause();
            e.setRegistered(false);
        }
        effects.clear();
        // A new Medley is bound to the now empty list.
        medley = new Medley();
        medley.setEffectList(effects);
        EventBus.getBus().post(new Events.UI.Stop());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeTimer();
        for (MediaPlayer player : players.values())
            player.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void createPlayer(Sound sound, MediaPlayer.OnPreparedListener callback) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setDataSource(sound.getPath());
        // prepareAsync returns at once, and the callback set below receives the prepared player
        // later. This method keeps no reference to the player, so the callback must store it with
        // setPlayer.
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(callback);
    }

    public void pause(){
        for(Effect e: effects){
            if(getPlayer(e)!=null && getPlayer(e).isPlaying())
                getPlayer(e).pause();
        }
        paused = true;
        // Cancelling the timer keeps millisLeft at its last tick, so resume can restart the timer
        // from there.
        if(ticking){
            timer.cancel();
        }
        EventBus.getBus().post(new Events.UI.Pause());
    }

    public void resume(){
        for(Effect e: effects){
            if(getPlayer(e)!=null && !getPlayer(e).isPlaying())
                getPlayer(e).start();
        }
        // A timer is restarted only if a pause cancelled a running one. It is created anew with
        // the remaining millisLeft, so for example 90000 ms left at pause gives a fresh 90000 ms
        // countdown.
        if(paused && ticking){
            setShutdownTimer(millisLeft);
        }
        paused = false;
        EventBus.getBus().post(new Events.UI.Resume());
    }

    public boolean registerEffect(Effect effect) {
        effect.setRegistered(true);
        // Only one effect per sound is kept: an existing effect with the same sound is
        // unregistered and removed before the new one is added. The loop breaks right after
        // remove, because continuing to iterate a modified ArrayList would throw
        // ConcurrentModificationException.
        for (Effect e: effects){
            if (e.hasSameSound(effect)){
                e.setRegistered(false);
                e.setMedley(null);
                effects.remove(e);
                break;
            }
        }
        effects.add(effect);
        effect.setMedley(medley);
        medley.setEffectList(effects);
        return true;
    }

    public void unregisterEffect(Effect effect){
        // Effects that are not registered are ignored, so a repeated call changes nothing.
        if(effect.isRegistered()) {
            effect.setRegistered(false);
            effects.remove(effect);
            effect.setMedley(null);
        }
    }

    public boolean isEffectRegistered(Effect effect){
        return effects.contains(effect);
    }

    /**
     * The notification is kept while any player still plays; otherwise the whole service state is
     * stopped.
     */
    public void updatePlayingState() {
        for(Effect e : effects){
            if(getPlayer(e) != null && getPlayer(e).isPlaying()){
                showNotification(true);
                return;
            }
        }
        stop();
    }

    public void setShutdownTimer(long millis){
        // Only one timer runs at a time, because a new call cancels the old one.
        if(timer != null) timer.cancel();
        millisLeft = millis;
        // Ticks every second, so millisLeft holds the remaining time when a pause cancels it.
        timer = new CountDownTimer(millis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                millisLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // When the countdown ends, all sounds stop and the timer state is cleared.
                stop();
                removeTimer();
                ticking = false;
            }
        };
        timer.start();
        ticking = true;
    }

    public void removeTimer() {
        if (timer != null) timer.cancel();
        millisLeft = 0;
        ticking = false;
    }


    public void showNotification(boolean rebuild){
        // With rebuild false, the last notification is reused if there is one, so its play/pause
        // icon reflects paused only as of when it was built.
        if (notification == null || rebuild) {
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this);
            builder.setContentTitle("Kuulo")
                    .setSmallIcon(R.drawable.notification_small)
                    .setContentText("Playing sound");
            // Creates an explicit intent for an Activity in your app
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent p = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(p);

            RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification);
            view.setImageViewResource(R.id.play_pause, paused ? R.drawable.ic_play_notif : R.drawable.ic_pause_notif);
            Intent playPauseIntent = new Intent(this, SoundService.class);
            playPauseIntent.putExtra(START_COMMAND, PLAY_PAUSE);
            // The distinct request codes 1 and 2 keep the play/pause and stop PendingIntents
            // apart. The two intents differ only in extras, which do not make PendingIntents
            // distinct.
            PendingIntent playPauseP = PendingIntent.getService(this, 1, playPauseIntent, 0);
            view.setOnClickPendingIntent(R.id.play_pause, playPauseP);

            Intent stopIntent = new Intent(this, SoundService.class);
            stopIntent.putExtra(START_COMMAND, STOP);
            PendingIntent stopP = PendingIntent.getService(this, 2, stopIntent, 0);
            view.setOnClickPendingIntent(R.id.stop, stopP);

            builder.setContent(view);

            notification = builder.build();
        }
        // Id 1 both shows the notification and keeps the service in the foreground;
        // removeNotification undoes this.
        startForeground(1, notification);
    }

    public MediaPlayer getPlayer(Effect e){
        return getPlayer(e.getSound());
    }

    /**
     * Lookup is by sound id, so different Sound objects with the same id share one player.
     */
    public MediaPlayer getPlayer(Sound s){
        return players.get(s.getId());
    }

    public void setPlayer(Sound sound, MediaPlayer mp){
        players.put(sound.getId(), mp);
    }

    public void removeNotification() {
        stopForeground(true);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public List<Effect> getEffects() {
        return effects;
    }

    public Medley getMedley() {
        return medley;
    }

    public void setMedley(Medley medley) {
        this.medley = medley;
    }

    public boolean isTicking() {
        return ticking;
    }

    public long getMillisLeft() {
        return millisLeft;
    }

}
