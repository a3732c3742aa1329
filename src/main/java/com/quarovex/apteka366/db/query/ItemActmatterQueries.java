/*
 * Holds SQL and mappers for actmatters and their links to items through the item_actmatter table.
 * actmattersByItemIdSql joins actmatters to items via item_actmatter and leaves the item id as the
 * last token of the string. mapper builds an ItemActmatter from a row's item_id and actmatter_id.
 * actmatterMapper builds an Actmatter from real_id and name, passing 0L as its third argument.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Actmatter;
import com.quarovex.apteka366.repository.model.ItemActmatter;

import rx.functions.Func1;

public class ItemActmatterQueries extends CursorHelper {

    public static final String[] columns = {
            "actmatters._id",
            "actmatters.real_id",
            "actmatters.name",
            "actmatters.is_deleted",
            "actmatters.version"
    };

    private static final String itemActmatterSql = "SELECT " + TextUtils.join(",", columns) + " FROM actmatters";

    // The item id is appended by the caller
    public static final String actmattersByItemIdSql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM actmatters"
            + " JOIN item_actmatter"
            + " ON item_actmatter.actmatter_id = actmatters.real_id"
            + " JOIN items"
            + " ON items.real_id = item_actmatter.item_id"
            + " WHERE items.real_id = ";

    /**
     * Needs a cursor that has actmatter_id and item_id columns, such as a row of item_actmatter. A
     * cursor lacking either makes getColumnIndexOrThrow throw.
     */
    public static final Func1<Cursor, ItemActmatter> mapper = cursor -> {
        long actmatterId = cursor.getLong(cursor.getColumnIndexOrThrow("actmatter_id"));
        long itemId = cursor.getLong(cursor.getColumnIndexOrThrow("item_id"));
        return new ItemActmatter(itemId, actmatterId);
    };

    /**
     * The third Actmatter argument is always 0L, whatever the row holds.
     */
    private static final Func1<Cursor, Actmatter> actmatterMapper = cursor -> {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        return new Actmatter(id, name, 0L);
    };
}
