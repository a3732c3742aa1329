/*
 * Presenter for one group list level; loadGroups reloads the groups.
 */
package com.quarovex.apteka366.groups;

import com.quarovex.apteka366.Presenter;

public interface GroupsPresenter extends Presenter {

    void loadGroups();

}
