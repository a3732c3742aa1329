/*
 * Contract for objects that can turn themselves into an Android ContentValues row.
 */
package com.quarovex.apteka366.api.response;

import android.content.ContentValues;

public interface ContentValuesProvider {
    ContentValues toContentValues();
}
