/*
 * Splits at the earliest text character found in keys and pairs it with the character at the same
 * index in values. E.g. keys "ab" and values "xy" on "cBd" give "c", "b", "y" and "d". values must
 * be at least as long as keys, or a match past its end throws.
 */
package com.quarovex.apteka366.ui.tokenizer.rule;

import com.quarovex.apteka366.ui.tokenizer.SplitResult;

public class PairRule implements Rule {
    private final char[] fromChars;
    private final char[] toChars;

    public PairRule(String keys, String values) {
        fromChars = keys.toLowerCase().toCharArray();
        toChars = values.toLowerCase().toCharArray();
    }

    @Override
    public SplitResult split(CharSequence data) {
        for (int i = 0; i < data.length(); i++)
            for (int k = 0; k < fromChars.length; k++) {
                char c = Character.toLowerCase(data.charAt(i));
                if (fromChars[k] == c)
                    return new SplitResult(
                            data.subSequence(0, i),
                            String.valueOf(c),
                            new CharSequence[]{String.valueOf(toChars[k])},
                            data.subSequence(i + 1, data.length())
                    );
            }
        return SplitResult.EMPTY;
    }
}
