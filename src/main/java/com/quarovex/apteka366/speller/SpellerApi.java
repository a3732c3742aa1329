/*
 * Retrofit service interface for the spelling service; it declares no endpoints.
 */
package com.quarovex.apteka366.speller;

public interface SpellerApi {
}
