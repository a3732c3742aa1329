/*
 * Holder for a text header row's title TextView; the constructor does not bind it, so the field is
 * filled by its view binding.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.R;

public class TextHeaderSection$ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView title;

    protected TextHeaderSection$ViewHolder(View itemView) {
        super(itemView);
    }
}
