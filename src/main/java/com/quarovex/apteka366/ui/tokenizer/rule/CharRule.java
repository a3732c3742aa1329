/*
 * Splits text at the first occurrence of one delimiter character, ignoring case. It returns the
 * text before and after, the delimiter, and a fixed set of replacement values lowercased at
 * construction, or SplitResult.EMPTY when there is no match.
 */
package com.quarovex.apteka366.ui.tokenizer.rule;

import com.quarovex.apteka366.ui.tokenizer.SplitResult;

public class CharRule implements Rule {
    private final char delimiter;
    private final CharSequence[] values;

    public CharRule(char delimiter, String... values) {
        this.delimiter = delimiter;
        this.values = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++)
            this.values[i] = values[i].toLowerCase();
    }

    @Override
    public SplitResult split(CharSequence data) {
        for (int i = 0; i < data.length(); i++) {
            // Only the text character is lowercased, so the delimiter must be lowercase to match
            // letters; e.g. 'x' matches "2X3" and splits it into "2" and "3".
            char c = Character.toLowerCase(data.charAt(i));
            if (c == delimiter) {
                CharSequence before = data.subSequence(0, i);
                String delimiter = String.valueOf(this.delimiter);
                CharSequence[] values = this.values;
                CharSequence after = data.subSequence(i + 1, data.length());
                return new SplitResult(before, delimiter, values, after);
            }
        }
        return SplitResult.EMPTY;
    }
}
