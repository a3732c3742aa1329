package com.quarovex.apteka366.menu;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter for MenuView
 */
public interface MenuPresenter extends Subscription2 {
    /**
     * Signs the user out.
     */
    void signOut();

    /**
     * Returns the config value stored under key.
     */
    String getConfigValue(String key);
}
