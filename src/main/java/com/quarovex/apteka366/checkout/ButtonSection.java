/*
 * Shows the checkout button row with an agreement checkbox. The button is enabled only while both
 * canCheckout, which is set from outside, and the checkbox are true. agreed remembers the checkbox
 * state across rebinds. Clicks are published on clickSubject for subscribers.
 */
package com.quarovex.apteka366.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.ViewUtils;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;
import com.quarovex.apteka366.web.WebActivity;

import java.util.List;

import rx.subjects.PublishSubject;

public class ButtonSection extends SingleItemAdapter<Void, ButtonSection.ViewHolder> {
    private boolean canCheckout = false;
    /**
     * Starts true, so a fresh row shows the box checked.
     */
    private boolean agreed = true;
    private PublishSubject<Void> clickSubject = PublishSubject.create();

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, Void model, List<Object> payloads) {
        // Computed from the checkbox before it is set; if setChecked then changes the state,
        // onChecked runs and recomputes the enabled flag from the new value.
        holder.button.setEnabled(canCheckout && holder.agreement.isChecked());
        holder.agreement.setChecked(agreed);
    }

    @Override
    protected boolean hasPlaceholder() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_checkout_button;
    }


    public void setCanCheckout(boolean canCheckout) {
        this.canCheckout = canCheckout;
        // Stores the flag, then calls the base onItemsChanged; bindItem reads canCheckout whenever
        // it runs.
        onItemsChanged(0, 1, null);
    }

    public PublishSubject<Void> getClickSubject() {
        return clickSubject;
    }

    /**
     * Inner rather than static, so the holder can read canCheckout and use agreed and clickSubject
     * of its enclosing section.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.agreement) CheckBox agreement;
        @BindView(R.id.agreement_text) TextView agreementText;
        @BindView(R.id.button) Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            ViewUtils.setClickableText(agreementText, R.string.label_agreement_fill_profile,
                    v -> WebActivity.start(itemView.getContext(), 0));
            button.setEnabled(agreement.isChecked());
            // The subject's type is Void, so null is the only value it can emit.
            button.setOnClickListener(v -> clickSubject.onNext(null));
        }

        @OnCheckedChanged void onChecked(boolean checked) {
            agreed = checked;
            button.setEnabled(checked && canCheckout);
        }
    }
}
