/*
 * Shows the customer's name, e-mail and phone fields during checkout and reports on them. Every
 * text change runs validate(), which publishes on validitySubject whether the form can be
 * submitted. validateName, validateEmail and validatePhone each check one field, and the callback
 * each passes publishes the field and row position on focusSubject and stores the error text.
 * bindItem must run before validate, the getters or the validateX methods, because all of them
 * read the holder it saves. Typed values are copied back into the ClientData model whenever a
 * field's focus changes.
 */
package com.quarovex.apteka366.checkout;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui2.FieldValidator;
import com.quarovex.apteka366.ui2.InputErrorWatcher;
import com.quarovex.apteka366.ui2.PhoneFormatter;
import com.quarovex.apteka366.ui.sectionedadapter.SingleItemAdapter;

import java.util.List;

import rx.subjects.PublishSubject;

public class CheckoutClientSection extends SingleItemAdapter<CheckoutClientSection.ClientData, CheckoutClientSection.ViewHolder> {
    /**
     * Error texts are kept outside the views so bindItem can show them again after the row is
     * rebound.
     */
    private CharSequence nameError = null;
    private CharSequence emailError = null;
    private CharSequence phoneError = null;
    /**
     * Read only in bindItem, so setPhoneEnabled affects the next bind, not a row already on
     * screen.
     */
    private boolean phoneEnabled = true;
    private TextWatcher changeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validate();
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };
    private PublishSubject<Boolean> validitySubject = PublishSubject.create();
    private PublishSubject<Pair<View, Integer>> focusSubject = PublishSubject.create();
    /**
     * Adapter position captured at bind time, -1 before the first bind; it is sent along with
     * focus requests.
     */
    private int position = -1;
    private ViewHolder holder;

    public PublishSubject<Pair<View, Integer>> getFocusSubject() {
        return focusSubject;
    }

    public PublishSubject<Boolean> getValiditySubject() {
        return validitySubject;
    }

    void clearErrors() {
        nameError = null;
        emailError = null;
        phoneError = null;
    }

    public void validate() {
        // The phone must be exactly 18 characters, the LengthFilter maximum set in ViewHolder.
        // Example: name " Ann ", an empty e-mail and an 18-character phone give true, while a name
        // of only spaces gives false whatever the other fields hold.
        validitySubject.onNext((TextUtils.getTrimmedLength(holder.name.getText()) > 0) &&
                (TextUtils.isEmpty(holder.email.getText()) ||
                        FieldValidator.EMAIL_PATTERN.matcher(holder.email.getText()).matches()) &&
                (holder.phone.length() == 18));
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, ClientData model, List<Object> payloads) {
        // The saved holder is what validate(), the getters and the validateX methods read; the
        // getters return null before the first bind.
        this.holder = holder;
        this.position = holder.getAdapterPosition();
        holder.phone.setEnabled(phoneEnabled);

        // The watcher is attached before setText, so filling the fields from the model already
        // runs validate() and publishes validity.
        holder.name.addTextChangedListener(changeWatcher);
        holder.email.addTextChangedListener(changeWatcher);
        holder.phone.addTextChangedListener(changeWatcher);

        holder.name.setText(model.name);
        // The listener fires on both gaining and losing focus and copies the field's current text
        // into the model, which lets a rebind restore the typed text.
        holder.name.setOnFocusChangeListener((v, hasFocus) -> model.name = getName());
        showError(nameError, holder.nameInput);
        holder.email.setText(model.email);
        holder.email.setOnFocusChangeListener((v, hasFocus) -> model.email = getEmail());
        showError(emailError, holder.emailInput);

        // A null or empty stored phone leaves the field's current text in place rather than
        // clearing it.
        if (model.phone != null && !model.phone.equals("")) {
            holder.phone.setText(model.phone);
        }
        // A view holds only one focus listener, so this replaces the one-shot listener set in the
        // ViewHolder constructor.
        holder.phone.setOnFocusChangeListener((v, hasFocus) -> model.phone = getPhone());
        showError(phoneError, holder.phoneInput);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_client_in_checkout;
    }

    public String getName() {
        // Returns null until a row has been bound.
        return holder != null ? holder.name.getText().toString() : null;
    }

    public String getEmail() {
        return (holder != null) ? holder.email.getText().toString() : null;
    }

    public String getPhone() {
        return holder != null ? holder.phone.getText().toString() : null;
    }

    public void setPhoneEnabled(boolean phoneEnabled) {
        this.phoneEnabled = phoneEnabled;
    }

    /**
     * setError(null) clears the message, and turning error mode off also hides the error area.
     */
    private void showError(CharSequence error, TextInputLayout inputLayout) {
        inputLayout.setError(error);

        if (TextUtils.isEmpty(error)) {
            inputLayout.setErrorEnabled(false);
        }
    }

    boolean validateName() {
        // Returns FieldValidator's result; the callback sends the field and this row's position on
        // focusSubject and copies the layout's error into nameError so a rebind shows it again.
        return FieldValidator.validateName(holder.name, holder.nameInput, () -> {
            focusSubject.onNext(new Pair<>(holder.name, position));
            nameError = holder.nameInput.getError();
        });
    }

    // an empty e-mail is allowed
    boolean validateEmail() {
        // Short-circuit: an empty field returns true without calling FieldValidator, so no error
        // or focus request is produced.
        return (TextUtils.isEmpty(holder.email.getText())) ||
                FieldValidator.validateEmail(holder.email, holder.emailInput, () -> {
                    focusSubject.onNext(new Pair<>(holder.email, position));
                    emailError = holder.emailInput.getError();
                });
    }

    boolean validatePhone() {
        return FieldValidator.validatePhone(holder.phone, holder.phoneInput, () -> {
            focusSubject.onNext(new Pair<>(holder.phone, position));
            phoneError = holder.phoneInput.getError();
        });
    }

    /**
     * Mutable holder of the entered values; its private fields are written by the focus listeners
     * in bindItem, which the enclosing class is allowed to access.
     */
    public static class ClientData {
        private String name;
        private String email;
        private String phone;

        public ClientData(String name, String email, String phone) {
            this.name = name;
            this.email = email;
            this.phone = phone;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameInput) TextInputLayout nameInput;
        @BindView(R.id.name) EditText name;
        @BindView(R.id.emailInput) TextInputLayout emailInput;
        @BindView(R.id.email) EditText email;
        @BindView(R.id.phoneInput) TextInputLayout phoneInput;
        @BindView(R.id.phone) EditText phone;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            name.addTextChangedListener(new InputErrorWatcher(nameInput));
            email.addTextChangedListener(new InputErrorWatcher(emailInput));
            phone.addTextChangedListener(new InputErrorWatcher(phoneInput));

            phone.addTextChangedListener(new PhoneFormatter());
            // The 18-character filter caps phone input at the exact length validate() requires.
            phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });

            // on first focus re-set the text so the formatter applies, then move the cursor to the end
            phone.setOnFocusChangeListener((v, hasFocus) -> {
                phone.setText(phone.getText().toString());
                phone.setOnFocusChangeListener(null);
                // Posting runs the selection after the current event, once setText and its
                // watchers have finished.
                phone.post(() -> phone.setSelection(phone.length()));
            });
        }
    }
}
