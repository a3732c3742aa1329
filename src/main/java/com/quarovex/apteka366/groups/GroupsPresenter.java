package com.quarovex.apteka366.groups;

import com.quarovex.apteka366.Subscription2;

/**
 * Presenter of one catalog level. loadGroups loads the children of that level's parent.
 */
public interface GroupsPresenter extends Subscription2 {

    void loadGroups();

}
