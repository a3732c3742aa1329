/*
 * Holds the outcome of applying one rule to a text: the part before the match, the matched text,
 * its replacement alternatives and the part after the match. PhraseSplitter builds variants as
 * left variants times replacements times right variants.
 */
package com.quarovex.apteka366.ui.tokenizer;

import java.util.Arrays;

public class SplitResult {

    /**
     * Shared no-match marker, compared by reference and not by content.
     */
    public static final SplitResult EMPTY = new SplitResult("", "", new CharSequence[]{}, "");

    private final CharSequence _left;
    private final CharSequence _right;
    private final CharSequence[] _replace;
    private final CharSequence _match;

    public SplitResult(CharSequence left, CharSequence match, CharSequence[] replace, CharSequence right) {
        this._left = left;
        this._right = right;
        this._replace = replace;
        this._match = match;
    }

    public CharSequence getLeft() {
        return _left;
    }

    public CharSequence getMatch() {
        return _match;
    }

    public CharSequence[] getReplace() {
        return _replace;
    }

    public CharSequence getRight() {
        return _right;
    }

    @Override
    public String toString() {
        return "Split" +
                "{_match=" + _match +
                ", _replace=" + (_replace == null ? "null" : Arrays.asList(_replace).toString()) +
                ", _left=" + _left +
                ", _right=" + _right +
                '}';
    }

}
