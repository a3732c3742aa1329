/*
 * A one-row RecyclerView section holding a reset button; the section itself is the button's click
 * listener and publishes each press as a null event on a PublishSubject.
 */
package com.quarovex.apteka366.discount_items;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.List;

import rx.subjects.PublishSubject;

public class ResetFilterSection extends Section<ResetFilterSection.ViewHolder> implements View.OnClickListener {
    /**
     * PublishSubject delivers only to current subscribers, so presses made while nothing is
     * subscribed are dropped.
     */
    private PublishSubject<Void> clicks = PublishSubject.create();

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.reset_filter_layout;
    }

    @Override
    protected ResetFilterSection.ViewHolder createViewHolder(View view) {
        return new ResetFilterSection.ViewHolder(view, this);
    }

    @Override
    protected void bindViewHolder(ResetFilterSection.ViewHolder holder, int position, List<Object> payloads) {
        // The button is always made visible here; whether the row appears at all is set from
        // outside through the section's setVisible.
        holder.reset.setVisibility(View.VISIBLE);
    }

    public PublishSubject<Void> getClicks() {
        return this.clicks;
    }

    @Override
    public void onClick(View v) {
        // The tag set by ViewHolder marks the view as this section's button; any other view passed
        // in is ignored.
        if (!(v.getTag() instanceof ResetFilterSection.ViewHolder)) {
            return;
        }
        if (v.getId() == R.id.reset) {
            this.clicks.onNext(null);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.reset)
        Button reset;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tagging the button with its holder is what onClick checks before emitting.
            this.reset.setOnClickListener(listener);
            this.reset.setTag(this);
        }
    }
}
