/*
 * Binds the four views of the groups layout into the fragment's public fields and clears them
 * again on unbind.
 */
package com.quarovex.apteka366.groups;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class GroupsFragment_ViewBinding implements Unbinder {
    private GroupsFragment target;

    public GroupsFragment_ViewBinding(GroupsFragment target, View source) {
        this.target = target;

        // Each lookup is required, so a layout missing any of these ids fails here with an
        // exception that names the field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
                RecyclerView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", EditText.class);
        target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageButton.class);
        target.speech = Utils.findRequiredViewAsType(source, R.id.speech, "field 'speech'", ImageButton.class);
    }

    @Override
    public void unbind() {
        GroupsFragment target = this.target;
        // A second unbind is rejected, and the target reference is dropped before the fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.searchView = null;
        target.scan = null;
        target.speech = null;
    }
}
