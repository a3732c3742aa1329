/*
 * Shows a single header row with a title and an optional action link, and emits an event when the
 * link is tapped. The title is the adapter's item, set in the constructor. actionVisible is fixed
 * for each section and applied when each holder is created.
 */
package com.quarovex.apteka366.home;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class CommonHeaderSection extends SingleItemAdapter<String, CommonHeaderSection.ViewHolder>
		implements View.OnClickListener {

	private PublishSubject<Void> actionClicks = PublishSubject.create();
	private boolean actionVisible;
	/**
	 * Package-visible. An empty value leaves the layout's own action text untouched in bindItem.
	 */
	String actionText = "";

	public CommonHeaderSection(String title, boolean actionVisible) {
		setItem(title);
		this.actionVisible = actionVisible;
	}

	@Override
	public void onClick(View view) {
		// Only the action text carries a ViewHolder tag, and only when it is visible, so clicks
		// from other views are ignored.
		if (view.getTag() instanceof ViewHolder) actionClicks.onNext(null);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_text_header_section;
	}

	@Override
	protected ViewHolder createViewHolder(View view) {
		return new ViewHolder(view, this, actionVisible);
	}

	@Override
	protected void bindItem(ViewHolder holder, String title, List<Object> payloads) {
		holder.title.setText(title);
		if (!actionText.equals(""))
		holder.actionText.setText(actionText);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.card)
		ConstraintLayout card;

		@BindView(R.id.title)
		TextView title;

		@BindView(R.id.action_text)
		TextView actionText;

		public ViewHolder(View view, View.OnClickListener listener, boolean actionVisible) {
			super(view);
			ButterKnife.bind(this, view);
			// INVISIBLE rather than GONE keeps the action's space in the layout when it is hidden.
			actionText.setVisibility(actionVisible ? View.VISIBLE : View.INVISIBLE);
			if (actionVisible) {
				actionText.setOnClickListener(listener);
				actionText.setTag(this);
			}
		}
	}

	public Observable<Void> getActionClicks() {
		return actionClicks;
	}
}
