/*
 * Connects the fragment's four view fields to the views with matching ids in the inflated layout
 * and clears them again on unbind. The constructor fails if a required view is missing or has the
 * wrong type. unbind nulls target on its first call, so a second call throws.
 */
package com.quarovex.apteka366.articles_details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ArticlesDetailsFragment_ViewBinding implements Unbinder {
  private ArticlesDetailsFragment target;

  public ArticlesDetailsFragment_ViewBinding(ArticlesDetailsFragment target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.detailText = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'detailText'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticlesDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.text = null;
    target.detailText = null;
  }
}
