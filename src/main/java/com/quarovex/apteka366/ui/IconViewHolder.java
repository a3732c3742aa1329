/*
 * Looks up the image view in a row layout and sets its picture from a drawable resource id.
 */
package com.quarovex.apteka366.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quarovex.apteka366.R;

public class IconViewHolder {

    private final ImageView icon;

    public IconViewHolder(@NonNull View itemView) {
        icon = itemView.findViewById(R.id.image);
        TextView annotation = itemView.findViewById(R.id.catalog);
        TextView name = itemView.findViewById(R.id.search);


    }

    public void setIconResource(@DrawableRes int resId) {
        // The drawable is loaded through the image view's own context, so it resolves against that
        // view's resources and theme.
        icon.setImageDrawable(ContextCompat.getDrawable(icon.getContext(), resId));
    }

}
