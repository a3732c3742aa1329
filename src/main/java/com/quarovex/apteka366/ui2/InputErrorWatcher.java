/*
 * A TextWatcher that acts only after a change. Added to a field's EditText, it makes a validator's
 * error disappear on the next edit.
 */
package com.quarovex.apteka366.ui2;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the layout's error as soon as the user types into its field.
 */
public class InputErrorWatcher implements TextWatcher {
    private final TextInputLayout inputLayout;

    public InputErrorWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Turning the error off as well removes the layout's error view. The check skips that work
        // on keystrokes when no error is shown.
        if (inputLayout.getError() != null) {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        }
    }
}
