/*
 * Shows one filler row in the sectioned list. The dummy flag, chosen at construction, picks both
 * the layout and the holder type, and nothing is bound into either.
 */
package com.quarovex.apteka366.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

public class PlaceholderSection extends SingleItemAdapter<Object, RecyclerView.ViewHolder> {

    private boolean dummy;


    public PlaceholderSection() {
        this(false);
    }

    public PlaceholderSection(boolean dummy) {
        this.dummy = dummy;
        // setItem gets a plain Object only so that the section has an item to show; bindItem never
        // reads it.
        setItem(new Object());
    }

    @Override
    public int getLayoutId() {
        if (dummy)
            return R.layout.item_dummy;

        return R.layout.item_dummy_empty;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view) {
        if (dummy)
            return new DummyViewHolder(view);

        return new EmptyViewHolder(view);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, List<Object> payloads) {

    }

    /**
     * Only the non-dummy holder implements GridSpacingDecoration.SpacingExempt.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.SpacingExempt {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class DummyViewHolder extends RecyclerView.ViewHolder {
        public DummyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
