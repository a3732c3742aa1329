/*
 * Shows the checkout promocode row as a single-item adapter whose item is the applied code, or
 * null when no code is applied. With no code, a has_promo link is shown, and tapping it reveals
 * the input group. With a code, the field is locked and the button becomes a cancel button. Button
 * taps go out through promocodeClicks: the typed text to apply a code, or null to cancel it.
 */
package com.quarovex.apteka366.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

import rx.subjects.PublishSubject;

public class PromocodeSection extends SingleItemAdapter<String, PromocodeSection.ViewHolder> implements View.OnClickListener {
    /**
     * A PublishSubject, so only subscribers present at the moment of a tap receive that value.
     */
    private PublishSubject<String> promocodeClicks = PublishSubject.create();

    @Override
    protected boolean hasPlaceholder() {
        return true;
    }

    @Override
    protected void bindItem(ViewHolder vh, String item, List<Object> payloads) {
        vh.hasPromo.setVisibility(item == null ? View.VISIBLE : View.GONE);
        vh.promoGroup.setVisibility(item == null ? View.GONE : View.VISIBLE);
        vh.promocode.setText(item);

        if (item == null) {
            // setFocusable(false) in the other branch also clears focusability in touch mode, so
            // both flags must be restored before the field accepts typing again.
            vh.promocode.setFocusable(true);
            vh.promocode.setFocusableInTouchMode(true);
            vh.button.setText(R.string.button_apply_promocode);
        } else {
            vh.promocode.setFocusable(false);
            vh.button.setText(R.string.button_cancel_promocode);
        }
    }

    public PublishSubject<String> getPromocodeClicks() {
        return promocodeClicks;
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_checkout_promocode;
    }

    @Override
    public void onClick(View view) {
        // The tag set in the ViewHolder constructor returns the holder whose button was tapped.
        ViewHolder holder = (ViewHolder)view.getTag();
        // A non-null item means a code is applied, so the tap cancels it. For example, with item
        // "SALE" the subject receives null.
        if (getItem() != null) {
            promocodeClicks.onNext(null);
        } else {
            promocodeClicks.onNext(holder.promocode.getText().toString());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.promo_group) Group promoGroup;
        @BindView(R.id.promocode_input) TextInputLayout promocodeInput;
        @BindView(R.id.promocode) EditText promocode;
        @BindView(R.id.button) Button button;
        @BindView(R.id.has_promo) ConstraintLayout hasPromo;

        public ViewHolder(View view, View.OnClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            button.setTag(this);
            button.setOnClickListener(listener);
        }

        @OnClick(R.id.has_promo)
        void onClick() {
            hasPromo.setVisibility(View.GONE);
            promoGroup.setVisibility(View.VISIBLE);
        }

        @OnTextChanged(R.id.promocode)
        void onTextChanged(CharSequence s) {
            // Disables the button whenever the field becomes empty.
            button.setEnabled(s.length() > 0);
        }
    }
}
