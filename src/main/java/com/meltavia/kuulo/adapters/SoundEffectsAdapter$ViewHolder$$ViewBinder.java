/*
 * Connects a sound effect row's holder to its layout. bind looks up the volume slider, the picture
 * and the lock icon by id; each is required, cast and stored on the holder. unbind sets all three
 * back to null.
 */
package com.meltavia.kuulo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.meltavia.kuulo.R;

public class SoundEffectsAdapter$ViewHolder$$ViewBinder<T extends SoundEffectsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted text names the target member in the error raised if the view is missing from the
    // row.
    view = finder.findRequiredView(source, R.id.sound_effect_volume, "field 'volumeSlider'");
    target.volumeSlider = finder.castView(view, R.id.sound_effect_volume, "field 'volumeSlider'");
    view = finder.findRequiredView(source, R.id.sound_picture, "field 'soundPicture'");
    target.soundPicture = finder.castView(view, R.id.sound_picture, "field 'soundPicture'");
    view = finder.findRequiredView(source, R.id.sound_effect_locked, "field 'lockedIcon'");
    target.lockedIcon = finder.castView(view, R.id.sound_effect_locked, "field 'lockedIcon'");
  }

  @Override public void unbind(T target) {
    target.volumeSlider = null;
    target.soundPicture = null;
    target.lockedIcon = null;
  }
}
