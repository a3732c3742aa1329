/*
 * Watches one of two paired input fields. After each edit it clears both fields' errors if the
 * edited text is non-empty. It also marks the second field accepted when both texts are equal.
 */
package com.quarovex.apteka366.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarovex.apteka366.ui.TextInputLayout366;

public class MatchTextWatcher implements TextWatcher {
    private TextInputLayout366 first;
    private TextInputLayout366 second;

    public MatchTextWatcher(TextInputLayout366 first, TextInputLayout366 second) {

        this.first = first;
        this.second = second;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Clearing depends only on the edited field, so emptying it leaves any errors in place.
        if (editable.length() > 0) {
            first.setError(null);
            second.setError(null);
            first.setErrorEnabled(false);
            second.setErrorEnabled(false);
        }

        if (first.getEditText() != null && second.getEditText() != null) {
            if (first.getEditText().getText().toString().equals(second.getEditText().getText().toString())) {
                // Acceptance is only ever set to true here, so a later mismatch does not reset it.
                second.setAccept(true);
            }
        }
    }
}
