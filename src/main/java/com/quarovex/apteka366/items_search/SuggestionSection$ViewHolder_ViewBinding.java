/*
 * Binds the suggestion text and icon of a SuggestionSection holder from the row view, and nulls
 * both on unbind.
 */
package com.quarovex.apteka366.items_search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;

public class SuggestionSection$ViewHolder_ViewBinding implements Unbinder {

    private SuggestionSection.ViewHolder target;

    public SuggestionSection$ViewHolder_ViewBinding(SuggestionSection.ViewHolder target, View source) {
        this.target = target;
        // Throws if either id is missing or the view has a different class.
        target.textView = Utils.findRequiredViewAsType(source, R.id.suggestion_text, "field 'textView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.suggestion_icon, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SuggestionSection.ViewHolder target = this.target;
        // A repeated unbind fails here because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.textView = null;
        target.imageView = null;
    }
}
