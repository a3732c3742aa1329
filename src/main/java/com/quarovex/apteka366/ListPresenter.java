/*
 * Base presenter that turns list load results into calls on its ListView. onItemsLoadedWithState
 * covers loads that may still be running: items are always shown, and errors take precedence. The
 * spinner is hidden once loading is finished, or earlier if some items have already arrived. Empty
 * state appears only for a finished, error-free, empty load.
 */
package com.quarovex.apteka366;

import android.util.Pair;

import com.quarovex.apteka366.db.query.RequestState;

import java.util.List;

public abstract class ListPresenter<T> {

    private ListView<T, ? extends Presenter> view;

    public ListPresenter(ListView<T, ? extends Presenter> view) {
        this.view = view;
    }

    protected void onItemsLoaded(List<T> items) {
        view.showItems(items);
        view.setLoadingVisible(false);
        if (items.isEmpty()) {
            view.showEmpty();
        }
    }

    protected void onItemsLoadedWithState(Pair<List<T>, RequestState> data) {
        List<T> items = data.first;
        RequestState state = data.second;
        view.showItems(items);
        if (state.hasError()) {
            view.showError(state.getError(), state.getThrowable());
        } else if (state.isLoaded()) {
            view.setLoadingVisible(false);
            if (items.isEmpty()) {
                view.showEmpty();
            }
        } else {
            // Still loading: e.g. three items present hides the spinner, while zero items leaves
            // it showing.
            if (!items.isEmpty()) {
                view.setLoadingVisible(false);
            }
        }
    }
}
