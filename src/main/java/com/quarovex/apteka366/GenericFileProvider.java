package com.quarovex.apteka366;

import e.h.e.b;

/**
 * A subclass with no body of its own; all of its behaviour comes from b.
 */
public class GenericFileProvider extends b {
}
