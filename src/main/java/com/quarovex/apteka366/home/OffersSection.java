/*
 * Renders a list of offers as cards: each card shows the name, an optional date text and an image
 * loaded with Glide, and a tap pushes that card's offer to getOfferClicks subscribers.
 * ListDiffSection supplies the items and calls createViewHolder and bindItem. Each ViewHolder
 * keeps its own insets, which GridSpacingDecoration reads through getInsets, so the first and last
 * cards get wider spacing than the rest.
 */
package com.quarovex.apteka366.home;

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
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.text.DateFormatSymbols;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class OffersSection extends ListDiffSection<Offer, OffersSection.ViewHolder> {

    static {
        // Month names in the Russian genitive case; the instance is not kept
        new DateFormatSymbols(){
            @Override
            public String[] getMonths() {
                return new String[]{ "января", "февраля", "марта", "апреля", "мая", "июня",
                        "июля", "августа", "сентября", "октября", "ноября", "декабря"};
            }
        };
    }
    /**
     * A PublishSubject sends clicks only to current subscribers, so a click made before anyone
     * subscribes is lost.
     */
    private PublishSubject<Offer> clickSubject = PublishSubject.create();

    @Override
    public int getLayoutId() {
        return R.layout.item_offer;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new OffersSection.ViewHolder(view);
    }

    @Override
    protected void bindItem(OffersSection.ViewHolder holder, Offer item, int position, List<Object> payloads) {
        holder.title.setText(item.getName());

        // Both branches set the text so a recycled holder never keeps the previous offer's date.
        if (item.getActiveDaysText() != null && item.getActiveDaysText().length() > 0) {
            holder.date.setText(item.getActiveDaysText());
        } else {
            holder.date.setText("");
        }

        String imageUrl = "";
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            imageUrl = item.getImageUrl();
        }

        holder.image.setVisibility(View.VISIBLE);
        // Forces a 1:1 ratio on the image inside its ConstraintLayout, which makes every card
        // image square.
        final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.image.getLayoutParams();
        lp.dimensionRatio = String.valueOf(1);

        // An override of Integer.MIN_VALUE in both dimensions is Glide's original-size setting,
        // and centerInside then fits the whole image inside the view without cropping.
        final RequestOptions requestOptions = new RequestOptions()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .placeholder(R.drawable.placeholder_card)
                .centerInside();

        Glide
                .with(holder.image)
                .load(imageUrl)
                .apply(requestOptions)
                .into(holder.image);

        // Wider insets only for the first and the last card; recycled holders get the default back
        if (position == 0)
            holder.topPadding = R.dimen.base_16;
        else
            holder.topPadding = R.dimen.base_6;

        // With three offers, position 0 gets top base_16 and bottom base_6, and position 2 gets
        // top base_6 and bottom base_16; a single offer gets base_16 for both.
        if (position == getItems().size() - 1)
            holder.bottomPadding = R.dimen.base_16;
        else
            holder.bottomPadding = R.dimen.base_6;
    }

    public Observable<Offer> getOfferClicks() {
        return this.clickSubject;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.InsetsProvider {

        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.title)
        TextView title;

        int topPadding = R.dimen.base_6;
        int bottomPadding = R.dimen.base_6;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setTag(this);
            // The holder is read back from the view tag. A NO_POSITION result, which happens while
            // the holder is being removed or before layout, is ignored so no wrong item is
            // emitted.
            view.setOnClickListener(v -> {
                if (v.getTag() instanceof OffersSection.ViewHolder) {
                    int position = ((OffersSection.ViewHolder) v.getTag()).getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Offer item = OffersSection.this.getItem(position);
                    OffersSection.this.clickSubject.onNext(item);
                }
            });
        }

        /**
         * Раздельные отступы между карточками и в начале и конце
         */
        @Override
        public Rect getInsets() {
            // The Rect constructor takes left, top, right, bottom, so topPadding becomes the left
            // inset and bottomPadding the right inset, with base_0 used for the top and bottom.
            Resources resources = this.itemView.getContext().getResources();
            return new Rect(
                    resources.getDimensionPixelSize(this.topPadding),
                    resources.getDimensionPixelSize(R.dimen.base_0),
                    resources.getDimensionPixelSize(this.bottomPadding),
                    resources.getDimensionPixelSize(R.dimen.base_0)
            );
        }
    }
}
