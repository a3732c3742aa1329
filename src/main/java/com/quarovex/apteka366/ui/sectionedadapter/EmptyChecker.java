/*
 * A single query with no arguments, so the holder answers from the state it already has.
 */
package com.quarovex.apteka366.ui.sectionedadapter;

/**
 * Implemented by view holders that say whether their row may be swiped away.
 */
public interface EmptyChecker {
    boolean isEmpty();
}
