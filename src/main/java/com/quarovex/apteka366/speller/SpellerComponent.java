package com.quarovex.apteka366.speller;

/**
 * Marker interface for spelling components.
 */
public interface SpellerComponent {
}
