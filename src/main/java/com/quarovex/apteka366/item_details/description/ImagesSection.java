/*
 * A list section of item images, one row per ItemImage, each loaded by Glide into its row. Every
 * row view uses this section as its click listener and carries its holder under the R.id.tag tag.
 * onClick uses that tag to map the tapped view back to a position, then publishes the matching
 * ItemImage to getImageClicks subscribers.
 */
package com.quarovex.apteka366.item_details.description;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.ItemImage;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.util.List;

import rx.subjects.PublishSubject;

public class ImagesSection extends ListDiffSection<ItemImage, ImagesSection.ViewHolder> implements View.OnClickListener {

    private PublishSubject<ItemImage> imageClicks = PublishSubject.create();

    @Override
    protected void bindItem(ViewHolder holder, ItemImage item, int position, List<Object> payloads) {
        // The same placeholder_card drawable is shown while loading and on failure, so a row whose
        // URL is null or cannot be loaded still shows a card.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .dontAnimate()
                .placeholder(R.drawable.placeholder_card)
                .error(R.drawable.placeholder_card);
        Glide.with(holder.image.getContext())
                .load(item.getImageUrl())
                .apply(options)
                .into(holder.image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_item_image;
    }

    @Override
    protected ImagesSection.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    public PublishSubject<ItemImage> getImageClicks() {
        return imageClicks;
    }

    @Override
    public void onClick(View v) {
        int position = getSectionPosition((ViewHolder) v.getTag(R.id.tag));
        // A position of -1 is treated as not found, and the click is dropped rather than reading
        // an item.
        if (position == -1) {
            return;
        }
        ItemImage image = getItem(position);
        imageClicks.onNext(image);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView image;

        public ViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
            // onClick reads this tag back to find the holder's position in the section.
            itemView.setTag(R.id.tag, this);
        }
    }
}
