/*
 * format keeps only the digits, drops a country code, caps the count at ten and rebuilds the mask.
 * afterTextChanged runs format on every edit and writes the result back. selfChange stops its own
 * replace from being formatted again.
 */
package com.quarovex.apteka366.ui2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Russian phone numbers in the form "+7 (999) 123-45-67": format() for display and for the server,
 * and as a TextWatcher it keeps a field in that form while the user types.
 */
public class PhoneFormatter implements TextWatcher {

    /**
     * True only while afterTextChanged replaces the text, because replace calls the watcher again.
     */
    private boolean selfChange;

    /**
     * Ten digits after the country code, e.g. "89991234567" and "9991234567" both give
     * "+7 (999) 123-45-67"; fewer digits give as much of the mask as they fill. A leading 8 or 7 of an
     * eleven-digit number is the country code.
     */
    public static String format(String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replaceAll("\\D", "");
        if (digits.length() == 11 && (digits.charAt(0) == '7' || digits.charAt(0) == '8')) {
            digits = digits.substring(1);
        } else if (phone.trim().startsWith("+7") && digits.startsWith("7")) {
            digits = digits.substring(1);
        }
        if (digits.isEmpty()) {
            return "";
        }
        // A twelve-digit string that does not start with 7 or 8 keeps only its first ten digits.
        if (digits.length() > 10) {
            digits = digits.substring(0, 10);
        }
        StringBuilder sb = new StringBuilder("+7 (");
        for (int i = 0; i < digits.length(); i++) {
            // Before the fourth, seventh and ninth digits the mask adds ") ", "-" and "-". So
            // "99912" gives "+7 (999) 12".
            if (i == 3) sb.append(") ");
            else if (i == 6 || i == 8) sb.append('-');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange) {
            return;
        }
        String formatted = format(s.toString());
        // Only text that differs is replaced, so a field already in the right form is left alone.
        if (!formatted.equals(s.toString())) {
            selfChange = true;
            s.replace(0, s.length(), formatted);
            selfChange = false;
        }
    }
}
