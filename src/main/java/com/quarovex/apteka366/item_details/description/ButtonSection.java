/*
 * A one-row section showing a labelled button whose right-hand arrow reflects an optional expanded
 * state. The section itself is the row's click listener and forwards taps on the text view to
 * subscribers of getClicks. toggle flips the state and asks for a rebind, so the arrow is redrawn.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

import rx.subjects.PublishSubject;

public class ButtonSection extends SingleItemAdapter<String, ButtonSection.ViewHolder> implements View.OnClickListener {

    private PublishSubject<Void> clickSubject = PublishSubject.create();
    /**
     * Null means the button does not expand and keeps a plain right arrow; true picks the up arrow
     * and false the down arrow.
     */
    private Boolean expanded;

    public ButtonSection(String name) {
        this(name, null);
    }

    public ButtonSection(String name, Boolean expanded) {
        this.expanded = expanded;
        setItem(name);
    }

    @Override
    protected void bindItem(ViewHolder holder, String item, List<Object> payloads) {
        holder.textView.setText(item);
        // For example, a section built with expanded false draws ic_arrow_bottom, and after one
        // toggle it draws ic_arrow_top.
        int right = R.drawable.ic_arrow_right;
        if (expanded != null) {
            right = expanded  ? R.drawable.ic_arrow_top : R.drawable.ic_arrow_bottom;
        }
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0,0, right, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_button_detail;
    }

    public PublishSubject<Void> getClicks() {
        return clickSubject;
    }

    @Override
    protected ButtonSection.ViewHolder createViewHolder(View view) {
        return new ButtonSection.ViewHolder(view, this);
    }

    /**
     * Needs a non-null expanded value, or unboxing throws a NullPointerException.
     * notifyPayloadChanged rebinds the row so the arrow is drawn again.
     */
    public void toggle() {
        expanded = !expanded;
        notifyPayloadChanged(null);
    }

    @Override
    public void onClick(View v) {
        // The listener is only attached to the text view, so this id check matches clicks from
        // that view.
        if (v.getId() == R.id.text) {
            // Emits null because the subject carries Void; subscribers react only to the fact of a
            // click.
            clickSubject.onNext(null);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView textView;

        public ViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            textView.setTag(this);
            textView.setOnClickListener(clickListener);
        }
    }
}
