/*
 * Declares what the search presenter can push to its screen, on top of the shared list view
 * contract, with Suggestion as the list item and ItemsSearchPresenter as the presenter type.
 */
package com.quarovex.apteka366.items_search;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.SearchGroup;
import com.quarovex.apteka366.repository.model.Suggestion;

import java.util.List;

public interface ItemsSearchView extends ListView<Suggestion, ItemsSearchPresenter> {
    void showSuggestions(List<Suggestion> items);

    void showHistory(List<Suggestion> items);

    void showLoadError(Throwable e);

    void showUpdateError(Throwable e);

    void onUpdateSuccess();

    void showLoading();

    void showSearchGroups(List<SearchGroup> searchGroups);

    void showPhone(String phone);
}
