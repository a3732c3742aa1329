/*
 * Shows orders in a sectioned RecyclerView list. bindItem fills each row, and each ViewHolder
 * sends clicks on both the row and its route button to the section's one onClick. Row clicks are
 * published on orderClicks. Route clicks start a geo: view intent. isHeader and getHeaderText tell
 * SectionHeaderDecoration to draw a header between two adjacent orders whose isOver values differ.
 */
package com.quarovex.apteka366.orders;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Order;
import com.quarovex.apteka366.ui.SectionHeaderDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.List;

import rx.subjects.PublishSubject;

public class OrdersSection extends ListDiffSection<Order, OrdersSection.ViewHolder> implements View.OnClickListener, SectionHeaderDecoration.HeaderCallback {

    /**
     * A PublishSubject sends each subscriber only the clicks made after it subscribed.
     */
    private PublishSubject<Order> orderClicks = PublishSubject.create();

    @Override
    protected void bindItem(ViewHolder holder, Order order, int position, List<Object> payloads) {

        // Orders with an id of 0 or less have the number line hidden.
        if (order.getId()>0) {
            holder.orderId.setVisibility(View.VISIBLE);
            holder.orderId.setText(holder.itemView.getContext().getString(R.string.format_order, order.getDisplayNumber()));
        } else holder.orderId.setVisibility(View.GONE);
        // The creation date is multiplied by 1000 for the date format string, which takes
        // milliseconds. The long literal keeps the multiplication in long arithmetic.
        holder.date.setText(holder.itemView.getContext().getString(R.string.format_order_date, order.getCreationDate() * 1000L));
        holder.orderStore.setText(order.getStoreAddress());
        holder.orderCost.setText(ViewUtils.formatPrice(holder.itemView.getContext(), order.getTotalAmount()));
        CharSequence status = order.getOrderStatusString(holder.itemView.getContext());
        // A null or empty status hides the indicator. SPANNABLE keeps any spans the status text
        // carries.
        if (!TextUtils.isEmpty(status)) {
            holder.stateIndicator.setVisibility(View.VISIBLE);
            holder.stateIndicator.setText(status, TextView.BufferType.SPANNABLE);
        } else holder.stateIndicator.setVisibility(View.GONE);
        holder.schedule.setText(order.getStoreSchedule());
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order;
    }

    public PublishSubject<Order> getOrderClicks() {
        return orderClicks;
    }

    @Override
    public void onClick(View v) {
        // The ViewHolder constructor tags both the row and the route button with the holder.
        // Clicks on views without that tag are ignored.
        if (!(v.getTag() instanceof ViewHolder)) return;


        ViewHolder holder = (ViewHolder) v.getTag();
        int position = getSectionPosition(holder);

        // A holder with no position in the section has no order to read, so the click is dropped.
        if (position == RecyclerView.NO_POSITION) return;
        final Order order = getItem(position);

        // A click on any view other than the route button counts as a row click.
        if (v.getId() != R.id.route) orderClicks.onNext(order);
        else {

            // Opens a map app at the store's coordinates; if no activity handles geo: URIs,
            // nothing is opened.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:0,0?q=" + order.getStoreLatitude() + "," + order.getStoreLongitude())
            );
            try {
                v.getContext().startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    @Override
    public boolean isHeader(int position) {
        // The first row never gets a header. For isOver values false, false, true, only position 2
        // returns true.
        if (position == 0) return false;
        final Order order = getItem(position);
        final Order previousOrder = getItem(position - 1);
        return order.isOver() != previousOrder.isOver();
    }

    @Override
    public String getHeaderText(int position) {
        // Every header shows the same text, whatever its position.
        return "Архив";
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.stateIndicator)
        TextView stateIndicator;
        @BindView(R.id.orderId)
        TextView orderId;
        @BindView(R.id.store)
        TextView orderStore;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.orderCost)
        TextView orderCost;
        @BindView(R.id.schedule)
        TextView schedule;
        @BindView(R.id.route)
        Button route;

        public ViewHolder(View view, View.OnClickListener onClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(onClickListener);
            // Setting the same tag on the row and the route button lets onClick find the holder
            // from either one.
            view.setTag(this);
            route.setTag(this);
            route.setOnClickListener(onClickListener);
        }
    }

}
