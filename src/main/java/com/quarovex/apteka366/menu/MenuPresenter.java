/*
 * Menu presenter contract that adds sign-out and config lookup by key.
 */
package com.quarovex.apteka366.menu;

import com.quarovex.apteka366.Presenter;

/**
 * Presenter for MenuView
 */
public interface MenuPresenter extends Presenter {
    void signOut();

    String getConfigValue(String key);
}
