/*
 * A screen that shows list items, empty, loading and error states.
 */
package com.quarovex.apteka366;

import java.util.List;

public interface ListView<T, P extends Presenter> extends ViewAttacher<P> {
    void showItems(List<T> items);
    void showEmpty();
    void setLoadingVisible(boolean visible);
    void showError(String error, String details);
}
