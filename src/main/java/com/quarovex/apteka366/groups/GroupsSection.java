/*
 * Renders groups as clickable rows with a name and an optional image, and publishes the tapped
 * group on a subject the fragment subscribes to. The section itself is the click listener for
 * every row. Each row view carries its ViewHolder as a tag, which onClick maps back to a section
 * position and then to the item.
 */
package com.quarovex.apteka366.groups;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Group;
import com.quarovex.apteka366.ui.sectionedadapter.ListDiffSection;

import java.util.List;

import rx.subjects.PublishSubject;

public class GroupsSection extends ListDiffSection<Group, GroupsSection.ViewHolder> implements View
        .OnClickListener {

    /**
     * A hot subject: taps emitted while nobody is subscribed are lost.
     */
    private PublishSubject<Group> clickSubject = PublishSubject.create();

    @Override
    public int getLayoutId() {
        return R.layout.item_group;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindItem(ViewHolder holder, Group item, int position, List<Object>
            payloads) {
        holder.name.setText(item.getName());
        if (holder.image != null) {
            String imageUrl = item.getImageUrl();
            // Rows with a null or empty image URL hide the image. All other rows make it visible
            // again, because a recycled row may have been hidden before.
            if (TextUtils.isEmpty(imageUrl)) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions()
                        .fitCenter();
                Glide.with(holder.image.getContext()).load(imageUrl).apply(options)
                        .into(holder.image);
            }
        }
    }

    public PublishSubject<Group> getClickSubject() {
        return clickSubject;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) view.getTag();
            int position = getSectionPosition(holder);
            // A holder that no longer has a valid position, for example while its row is being
            // removed, produces no click.
            if (position == RecyclerView.NO_POSITION) return;
            Group item = getItem(position);
            clickSubject.onNext(item);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.image)
        ImageView image;

        public ViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(clickListener);
            // The tag lets the shared listener find this holder from the clicked view.
            itemView.setTag(this);
        }
    }
}
