/*
 * Binds StateViewHolder's six view fields to views found by id in the item view, throwing an
 * exception that names the field when a view is missing or has the wrong type. unbind clears those
 * fields, and the target too, so the binding no longer references the holder or its views.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.quarovex.apteka366.R;

public class StateSection$StateViewHolder_ViewBinding implements Unbinder {
  private StateSection.StateViewHolder target;

  public StateSection$StateViewHolder_ViewBinding(StateSection.StateViewHolder target, View source) {
    this.target = target;

    target.progress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.progressMessage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_message, "field 'progressMessage'", TextView.class);
    target.image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.label = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.action = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", Button.class);
  }

  @Override
  public void unbind() {
    StateSection.StateViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
    target.progressMessage = null;
    target.image = null;
    target.label = null;
    target.message = null;
    target.action = null;
  }
}
