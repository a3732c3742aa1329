/*
 * Shows a single row holding the current sort label and sort and filter buttons, and turns clicks
 * on those buttons into events on two PublishSubjects that ItemsFragment subscribes to. The owner
 * calls setSortOrder, and that row is bound again to show the order's text and arrow icon.
 */
package com.quarovex.apteka366.items;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class FilterSection extends Section<FilterSection.ViewHolder> implements View.OnClickListener {

    /**
     * The sort key shown. It starts as name ascending, the same default ItemsFragment uses, so the
     * label matches the first query.
     */
    private String sortOrder = "args_name_asc";

    /**
     * Emit null because the type is Void. Subscribers only need to know that a click happened.
     */
    private PublishSubject<Void> sortClicks = PublishSubject.create();
    private PublishSubject<Void> filterClicks = PublishSubject.create();

    @Override
    protected void bindViewHolder(ViewHolder viewHolder, int position, List<Object> payloads) {
        // Maps each known sort key to a label and an icon. Name and price use an up or down arrow,
        // and discount always uses the down arrow. Any other key leaves the TextView as it was.
        switch (sortOrder) {
            case "args_name_asc":
                viewHolder.sortText.setText(R.string.label_sort_by_name);
                viewHolder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_asc, 0, 0, 0);
                break;
            case "args_name_desc":
                viewHolder.sortText.setText(R.string.label_sort_by_name);
                viewHolder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_desc, 0, 0, 0);
                break;
            case "args_price_asc":
                viewHolder.sortText.setText(R.string.label_sort_by_price);
                viewHolder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_asc, 0, 0, 0);
                break;
            case "args_price_desc":
                viewHolder.sortText.setText(R.string.label_sort_by_price);
                viewHolder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_desc, 0, 0, 0);
                break;
            case "args_discount_percent":
                viewHolder.sortText.setText(R.string.label_sort_by_discount);
                viewHolder.sortText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sort_desc, 0, 0, 0);
                break;
        }

    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    public Observable<Void> getFilterClicks() {
        return filterClicks;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        // Position 0 with count 1 covers the section's only row, since getItemCount returns 1, so
        // the label is bound again with the new order.
        onItemsChanged(0, 1, null);
    }

    public Observable<Void> getSortClicks() {
        return sortClicks;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_search_layout;
    }

    @Override
    public void onClick(View view) {
        // Only the sort and filter views get this tag, in the ViewHolder constructor. Clicks from
        // any other view are ignored.
        if (!(view.getTag() instanceof ViewHolder)) {
            return;
        }
        switch (view.getId()) {
            case R.id.filter:
                filterClicks.onNext(null);
                break;
            case R.id.sort:
                sortClicks.onNext(null);
                break;
        }
    }

    /**
     * Binds its views, then tags the two buttons with itself and routes their clicks to the owning
     * section's onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sort)
        View sort;
        @BindView(R.id.filter)
        View filter;
        @BindView(R.id.sortText)
        TextView sortText;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            sort.setTag(this);
            sort.setOnClickListener(listener);
            filter.setTag(this);
            filter.setOnClickListener(listener);
        }
    }
}
