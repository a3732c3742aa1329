/*
 * Shows a single-item form with name and phone fields and a confirm button inside the search
 * results list. bindItem writes the given message into the name field and fills in the phone if
 * one was prefilled. On confirm, onClick checks that the phone is present and valid, then that the
 * name is present, and stores each value as it passes. Only when all checks pass does
 * confirmClicks emit, after which getName and getPhone return the entered values.
 */
package com.quarovex.apteka366.items_search;

import android.graphics.Rect;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.GridSpacingDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;
import com.quarovex.apteka366.ui2.FieldValidator;
import com.quarovex.apteka366.ui2.InputErrorWatcher;
import com.quarovex.apteka366.ui2.PhoneFormatter;

import java.util.List;

import rx.subjects.PublishSubject;

public class NoResultsSection extends SingleItemAdapter<String, NoResultsSection.ViewHolder> implements View.OnClickListener {

    /**
     * An empty or null value leaves the phone field untouched at bind.
     */
    private String prefilledPhone = "";
    private String enteredName;
    /**
     * Both stay null until confirm. The phone is stored even if the name then fails its check.
     */
    private String selectedPhone;
    private PublishSubject<Void> confirmClicks = PublishSubject.create();

    public static class ViewHolder extends RecyclerView.ViewHolder implements GridSpacingDecoration.InsetsProvider {

        @BindView(R.id.name)
        EditText name;
        @BindView(R.id.name_input)
        TextInputLayout nameInput;
        @BindView(R.id.phone)
        EditText phone;

        @Override
        public Rect getInsets() {
            // Negative base_8 insets on the left, top and right, with zero at the bottom.
            int inset = -name.getContext().getResources().getDimensionPixelSize(R.dimen.base_8);
            return new Rect(inset, inset, inset, 0);
        }

        @BindView(R.id.phone_input)
        TextInputLayout phoneInput;
        @BindView(R.id.confirm)
        Button confirm;


        public ViewHolder(View view, View.OnClickListener onPreOrderClickListener) {
            super(view);
            ButterKnife.bind(this, view);

            phone.addTextChangedListener(new InputErrorWatcher(phoneInput));
            phone.addTextChangedListener(new PhoneFormatter());
            // Phone input is capped at 18 characters.
            phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
            // On the first focus only, the text is set to its own value, which runs it through the
            // text watchers again, and the listener then removes itself. The cursor move is posted
            // so it runs after this focus change finishes.
            phone.setOnFocusChangeListener((v, hasFocus) -> {
                EditText phone = (EditText) v;
                phone.setText(phone.getText().toString());
                phone.setOnFocusChangeListener(null);
                phone.post(() -> phone.setSelection(phone.length()));
            });

            name.addTextChangedListener(new InputErrorWatcher(nameInput));

            confirm.setOnClickListener(onPreOrderClickListener);
            // The holder as tag lets onClick find the fields of the form that was tapped.
            confirm.setTag(this);
        }
    }

    @Override
    protected void bindItem(ViewHolder holder, String message, List<Object> payloads) {
        if (prefilledPhone != null && !prefilledPhone.equals("")) {
            holder.phone.setText(prefilledPhone);
        }
        // The message replaces any typed name on every bind.
        holder.name.setText(message);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view, this);
    }

    public String getName() {
        return enteredName;
    }

    public String getPhone() {
        return selectedPhone;
    }

    PublishSubject<Void> getConfirmClicks() {
        return confirmClicks;
    }

    public void setPrefilledPhone(String prefilledPhone) {
        this.prefilledPhone = prefilledPhone;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pre_order;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        if (tag instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) tag;
            switch (v.getId()) {
                case R.id.confirm:
                    // Each check gets a callback that focuses its own field, and the nesting stops
                    // at the first failing check.
                    if (FieldValidator.validateRequired(holder.phone, holder.phoneInput, () -> holder.phone.requestFocus())) {
                        if (FieldValidator.validatePhone(holder.phone, holder.phoneInput, () -> holder.phone.requestFocus())) {
                            selectedPhone = holder.phone.getText().toString();
                            if (FieldValidator.validateRequired(holder.name, holder.nameInput, () -> holder.name.requestFocus())) {
                                enteredName = holder.name.getText().toString();
                                confirmClicks.onNext(null);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
