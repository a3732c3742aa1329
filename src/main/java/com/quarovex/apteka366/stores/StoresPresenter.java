package com.quarovex.apteka366.stores;

import com.quarovex.apteka366.Presenter;

/**
 * Presenter for the store list; it is also a Presenter so its work can be cancelled with the
 * view.
 */
public interface StoresPresenter extends Presenter {

    void onReady();

    void loadCities();

    void loadStores(long cityId);

    void reload();

    void setFavorite(long storeId, boolean favorite);
}
