/*
 * Shows one string as formatted HTML in a single-row list section. The fragment passes in the
 * offer's detail description with setItem, and the row is inflated from item_offer_detail_descr.
 */
package com.quarovex.apteka366.offer_details;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

public class OfferDescriptionSection extends SingleItemAdapter<String, OfferDescriptionSection.ViewHolder> {

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, String item, List<Object> payload) {
        // Html.fromHtml turns markup in the string into styled text, so tags render instead of
        // showing as literal text.
        holder.descr.setText(Html.fromHtml(item));
        // Without LinkMovementMethod, links in the parsed HTML would be drawn but would not
        // respond to taps.
        holder.descr.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_detail_descr;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.descr)
        TextView descr;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills descr through the generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
