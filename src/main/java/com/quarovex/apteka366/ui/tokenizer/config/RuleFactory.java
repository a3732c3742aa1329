/*
 * Turns three raw string tables into a RuleSource of ordered multi rules and single rules. Keys
 * are kept in a list beside a HashMap so that rules keep table order, which matters because the
 * first matching rule wins.
 */
package com.quarovex.apteka366.ui.tokenizer.config;

import com.quarovex.apteka366.ui.tokenizer.rule.CharRule;
import com.quarovex.apteka366.ui.tokenizer.rule.PairRule;
import com.quarovex.apteka366.ui.tokenizer.rule.Rule;
import com.quarovex.apteka366.ui.tokenizer.rule.StringRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RuleFactory {

    /**
     * A one-character match becomes a CharRule; a match of any other length, including an empty
     * string, becomes a StringRule.
     */
    private static List<Rule> addRule(List<Rule> rules, String match, String... replace) {
        Rule rule;
        if (match.length() != 1) {
            rule = new StringRule(match, replace);
        } else {
            rule = new CharRule(match.charAt(0), replace);
        }
        rules.add(rule);
        return rules;
    }

    private static List<Rule> createRulesFromMap(List<String> keys, Map<String, List<String>> map) {
        List<Rule> rules = new ArrayList<>();
        for (String key : keys) {
            Collection<String> value = map.get(key);
            addRule(rules, key, value.toArray(new String[value.size()]));
        }
        return rules;
    }

    private static List<Rule> createRulesFromPairs(List<String> keys, Map<String, String> map) {
        List<Rule> rules = new ArrayList<>();
        for (String key : keys) {
            String value = map.get(key);
            addRule(rules, key, value);
        }
        return rules;
    }

    protected static RuleSource buildRules(String[][][] multiCharPairs, String[][] multiCharRules, String[][] singleCharRules) {
        List<Rule> multiRules;
        {
            List<String> keys = new ArrayList<>();
            Map<String, List<String>> map = new HashMap<>();
            // Each entry holds replacements at index 0 and source keys at index 1, and every key
            // gets the whole replacement list; for example {{"x","y"},{"ab","c"}} yields a
            // StringRule for "ab" and a CharRule for "c", both mapping to x or y.
            for (String[][] pair : multiCharPairs) {
                String[] toval = pair[1];
                for (String key : toval) {
                    // A repeated key is listed twice while the map keeps only its last list, so
                    // that key produces two rules with the same replacements.
                    keys.add(key);
                    map.put(key, Arrays.asList(pair[0]));
                }
            }
            multiRules = createRulesFromMap(keys, map);
            // Pair rules come after the mapped rules, so they are tried only where none of those
            // match.
            for (String[] item : multiCharRules) {
                multiRules.add(new PairRule(item[1], item[0]));
            }
        }

        List<Rule> singleRules;
        {
            List<String> keys = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            for (String[] pair : singleCharRules) {
                // Here the first occurrence of a key wins and later duplicates are ignored.
                if (map.containsKey(pair[0])) continue;
                keys.add(pair[0]);
                map.put(pair[0], pair[1]);
            }
            singleRules = createRulesFromPairs(keys, map);
        }

        // Each call returns a new array built from the captured lists.
        return new RuleSource() {

            @Override
            public Rule[] getSingleRules() {
                return singleRules.toArray(new Rule[singleRules.size()]);
            }

            @Override
            public Rule[] getMultiRules() {
                return multiRules.toArray(new Rule[multiRules.size()]);
            }
        };
    }
}
