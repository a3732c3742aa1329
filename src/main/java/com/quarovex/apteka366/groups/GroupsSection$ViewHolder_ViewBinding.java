/*
 * Binds the name and image views of one group row and clears them on unbind.
 */
package com.quarovex.apteka366.groups;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class GroupsSection$ViewHolder_ViewBinding implements Unbinder {
    private GroupsSection.ViewHolder target;

    public GroupsSection$ViewHolder_ViewBinding(GroupsSection.ViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        // The image view is optional, so a layout without it leaves the field null, which bindItem
        // checks before loading.
        target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        GroupsSection.ViewHolder target = this.target;
        // Unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.image = null;
    }
}
