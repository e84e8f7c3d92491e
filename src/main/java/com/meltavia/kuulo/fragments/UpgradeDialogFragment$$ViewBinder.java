/*
 * Binds an UpgradeDialogFragment's sound-effects container by resource id into its field, and
 * clears that field on unbind.
 */
package com.meltavia.kuulo.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.meltavia.kuulo.R;

public class UpgradeDialogFragment$$ViewBinder<T extends com.meltavia.kuulo.fragments.UpgradeDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Fails with the quoted description if the inflated layout lacks this id.
    view = finder.findRequiredView(source, R.id.sound_effects, "field 'soundEffectsContainer'");
    target.soundEffectsContainer = finder.castView(view, R.id.sound_effects, "field 'soundEffectsContainer'");
  }

  @Override
  public void unbind(T target) {
    target.soundEffectsContainer = null;
  }
}
