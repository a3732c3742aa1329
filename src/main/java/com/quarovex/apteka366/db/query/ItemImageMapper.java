/*
 * Maps the current cursor row to an ItemImage from its item_id and image_url columns, as an RxJava
 * Func1 for row mapping.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;

import com.quarovex.apteka366.repository.model.ItemImage;

import rx.functions.Func1;

public class ItemImageMapper extends CursorHelper {

    public static final Func1<Cursor, ItemImage> itemImageMapper  = cursor ->
            new ItemImage(
                    cursor.getLong(cursor.getColumnIndex("item_id")),
                    cursor.getString(cursor.getColumnIndex("image_url")));
}
