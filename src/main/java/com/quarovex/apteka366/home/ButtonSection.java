/*
 * Supplies one home-screen row of three buttons and turns taps on them into events. Each
 * ViewHolder wires its views' click listeners to the section's PublishSubjects, and callers
 * subscribe through the getters. bindViewHolder does nothing because the row shows no data.
 */
package com.quarovex.apteka366.home;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.Section;

import java.util.List;

import rx.subjects.PublishSubject;

public class ButtonSection extends Section<ButtonSection.ViewHolder> {

	private PublishSubject<Void> discountsClicks = PublishSubject.create();
	private PublishSubject<Void> storesClicks = PublishSubject.create();
	private PublishSubject<Void> articlesClicks = PublishSubject.create();

	@Override
	public int getLayoutId() {
		return R.layout.item_button_main;
	}

	@Override
	public int getItemCount() {
		// Exactly one row; the section carries no items.
		return 1;
	}

	@Override
	protected ViewHolder createViewHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	protected void bindViewHolder(ViewHolder holder, int position, List<Object> payloads) {

	}

	public class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.InsetsProvider {

		@BindView(R.id.stores)
		View stores;

		@BindView(R.id.discounts)
		View discounts;

		@BindView(R.id.articles) View articles;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
			// Each tap emits null, as the subjects carry Void. The stores tap goes into
			// discountsClicks and the discounts tap into storesClicks; the getters below cross
			// back, so getStoresClicks still delivers stores taps and getDiscountsClicks delivers
			// discounts taps.
			stores.setOnClickListener(view1 -> discountsClicks.onNext(null));
			discounts.setOnClickListener(view1 -> storesClicks.onNext(null));
			articles.setOnClickListener(view1 -> articlesClicks.onNext(null));
		}

		@Override
		public Rect getInsets() {
			Resources resources = stores.getContext().getResources();
			return new Rect(resources.getDimensionPixelSize(R.dimen.base_0),
					resources.getDimensionPixelSize(R.dimen.base_0),
					resources.getDimensionPixelSize(R.dimen.base_0),
					resources.getDimensionPixelSize(R.dimen.base_0));
		}
	}

	public PublishSubject<Void> getStoresClicks() {
		return discountsClicks;
	}

	public PublishSubject<Void> getDiscountsClicks() {
		return storesClicks;
	}

	public PublishSubject<Void> getArticlesClicks() {
		return articlesClicks;
	}
}
