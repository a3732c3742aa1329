/*
 * ButterKnife binding for OrdersFragment: it assigns the list and empty view and wires the catalog
 * and search buttons to goCatalog and goSearch. The button views are kept so that unbind can
 * detach their listeners.
 */
package com.quarovex.apteka366.orders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.EmptyRecyclerView;

public class OrdersFragment_ViewBinding implements Unbinder {
  private OrdersFragment target;

  private View searchView;

  private View catalogView;

  public OrdersFragment_ViewBinding(final OrdersFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", EmptyRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    View view;
    view = Utils.findRequiredView(source, R.id.catalog, "method 'goCatalog'");
    catalogView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // goCatalog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goCatalog();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "method 'goSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
  }

  @Override
  public void unbind() {
    OrdersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;

    // Listeners are removed so that the views no longer hold a reference to the fragment.
    catalogView.setOnClickListener(null);
    catalogView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
