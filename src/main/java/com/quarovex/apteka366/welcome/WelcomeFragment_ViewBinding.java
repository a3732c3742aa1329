/*
 * Wires a WelcomeFragment to its inflated layout. The constructor finds the indicator, the
 * controls container and the pager, stores them in the fragment's fields, and then attaches click
 * listeners that send the next and skip buttons to onNextClicked and onSkipClicked. The two button
 * views are kept so that unbind can remove their listeners. Run unbind only once; after it, the
 * fragment's view fields are null.
 */
package com.quarovex.apteka366.welcome;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

import me.relex.circleindicator.CircleIndicator;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  private View nextButton;
  private View skipButton;

  public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.controlsContainer = Utils.findRequiredView(source, R.id.controls, "field 'controlsContainer'");
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);

    View view;
    view = Utils.findRequiredView(source, R.id.buttonNext, "method 'onNextClicked'");
    nextButton = view;
    // DebouncingOnClickListener ignores a click that comes right after one it has just handled, so
    // a quick double tap calls onNextClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonSkip, "method 'onSkipClicked'");
    skipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.controlsContainer = null;
    target.pager = null;

    nextButton.setOnClickListener(null);
    nextButton = null;
    skipButton.setOnClickListener(null);
    skipButton = null;
  }
}
