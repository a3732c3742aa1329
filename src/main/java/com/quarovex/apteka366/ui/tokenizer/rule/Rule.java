/*
 * Splits text at a match; implementations return SplitResult.EMPTY when nothing matches.
 */
package com.quarovex.apteka366.ui.tokenizer.rule;

import com.quarovex.apteka366.ui.tokenizer.SplitResult;

public interface Rule {
    SplitResult split(CharSequence data);
}
