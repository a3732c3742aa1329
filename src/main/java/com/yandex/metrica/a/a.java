/*
 * Declares one method whose declared result is a list of kd subtypes.
 */
package com.yandex.metrica.a;

import com.yandex.metrica.impl.ob.kd;

import java.util.List;

public class a {
    public List<? extends kd> a() {
        throw null;
    }
}
