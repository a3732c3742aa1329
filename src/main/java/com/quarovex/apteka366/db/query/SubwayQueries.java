/*
 * Provides SQL for rows of the subways table and a mapper to Subway that works with or without an
 * attached store id. selectAll reads only the subways table, while selectWithStores and
 * selectWithStoreById start from store_subway, join current_city, stores and subways, and add each
 * linked store's real_id as store_id.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Subway;

import rx.functions.Func1;

public class SubwayQueries extends CursorHelper {

    public static final String[] columns = new String[]{
            "subways._id",
            "subways.real_id",
            "subways.name",
            "subways.city_id",
            "subways.color",
            "subways.is_deleted",
            "subways.version"
    };

    public static final String selectAll = "SELECT " + TextUtils.join(",", columns) + " FROM subways";

    public static final String selectWithStores =
            "SELECT " +
                    TextUtils.join(",", columns) +
                    ",stores.real_id AS store_id " +
                    "FROM store_subway " +
                    "JOIN current_city ON current_city.city_id = subways.city_id " +
                    "JOIN stores ON store_subway.store_id = stores.real_id " +
                    "JOIN subways ON store_subway.subway_id = subways.real_id";

    /**
     * Ends with "stores.real_id = ", so the caller appends the store id, e.g. 15 giving "... WHERE
     * stores.real_id = 15".
     */
    public static final String selectWithStoreById =
            "SELECT " +
                    TextUtils.join(",", columns) +
                    ",stores.real_id AS store_id " +
                    "FROM store_subway " +
                    "JOIN current_city ON current_city.city_id = subways.city_id " +
                    "JOIN stores ON store_subway.store_id = stores.real_id " +
                    "JOIN subways ON store_subway.subway_id = subways.real_id " +
                    "WHERE stores.real_id = ";

    /**
     * Non-deleted rows sorted by name in reverse alphabetical order.
     */
    private static final String sortedSubways = SubwayQueries.selectAll + " WHERE subways.is_deleted == 0 ORDER BY subways.name DESC";

    /**
     * city_id and store_id are read with getInt; storeId then widens that int to a long.
     */
    public static final Func1<Cursor, Subway> mapper = cursor -> {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
        int cityId = cursor.getInt(cursor.getColumnIndexOrThrow("city_id"));
        long storeId = 0;
        // Rows from selectAll have no store_id column, so getColumnIndexOrThrow throws
        // IllegalArgumentException; the catch prints the stack trace and storeId stays 0, so such
        // rows map with store id 0.
        try {
            storeId = cursor.getInt(cursor.getColumnIndexOrThrow("store_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return new Subway(id, name, color, cityId, storeId);
    };
}
