/*
 * Supplies the ordered rule sets that PhraseSplitter uses for converting and splitting.
 */
package com.quarovex.apteka366.ui.tokenizer.config;

import com.quarovex.apteka366.ui.tokenizer.rule.Rule;

public interface RuleSource {

    public Rule[] getSingleRules();

    public Rule[] getMultiRules();
}
