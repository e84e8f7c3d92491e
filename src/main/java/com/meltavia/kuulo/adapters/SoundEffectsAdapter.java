/*
 * Displays sound effects as a RecyclerView list, where each row has a picture, a lock icon and a
 * volume slider. Binding chooses between a locked state, with the lock shown and the slider
 * hidden, and an unlocked one, where the slider shows only for registered effects. A single
 * listener shared by all sliders finds its effect through the slider's tag, writes the volume into
 * the effect and its media player, and posts EffectsChanged when a drag ends. Tapping a row opens
 * the upgrade dialog for a locked effect, or toggles a ready one and shows or hides its slider to
 * match.
 */
package com.meltavia.kuulo.adapters;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.core.SoundEffect;
import com.meltavia.kuulo.events.EventBus;
import com.meltavia.kuulo.events.Events;
import com.meltavia.kuulo.fragments.UpgradeDialogFragment;
import com.meltavia.kuulo.models.Effect;

import java.util.ArrayList;

public class SoundEffectsAdapter extends RecyclerView.Adapter<SoundEffectsAdapter.ViewHolder> {

    private Context context;
    private final ArrayList<SoundEffect> soundEffects;

    public SoundEffectsAdapter(Context context, ArrayList<SoundEffect> soundEffects) {
        this.context = context;
        this.soundEffects = soundEffects;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.sound_effect, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SoundEffect soundEffect = soundEffects.get(position);
        // The tag and the listener are set before setProgress, because setProgress can fire
        // onProgressChanged, which reads the tag to find the effect.
        holder.volumeSlider.setTag(soundEffect);
        holder.volumeSlider.setOnSeekBarChangeListener(seekBarChangeListener);

        Effect effect = soundEffect.getEffect();
        if (soundEffect.isLocked()) {
            holder.lockedIcon.setVisibility(View.VISIBLE);
            holder.soundPicture.setImageResource(Utils.getPictureForSound(context, false, soundEffect.getSound()));
            holder.volumeSlider.setVisibility(View.INVISIBLE);
        } else {
            holder.lockedIcon.setVisibility(View.GONE);
            holder.volumeSlider.setProgress(effect.getVolume());
            int pictureResId = Utils.getPictureForSound(context, effect.isRegistered(), effect.getSound());
            holder.soundPicture.setImageResource(pictureResId);
            // Within unlocked rows, the slider is shown only when the effect is registered.
            if (effect.isRegistered()) {
                holder.volumeSlider.setVisibility(View.VISIBLE);
            } else {
                holder.volumeSlider.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return soundEffects.size();
    }

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SoundEffect soundEffect = (SoundEffect) seekBar.getTag();
            soundEffect.getEffect().setVolume(progress);
            // Scales to the 0 to 1 range MediaPlayer takes; for example, progress 50 of max 100
            // gives 0.5 on both channels.
            float volume = (float) progress / seekBar.getMax() * 1.0f;
            MediaPlayer mediaPlayer = soundEffect.getMediaPlayer();
            // If there is no player, only the stored volume on the effect changes.
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(volume, volume);

            }
            soundEffect.updateEnabled();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Posting on release rather than on each step sends one event per drag, and progress
            // set during binding posts nothing.
            EventBus.getBus().post(new Events.EffectsChanged());
        }
    };

    private void showSlider(SeekBar slider) {
        // Starting from alpha 0 makes the slider fade in, and the null listener clears any
        // listener left on this view's animator.
        slider.setAlpha(0f);
        slider.setVisibility(View.VISIBLE);
        slider.animate()
                .alpha(1f)
                .setListener(null);
    }

    private void hideSlider(SeekBar slider) {
        // Hiding is immediate, with no fade.
        slider.setVisibility(View.INVISIBLE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.sound_effect_volume)
        SeekBar volumeSlider;

        @Bind(R.id.sound_picture)
        ImageView soundPicture;

        @Bind(R.id.sound_effect_locked)
        ImageView lockedIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Field initializers run before this body, so clickListener is already set here. The
            // check keeps any listener the view already has.
            if (!itemView.hasOnClickListeners()) {
                itemView.setOnClickListener(clickListener);
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the adapter position; during pending changes this can be NO_POSITION, and
                // then the tap is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                SoundEffect soundEffect = soundEffects.get(getAdapterPosition());

                // Casting context to Activity requires that the adapter was built with an Activity
                // context.
                if (soundEffect.isLocked()) {
                    UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
                    upgradeDialogFragment.show(((Activity) context).getFragmentManager(), "upgrade");
                } else if (soundEffect.isReady()) {
                    int soundEffectState = soundEffect.toggle();
                    Effect effect = soundEffect.getEffect();
                    // Recomputed after toggle, so the picture reflects the effect's state after
                    // the change.
                    int pictureResId = Utils.getPictureForSound(context, effect.isRegistered(), effect.getSound());
                    soundPicture.setImageResource(pictureResId);

                    // state codes returned by toggle()
                    switch (soundEffectState) {
                        case SoundEffect.NOW_STOPPED:
                            hideSlider(volumeSlider);
                            break;
                        case SoundEffect.NOW_PLAYING:
                            showSlider(volumeSlider);
                            break;
                    }
                    // Posted only for taps on effects that were ready and got toggled.
                    EventBus.getBus().post(new Events.GuideSoundEffectClickEvent());
                }
            }
        };
    }
}
