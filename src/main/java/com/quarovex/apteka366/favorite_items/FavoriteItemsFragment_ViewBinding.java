/*
 * Binds the fragment's seven annotated view fields from the inflated layout and wires the catalog
 * button to goCatalog. The constructor fills the fields; unbind must run once afterwards to null
 * them and detach the click listener, and a second call throws.
 */
package com.quarovex.apteka366.favorite_items;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class FavoriteItemsFragment_ViewBinding implements Unbinder {
  private FavoriteItemsFragment target;

  private View catalogView;

  /**
   * Each lookup is a required ButterKnife lookup, which throws when the id is missing from the
   * layout; the quoted text names the field in that error.
   */
  public FavoriteItemsFragment_ViewBinding(final FavoriteItemsFragment target, View source) {
    this.target = target;

    View view;
    target.contentView = Utils.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.actionClear = Utils.findRequiredViewAsType(source, R.id.action_clear, "field 'actionClear'", ImageView.class);
    target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageButton.class);
    target.speech = Utils.findRequiredViewAsType(source, R.id.speech, "field 'speech'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.catalog, "method 'goCatalog'");
    catalogView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so goCatalog runs
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goCatalog();
      }
    });
  }

  @Override
  public void unbind() {
    FavoriteItemsFragment target = this.target;
    // Clearing target first makes a repeated unbind fail immediately instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.emptyView = null;
    target.search = null;
    target.actionClear = null;
    target.scan = null;
    target.speech = null;
    target.recyclerView = null;

    // The listener is removed so the detached view no longer calls back into the fragment.
    catalogView.setOnClickListener(null);
    catalogView = null;
  }
}
