/*
 * Abstract list fragment base that supplies a bound RecyclerView for search results.
 */
package com.quarovex.apteka366.items_search_results;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.PresenterProvider;

public abstract class ItemsSearchResultFragment extends BaseTitledFragment implements ListView, PresenterProvider {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        // Throwing here forces each concrete subclass to override getLayoutId with its own layout.
        throw new AbstractMethodError();
    }
}
