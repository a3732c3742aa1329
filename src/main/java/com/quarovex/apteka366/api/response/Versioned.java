/*
 * Rows that carry a version number and can also be written as ContentValues; ItemGroup2 reads the
 * last item's version.
 */
package com.quarovex.apteka366.api.response;

public interface Versioned extends ContentValuesProvider {

    Long getVersion();
}
