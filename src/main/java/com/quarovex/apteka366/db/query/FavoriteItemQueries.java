/*
 * Builds the query and mapper for favourite rows whose version is NULL or an empty string and that
 * are not deleted.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.quarovex.apteka366.repository.model.FavoriteItem;

import rx.functions.Func1;

public class FavoriteItemQueries extends CursorHelper {

    public static final String[] columns = new String[]{
            "favorite_items.item_id",
            "favorite_items.is_deleted"
    };

    /**
     * With distinct false and no grouping, having, ordering or limit, buildQueryString yields a
     * plain SELECT of the two columns FROM favorite_items WHERE the given condition.
     */
    public static final String query = SQLiteQueryBuilder.buildQueryString(
            false,
            "favorite_items",
            columns,
            "(favorite_items.version IS NULL OR favorite_items.version = '') AND " +
                    "favorite_items.is_deleted == 0",
            null,
            null,
            null,
            null);

    public static final Func1<Cursor, FavoriteItem> mapper = cursor -> new FavoriteItem(
            cursor.getLong(cursor.getColumnIndexOrThrow("item_id")),
            cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted")) != 1);
}
