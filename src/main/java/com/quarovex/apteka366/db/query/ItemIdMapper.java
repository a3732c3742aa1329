/*
 * Provides an Rx function that reads the current cursor row's item_id column as a long.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;

import rx.functions.Func1;

public class ItemIdMapper extends CursorHelper {

    public static final Func1<Cursor, Long> itemIdMapper = cursor -> cursor.getLong(cursor.getColumnIndex("item_id"));

}
