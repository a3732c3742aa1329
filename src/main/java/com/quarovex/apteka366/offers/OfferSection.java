/*
 * Renders offers as grid cards and turns taps on them into a stream of offers. Each ViewHolder
 * binds its views, registers the section as its click listener and stores itself as the row's tag.
 * onClick reads that tag back, maps the holder to a position inside the section and emits the
 * offer at that position through a PublishSubject that getClicks exposes. bindItem fills in the
 * title, the active-days text and the image for each row.
 */
package com.quarovex.apteka366.offers;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.text.DateFormatSymbols;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class OfferSection extends ListDiffSection<Offer, OfferSection.ViewHolder> implements View.OnClickListener {

    /**
     * Hot subject: subscribers receive only taps that happen after they subscribe, and nothing is
     * replayed.
     */
    private PublishSubject<Offer> clicks;

    // Russian month names in the genitive case; the instance is created and discarded
    static {
        new DateFormatSymbols() {
            @Override
            public String[] getMonths() {
                return new String[]{"\u044f\u043d\u0432\u0430\u0440\u044f",
                        "\u0444\u0435\u0432\u0440\u0430\u043b\u044f", "\u043c\u0430\u0440\u0442\u0430",
                        "\u0430\u043f\u0440\u0435\u043b\u044f", "\u043c\u0430\u044f", "\u0438\u044e\u043d\u044f",
                        "\u0438\u044e\u043b\u044f", "\u0430\u0432\u0433\u0443\u0441\u0442\u0430",
                        "\u0441\u0435\u043d\u0442\u044f\u0431\u0440\u044f",
                        "\u043e\u043a\u0442\u044f\u0431\u0440\u044f", "\u043d\u043e\u044f\u0431\u0440\u044f",
                        "\u0434\u0435\u043a\u0430\u0431\u0440\u044f"};
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.title)
        TextView title;

        public ViewHolder(@NonNull View itemView, View.OnClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(listener);
            // The tag lets onClick recover the holder from the clicked view, since every row
            // shares one listener.
            itemView.setTag(this);
        }
    }

    public OfferSection() {
        clicks = PublishSubject.create();
    }

    @Override
    protected void bindItem(ViewHolder holder, Offer item, int i, @NonNull List<Object> payloads) {
        holder.title.setText(item.getName());
        String dateStr = item.getActiveDaysText();
        // A null or empty active-days text clears the date, so a recycled row never keeps the
        // previous offer's date.
        if (dateStr != null && item.getActiveDaysText().length() > 0) {
            holder.date.setText(item.getActiveDaysText());
        } else {
            holder.date.setText("");
        }
        String imageUrl = item.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) imageUrl = "";

        holder.image.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.image.getLayoutParams();
        params.dimensionRatio = String.valueOf(1);
        // SIZE_ORIGINAL loads the image at its own pixel size, and centerInside scales it down to
        // fit without cropping; the placeholder shows until the load finishes.
        final RequestOptions rOptions = new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(R.drawable.placeholder_card)
                .centerInside();
        Glide.with(holder.image)
                .load(imageUrl)
                .apply(rOptions)
                .into(holder.image);
    }

    @Override
    protected ViewHolder createViewHolder(View v) {
        // Passing this makes the section the click listener of every row it creates.
        return new ViewHolder(v, this);
    }

    public Observable<Offer> getClicks() {
        return clicks;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offer_list;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ViewHolder) {
            final int pos = getSectionPosition((ViewHolder) v.getTag());
            // A holder with no position in this section yields no offer, so the tap is ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            Offer offer = getItem(pos);
            clicks.onNext(offer);
        }
    }
}
