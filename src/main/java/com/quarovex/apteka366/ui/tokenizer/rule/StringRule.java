/*
 * Splits text at the first occurrence of a literal key string, ignoring case, and returns the text
 * around it with the key and fixed lowercased values. Pattern.quote makes regex characters in the
 * key match literally.
 */
package com.quarovex.apteka366.ui.tokenizer.rule;

import com.quarovex.apteka366.ui.tokenizer.SplitResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringRule implements Rule {
    private final char[] keyChars;
    private final CharSequence[] values;
    private final Pattern pattern;

    public StringRule(String key, String... values) {
        keyChars = key.toLowerCase().toCharArray();
        this.values = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++)
            this.values[i] = values[i].toLowerCase();
        pattern = Pattern.compile(Pattern.quote(key.toLowerCase()), Pattern.CASE_INSENSITIVE);
    }

    @Override
    public SplitResult split(CharSequence data) {
        // Text shorter than the key cannot contain it, so the regex is skipped.
        if (data.length() < keyChars.length) return SplitResult.EMPTY;
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            CharSequence before = data.subSequence(0, matcher.start());
            // The key is returned lowercased, not as written in the data; e.g. key "mg" on "5MG"
            // gives "mg".
            String key = String.valueOf(keyChars);
            CharSequence after = data.subSequence(matcher.end(), data.length());
            return new SplitResult(before, key, values, after);
        }
        return SplitResult.EMPTY;
    }
}
