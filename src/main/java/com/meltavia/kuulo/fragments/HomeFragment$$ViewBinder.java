/*
 * Binds a HomeFragment's view fields, click handlers and resource values from a layout root, then
 * clears the view fields again. bind looks up each view by id, casts it to the field's type and,
 * for clickable views, attaches a listener that calls the matching handler method on the target.
 * The tablet flag and the two toolbar colours are read from the source's resources once all views
 * are bound. unbind nulls only the view references; the resource-backed fields keep their values.
 */
package com.meltavia.kuulo.fragments;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meltavia.kuulo.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.effects_grid, "field 'effectsGrid'");
    target.effectsGrid = finder.castView(view, R.id.effects_grid, "field 'effectsGrid'");
    view = finder.findRequiredView(source, R.id.header_container, "field 'header'");
    target.header = finder.castView(view, R.id.header_container, "field 'header'");
    // The description names both the field and the handler so a missing view reports both uses.
    view = finder.findRequiredView(source, R.id.stop, "field 'stopButton' and method 'stopClick'");
    target.stopButton = finder.castView(view, R.id.stop, "field 'stopButton'");
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.stopClick();
      }
    });
    view = finder.findRequiredView(source, R.id.play_pause, "field 'playPauseButton' and method 'playPauseClick'");
    target.playPauseButton = finder.castView(view, R.id.play_pause, "field 'playPauseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.playPauseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bookmark, "field 'bookmarkButton' and method 'bookmarkClick'");
    target.bookmarkButton = finder.castView(view, R.id.bookmark, "field 'bookmarkButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.bookmarkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.timer, "field 'timerButton' and method 'timerClick'");
    target.timerButton = finder.castView(view, R.id.timer, "field 'timerButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.timerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbarView'");
    target.toolbarView = finder.castView(view, R.id.toolbar, "field 'toolbarView'");
    view = finder.findRequiredView(source, R.id.presets_buttons, "field 'presetsButtons'");
    target.presetsButtons = finder.castView(view, R.id.presets_buttons, "field 'presetsButtons'");
    view = finder.findRequiredView(source, R.id.relax, "field 'relaxButton' and method 'relaxClick'");
    // relaxButton is declared as a plain View, so it needs no cast.
    target.relaxButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.relaxClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sound_effect_placeholder, "field 'soundEffectPlaceholder'");
    target.soundEffectPlaceholder = view;
    view = finder.findRequiredView(source, R.id.sound_effects_loading, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.sound_effects_loading, "field 'progressBar'");
    // The work and sleep buttons have no field on the target; only their listeners are attached,
    // and the view variable is simply reused.
    view = finder.findRequiredView(source, R.id.work, "method 'workClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.workClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sleep, "method 'sleepClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sleepClick();
      }
    });
    // Resource values come from the context of the same source the views were found in.
    Resources res = finder.getContext(source).getResources();
    target.isTablet = res.getBoolean(R.bool.tablet);
    target.toolbarBackgroundTransparentColor = res.getColor(R.color.toolbar_background_transparent);
    target.toolbarBackgroundColor = res.getColor(R.color.toolbar_background);
  }

  /**
   * Click listeners stay attached to the views; only the target's references to them are cleared.
   */
  @Override public void unbind(T target) {
    target.effectsGrid = null;
    target.header = null;
    target.stopButton = null;
    target.playPauseButton = null;
    target.bookmarkButton = null;
    target.timerButton = null;
    target.toolbarView = null;
    target.presetsButtons = null;
    target.relaxButton = null;
    target.soundEffectPlaceholder = null;
    target.progressBar = null;
  }
}
