package com.quarovex.apteka366.order_details;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.repository.model.OrderStatus;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

import rx.subjects.PublishSubject;

/**
 * Single-row section showing the repeat and cancel buttons for one order; clicks are published as
 * events, not handled here.
 */
public class ButtonSection extends SingleItemAdapter<Order, ButtonSection.ViewHolder> implements View.OnClickListener {

    private PublishSubject<Void> repeatSubject = PublishSubject.create();
    private PublishSubject<Void> cancelSubject = PublishSubject.create();

    @Override
    public int getLayoutId() {
        return R.layout.item_button;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.button_repeat) Button buttonRepeat;
        @BindView(R.id.button_cancel) Button buttonCancel;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The tag lets a click be traced back to its holder; onClick itself only switches on
            // the view id.
            buttonRepeat.setTag(this);
            buttonRepeat.setOnClickListener(listener);

            buttonCancel .setTag(this);
            buttonCancel .setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides which subject fires; other ids
        // are ignored.
        switch (v.getId()) {
            case R.id.button_repeat:
                repeatSubject.onNext(null);
                break;
            case R.id.button_cancel:
                cancelSubject.onNext(null);
                break;
        }
    }

    @Override
    protected ViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView, this);
    }

    @Override
    protected void bindItem(ViewHolder holder, Order item, List<Object> payloads) {
        OrderStatus status = item.getOrderStatus();

        // With no status, visibility is left as the recycled view had it.
        if (status != null) {
            if (status.canCanceled()) {
                // Можно отменить или повторить заказ.
                holder.buttonRepeat.setVisibility(View.VISIBLE);
                holder.buttonCancel.setVisibility(View.VISIBLE);
            } else {
                // Можно только повторить заказ.
                holder.buttonRepeat.setVisibility(View.VISIBLE);
                holder.buttonCancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Emits null on each cancel click; subscribers must not read the value.
     */
    public PublishSubject<Void> getCancelSubject() {
        return cancelSubject;
    }

    /**
     * Emits null on each repeat click; subscribers must not read the value.
     */
    public PublishSubject<Void> getRepeatSubject() {
        return repeatSubject;
    }
}
