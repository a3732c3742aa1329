/*
 * View contract for group lists, adding a callback for load errors shown with retry.
 */
package com.quarovex.apteka366.groups;

import com.quarovex.apteka366.ListView;
import com.quarovex.apteka366.repository.model.Group;

public interface GroupsView extends ListView<Group, GroupsPresenter> {

    void showLoadError(Throwable throwable);

}
