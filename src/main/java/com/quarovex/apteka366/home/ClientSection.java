/*
 * Renders one client card on the home screen in two forms: a sign-in prompt when the client's id
 * is 0, or otherwise a greeting with the first name, the bonus balance and an optional expiry
 * line. The inherited single-item adapter holds the client and bindItem fills the holder. The
 * holder's button routes taps back to this section's onClick, which emits the current item through
 * clientClicks for the fragment to act on.
 */
package com.quarovex.apteka366.home;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.subjects.PublishSubject;

public class ClientSection extends SingleItemAdapter<Client, ClientSection.ViewHolder> implements
		View.OnClickListener {

	public ClientSection() {

	}

	private PublishSubject<Client> clientClicks = PublishSubject.create();

	@Override
	public int getLayoutId() {
		return R.layout.home_client_section;
	}

	@Override
	protected ViewHolder createViewHolder(View view) {
		return new ViewHolder(view, this);
	}

	@Override
	protected void bindItem(ClientSection.ViewHolder holder, Client client,
								  List<Object> payloads) {
		// An id of 0 is handled as a client who has not signed in.
		if (client.getId() == 0) {
			holder.bonuses.setVisibility(View.GONE);
			SpannableString styledString = new SpannableString(holder.startText.getResources().getString(R.string.text_home_non_auth));
			Drawable d = holder.startText.getResources().getDrawable(R.drawable.ic_home_clietn_icon);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			// The image span covers the first character of the string, so that character is drawn
			// as the icon.
			styledString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.startText.setText(styledString);
			holder.additionalText.setVisibility(View.GONE);
			holder.button.setText(R.string.button_home_non_auth);
		} else {
			holder.bonuses.setVisibility(View.VISIBLE);
			holder.button.setText(R.string.button_home_auth);
			// The leading space is the slot that the icon span at index 0 replaces. The green
			// colour is set before the rest of the text is appended, so it covers only the space
			// and the first name.
			SpannableStringBuilder builder = new SpannableStringBuilder(" " + client.getFirstName());
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#AFD143")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(holder.startText.getContext().getString(R.string.text_home_auth_1));
			Drawable d = holder.startText.getResources().getDrawable(R.drawable.ic_home_clietn_icon);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.startText.setText(builder);
			// Whole balances are passed as int so the plural text prints without decimals, while
			// fractional ones pass the double. For example, 120.0 is passed as 120, and 120.5 is
			// passed as 120.5 with 120 used only to pick the plural form.
			if (client.getBonuses() == Math.floor(client.getBonuses()) && !Double.isInfinite(client.getBonuses())) {
				holder.bonuses.setText(holder.bonuses.getContext().getResources().getQuantityString(R.plurals.item_bonuses_card, (int) Math.floor(client.getBonuses()), (int) Math.floor(client.getBonuses())));
			} else {
				holder.bonuses.setText(holder.bonuses.getContext().getResources().getQuantityString(R.plurals.item_bonuses_card, (int) Math.floor(client.getBonuses()), client.getBonuses()));
			}

			// The expiry line appears only when there is an expiring amount and a positive expiry
			// time. getDateExpire is treated as seconds and formatted as day.month.year.
			if (client.getBonusesExpire() != null && client.getDateExpire() > 0) {
				holder.additionalText.setVisibility(View.VISIBLE);
				SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
				String text;
				// The product is computed as long. For example, 1,700,000,000 seconds gives
				// 1,700,000,000,000 ms, which is beyond the int range.
				String date = df.format(new Date((long) client.getDateExpire() * 1000L));
				if (client.getBonusesExpire() == Math.floor(client.getBonusesExpire()) && !Double.isInfinite(client.getBonusesExpire())) {
					text = holder.additionalText.getContext().getResources().getQuantityString(R.plurals.item_bonuses_expire, (int) Math.floor(client.getBonusesExpire()), (int) Math.floor(client.getBonusesExpire()), date);
				} else {
					text = holder.additionalText.getContext().getResources().getQuantityString(R.plurals.item_bonuses_expire, (int) Math.floor(client.getBonusesExpire()), client.getBonusesExpire(), date);
				}
				holder.additionalText.setText(text);
			} else {
				holder.additionalText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only a view tagged with a ViewHolder, which is the card's button, emits the current
		// client.
		if (v.getTag() instanceof ClientSection.ViewHolder) {
			clientClicks.onNext(getItem());
		}
	}

	PublishSubject<Client> getClientClicks() {
		return clientClicks;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.content_layout)
		ConstraintLayout contentLayout;
		@BindView(R.id.linear_layout)
		LinearLayout linearLayout;
		@BindView(R.id.bonuses)
		TextView bonuses;
		@BindView(R.id.start_text)
		TextView startText;
		@BindView(R.id.additional_text)
		TextView additionalText;
		@BindView(R.id.button)
		Button button;

		public ViewHolder(View view, View.OnClickListener listener) {
			super(view);
			ButterKnife.bind(this, view);
			// The tag marks the button for onClick, and the listener is the section itself.
			button.setTag(this);
			button.setOnClickListener(listener);
		}
	}
}
