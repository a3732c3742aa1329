/*
 * Gives the query classes' mappers helpers that read a column by name and return null for SQL
 * NULL, where the plain Cursor getters would give 0. getColumnIndexOrThrow makes a missing column
 * fail at once.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;

public class CursorHelper {

    protected static Long getNullableLong(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndexOrThrow(columnName);
        Long result = null;
        if (!cursor.isNull(index)) {
            result = cursor.getLong(index);
        }
        return result;
    }

    protected static String getNullableString(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndexOrThrow(columnName);
        String result = null;
        if (!cursor.isNull(index)) {
            result = cursor.getString(index);
        }
        return result;

    }
}
