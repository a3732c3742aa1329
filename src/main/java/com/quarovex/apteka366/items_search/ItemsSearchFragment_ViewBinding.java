/*
 * Looks up eight views of the search screen by id, checks each one's type, and stores them on the
 * fragment's fields. unbind nulls the same fields, so the fragment no longer holds the views.
 */
package com.quarovex.apteka366.items_search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class ItemsSearchFragment_ViewBinding implements Unbinder {

    private ItemsSearchFragment target;

    public ItemsSearchFragment_ViewBinding(ItemsSearchFragment target, View source) {
        this.target = target;
        // A missing id or a wrong view class throws here, so the layout and these field types must
        // stay in step.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", ConstraintLayout.class);
        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
        target.actionClear = Utils.findRequiredViewAsType(source, R.id.action_clear, "field 'actionClear'", ImageView.class);
        target.scan = Utils.findRequiredViewAsType(source, R.id.scan, "field 'scan'", ImageButton.class);
        target.speech = Utils.findRequiredViewAsType(source, R.id.speech, "field 'speech'", ImageButton.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.suggestionRecyclerView = Utils.findRequiredViewAsType(source, R.id.suggestionRecyclerView, "field 'suggestionRecyclerView'", RecyclerView.class);
        target.hintView = Utils.findRequiredViewAsType(source, R.id.hint_view, "field 'hintView'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ItemsSearchFragment target = this.target;
        // Unbind may run only once per binding; a repeat throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.content = null;
        target.search = null;
        target.actionClear = null;
        target.scan = null;
        target.speech = null;
        target.recyclerView = null;
        target.suggestionRecyclerView = null;
        // Nulling every view field lets the views be collected while the fragment lives on, and
        // any later use of them fails with a null pointer.
        target.hintView = null;
    }
}
