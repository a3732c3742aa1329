/*
 * Static checks that each return true for a valid field. A failed check runs onInvalid and then
 * puts the error string on the layout. validate, validateName and validatePassword are only the
 * required check. The email and phone checks run the required check first and test the format only
 * if it passes, so a field shows at most one error at a time.
 */
package com.quarovex.apteka366.ui2;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

import java.util.regex.Pattern;

/**
 * Checks a form field; an invalid one gets its error shown on the layout and onInvalid is run
 * (the callers move the focus there).
 */
public class FieldValidator {

    public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;

    /**
     * Matches only the exact mask PhoneFormatter produces, such as "+7 (999) 123-45-67". The text
     * is formatted before matching, so spaces or a leading 8 in the raw input do not matter.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("\\+7 \\(\\d{3}\\) \\d{3}-\\d{2}-\\d{2}");

    public static boolean validate(EditText field, TextInputLayout inputLayout, Runnable onInvalid) {
        return validateRequired(field, inputLayout, onInvalid);
    }

    public static boolean validateRequired(EditText field, TextInputLayout inputLayout, Runnable onInvalid) {
        // trim() makes a field that holds only spaces count as empty.
        return check(!TextUtils.isEmpty(field.getText().toString().trim()), R.string.error_field_required, inputLayout, onInvalid);
    }

    public static boolean validateName(EditText field, TextInputLayout inputLayout, Runnable onInvalid) {
        return validateRequired(field, inputLayout, onInvalid);
    }

    public static boolean validatePassword(EditText field, TextInputLayout inputLayout, Runnable onInvalid) {
        return validateRequired(field, inputLayout, onInvalid);
    }

    public static boolean validateEmail(EditText field, TextInputLayout inputLayout, Runnable onInvalid) {
        return validateRequired(field, inputLayout, onInvalid)
                && check(EMAIL_PATTERN.matcher(field.getText()).matches(), R.string.error_email_invalid, inputLayout, onInvalid);
    }

    public static boolean validatePhone(EditText field, TextInputLayout inputLayout, Runnable onInvalid) {
        return validateRequired(field, inputLayout, onInvalid)
                && check(PHONE_PATTERN.matcher(PhoneFormatter.format(field.getText().toString())).matches(),
                R.string.error_phone_invalid, inputLayout, onInvalid);
    }

    private static boolean check(boolean valid, int errorRes, TextInputLayout inputLayout, Runnable onInvalid) {
        if (!valid) {
            // focus first: a field's first-focus handler may set its text again, which clears an error
            onInvalid.run();
            inputLayout.setError(inputLayout.getContext().getString(errorRes));
        }
        return valid;
    }
}
