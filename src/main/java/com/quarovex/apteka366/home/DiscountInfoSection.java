/*
 * Shows one line of text on a card whose top margin can be changed at runtime. setTopMargin stores
 * a value in dp and calls reset so the row is bound again. bindItem then converts the value to
 * pixels and rewrites only the top margin.
 */
package com.quarovex.apteka366.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;
import com.quarovex.apteka366.ui2.ViewUtils;

import java.util.List;

class DiscountInfoSection extends SingleItemAdapter<String, DiscountInfoSection.ViewHolder> {

	/**
	 * Null means the layout's own top margin is kept.
	 */
	private Integer topMargin = null;

	@Override
	public int getLayoutId() {
		return R.layout.item_cart_header;
	}

	@Override
	protected ViewHolder createViewHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	protected void bindItem(ViewHolder holder, String text, List<Object> payloads) {
		holder.text.setText(text);
		if (topMargin != null) {
			// The cast succeeds only when the card's parent is the RecyclerView itself. Negative
			// values such as -6 are allowed and pull the card upward.
			ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) holder.cardView.getLayoutParams();
			params.setMargins(params.leftMargin, ViewUtils.dpToPx(topMargin, holder.cardView.getContext()),
					params.rightMargin, params.bottomMargin);
			holder.cardView.setLayoutParams(params);
		}
	}

	public void setTopMargin(int margin) {
		this.topMargin = margin;
		reset();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.cardView)
		ConstraintLayout cardView;

		@BindView(R.id.text)
		TextView text;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}
}
