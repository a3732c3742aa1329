/*
 * A one-row list section that shows a reset-filter button and pushes its clicks to a subject for
 * subscribers. Each bind makes the button visible and sizes the row from the fullHeight flag set
 * at construction: either the row fills the list with no top margin, or it wraps its content below
 * a 16 dp top margin.
 */
package com.quarovex.apteka366.items;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.List;

import rx.subjects.PublishSubject;

public class ResetFilterSection extends Section<ResetFilterSection.ViewHolder> implements View.OnClickListener {
    private PublishSubject<Void> resetSubject = PublishSubject.create();

    @Override
    protected void bindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        holder.reset.setVisibility(View.VISIBLE);
        RecyclerView.LayoutParams layoutParams;
        float top;
        if (fullHeight) {
            layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
            top = 0f;
        } else {
            layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            top = 16f;
        }
        // The margin is given in dp and converted to pixels for the current device through
        // ViewUtils.dpToPx.
        layoutParams.topMargin = ViewUtils.dpToPx(top, holder.itemView.getContext());
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    public PublishSubject<Void> getResetSubject() {
        return resetSubject;
    }

    private boolean fullHeight;

    public ResetFilterSection() {
        fullHeight = false;
    }

    public ResetFilterSection(boolean fullHeight) {
        this.fullHeight = fullHeight;
    }

    @Override
    public int getLayoutId() {
        return R.layout.reset_filter_layout;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged with this section's holder count; the holder tags the reset button, so
        // other views are ignored.
        if (!(v.getTag() instanceof ViewHolder)) return;
        switch (v.getId()) {
            case R.id.reset:
                // The subject carries no value, so null is emitted as a bare signal.
                resetSubject.onNext(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the list holds.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.reset)
        Button reset;

        public ViewHolder(View view, View.OnClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);

            reset.setOnClickListener(listener);
            reset.setTag(this);
        }
    }
}
