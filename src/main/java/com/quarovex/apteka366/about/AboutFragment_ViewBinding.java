/*
 * Connects the about layout's three clickable views to AboutFragment's handlers. The constructor
 * looks up each required view in the source hierarchy, keeps it, and gives it a debouncing click
 * listener that forwards to the matching handler. unbind clears the target and removes each
 * listener, and may run only once.
 */
package com.quarovex.apteka366.about;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  private View viewTermsOfUse;

  private View viewPrivacyPolicy;

  private View viewVitamin;

  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the hierarchy; the description string
    // names the handler in that error.
    view = Utils.findRequiredView(source, R.id.terms_of_use, "method 'onTermsClick'");
    viewTermsOfUse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onPrivacyPolicyClick'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.vitamin, "method 'onVitaminClick'");
    viewVitamin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVitaminClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from holding the anonymous classes, which capture the
    // fragment.
    viewTermsOfUse.setOnClickListener(null);
    viewTermsOfUse = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
    viewVitamin.setOnClickListener(null);
    viewVitamin = null;
  }
}
