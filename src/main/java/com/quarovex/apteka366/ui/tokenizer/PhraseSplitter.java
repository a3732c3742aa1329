/*
 * Expands a phrase into spelling variants using ordered rules from a RuleSource. split() cuts the
 * phrase at whitespace, commas and semicolons into at most 10 pieces, applies the multi rules to
 * each piece recursively and collects every variant. convert() applies the single rules to one
 * token and keeps only the first variant. At each level the first rule that matches wins, and the
 * text on each side of the match is expanded separately before the parts are joined back together.
 */
package com.quarovex.apteka366.ui.tokenizer;

import com.quarovex.apteka366.ui.tokenizer.config.RuleSource;
import com.quarovex.apteka366.ui.tokenizer.rule.Rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PhraseSplitter {

    public final static CharSequence[] EMPTY = {};

    private final RuleSource ruleSource;
    private final Pattern whitespacePattern = Pattern.compile("([\\s,;])");

    public PhraseSplitter(RuleSource ruleSource) {
        this.ruleSource = ruleSource;
    }

    /**
     * Example: with one rule turning "b" into {"x","y"}, "abc" gives left {"a"}, then {"ax","ay"},
     * then {"axc","ayc"}.
     */
    private CharSequence[] splitRecursive(Rule[] rules, CharSequence prefix, CharSequence charSequence, CharSequence suffix, boolean first) {
        if (charSequence.length() < 1) return EMPTY;

        CharSequence[] result = null;

        for (Rule rule : rules) {
            SplitResult splitResult = rule.split(charSequence);
            // A non-match is detected by identity with the shared EMPTY instance, so a rule must
            // return that exact object when nothing matches.
            if (splitResult != SplitResult.EMPTY) {

                CharSequence[] rightCombs = EMPTY;
                if (splitResult.getRight().length() > 0) {
                    CharSequence contextPrefix = concat(prefix, splitResult.getLeft(), splitResult.getMatch());
                    rightCombs = splitRecursive(rules, contextPrefix, splitResult.getRight(), suffix, first);
                }

                CharSequence[] leftCombs = EMPTY;
                if (splitResult.getLeft().length() > 0) {
                    CharSequence contextSuffix = concat(splitResult.getMatch(), splitResult.getRight(), suffix);
                    leftCombs = splitRecursive(rules, prefix, splitResult.getLeft(), contextSuffix, first);
                }

                leftCombs = crossProduct(leftCombs, splitResult.getReplace());
                result = crossProduct(leftCombs, rightCombs);
                break;
            }
        }

        // When no rule matches, the text itself is the only variant.
        if (result == null) {
            result = new CharSequence[]{charSequence};
        }

        if (first) {
            return new CharSequence[]{result[0]};
        } else {
            return result;
        }
    }

    private static CharSequence concat(CharSequence... chunks) {
        StringBuffer sb = new StringBuffer();
        for (CharSequence chunk : chunks) {
            sb.append(chunk);
        }
        return sb.toString();
    }

    private String concatPair(CharSequence charSequence1, CharSequence charSequence2) {
        StringBuffer sb = new StringBuffer();
        sb.append(charSequence1);
        sb.append(charSequence2);
        return sb.toString();
    }

    /**
     * An empty array counts as absent, so the other array is returned as it is instead of an empty
     * product.
     */
    private CharSequence[] crossProduct(CharSequence[] seq1, CharSequence[] set2) {
        if (seq1.length == 0) return set2;
        if (set2.length == 0) return seq1;

        ArrayList<CharSequence> result = new ArrayList<>();
        for (CharSequence i : seq1) {
            for (CharSequence j : set2) {
                result.add(concatPair(i, j));
            }
        }

        return result.toArray(new CharSequence[result.size()]);
    }

    public CharSequence[] split(CharSequence charSequence) {
        // Separators are dropped; an empty piece, such as the one between two adjacent commas,
        // yields no variants.
        String[] tokens = whitespacePattern.split(charSequence, 10);
        List<CharSequence> result = new ArrayList<>();
        for (String token : tokens) {
            result.addAll(Arrays.asList(splitRecursive(ruleSource.getMultiRules(), "", token, "", false)));
        }
        return result.toArray(new CharSequence[result.size()]);
    }

    public CharSequence convert(String token) {
        // Null maps to null and empty to empty; a token that no rule matches comes back unchanged.
        if (token == null) return null;
        if (token.length() == 0) return "";
        CharSequence[] splits = splitRecursive(ruleSource.getSingleRules(), "", token, "", false);
        return new StringBuffer(splits[0]).toString();
    }

}
