package com.quarovex.apteka366.stores;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter for the store list; it is also a Subscription2 so its work can be cancelled with the
 * view.
 */
public interface StoresPresenter extends Subscription2 {

    void onReady();

    void loadCities();

    void loadStores(long cityId);

    void reload();

    void setFavorite(long storeId, boolean favorite);
}
