/*
 * Single-row section that shows an offer's name, its active-days text and, when there is one, its
 * image loaded with Glide. The fragment passes in the offer with setItem from showOffer, and the
 * row is inflated from item_offer_detail_item. Its ViewHolder also gives GridSpacingDecoration a
 * set of negative insets.
 */
package com.quarovex.apteka366.offer_details;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.text.DateFormatSymbols;
import java.util.List;

public class OfferSection extends SingleItemAdapter<Offer, OfferSection.ViewHolder> {

    private static DateFormatSymbols RUSSIAN_MONTHS = new DateFormatSymbols() {
        @Override
        public String[] getMonths() {
            return new String[] {
                    "января", "февраля", "марта", "апреля", "мая", "июня",
                    "июля", "августа", "сентября", "октября", "ноября", "декабря"
            };
        }
    };

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, Offer item, List<Object> payload) {
        holder.title.setText(item.getName());
        // A null or empty active-days text both become "", so a reused holder never keeps the text
        // from an earlier bind.
        holder.previewDescr.setText((item.getActiveDaysText() != null && item.getActiveDaysText().length() > 0) ?
                item.getActiveDaysText() : "");

        final String imageUrl = item.getImageUrl();

        // With no image URL the view is GONE and takes no space. The else branch sets it VISIBLE
        // again, because a reused holder may have been hidden.
        if (TextUtils.isEmpty(imageUrl)) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            // SIZE_ORIGINAL loads the image at its full pixel size, and centerInside scales it
            // down only when it is larger than the view, keeping the aspect ratio.
            RequestOptions options = new RequestOptions()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .centerInside();
            Glide.with(holder.image)
                    .load(imageUrl)
                    .apply(options)
                    .into(holder.image);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_detail_item;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.InsetsProvider {

        @BindView(R.id.layout)
        ConstraintLayout layout;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.preview_descr)
        TextView previewDescr;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each side is the negated pixel size of a dimension resource: base_4 for the top and
         * base_0 for left, right and bottom. getDimensionPixelSize rounds each size to whole
         * pixels.
         */
        @Override
        public Rect getInsets() {
            final Resources res = layout.getContext().getResources();
            return new Rect(
                    -res.getDimensionPixelSize(R.dimen.base_0),
                    -res.getDimensionPixelSize(R.dimen.base_4),
                    -res.getDimensionPixelSize(R.dimen.base_0),
                    -res.getDimensionPixelSize(R.dimen.base_0)
            );
        }
    }
}
