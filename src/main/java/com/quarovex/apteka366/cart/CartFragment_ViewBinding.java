package com.quarovex.apteka366.cart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.c;

import com.quarovex.apteka366.R;

/**
 * Binds the list, the empty view and the catalog/search click handlers.
 */
public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  private View catalogView;

  private View searchView;

  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = c.d(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // These views are looked up without a type cast, as plain Views.
    target.emptyView = c.c(source, R.id.empty_view, "field 'emptyView'");
    view = c.c(source, R.id.catalog, "method 'goCatalog'");
    catalogView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.goCatalog();
      }
    });
    view = c.c(source, R.id.search, "method 'goSearch'");
    searchView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.goSearch();
      }
    });
  }

  @Override
  public void a() {
    CartFragment target = this.target;
    // A second unbind throws because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;

    // Listeners are removed so the views drop their references to the fragment.
    catalogView.setOnClickListener(null);
    catalogView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
