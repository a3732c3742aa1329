/*
 * Holds SQL for reading cities with a flag marking the current one, plus a mapper to City.
 * baseQuery left-joins current_city so every city row appears, and activeQuery and currentQuery
 * only append WHERE and ORDER BY clauses to it.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.City;

import rx.functions.Func1;

public class CityQueries extends CursorHelper {
    public static final String[] columns = new String[]{
            "cities._id",
            "cities.real_id",
            "cities.name",
            "cities.region_id",
            "cities.timezone",
            "cities.latitude",
            "cities.longitude",
            "cities.is_deleted",
            "cities.version",
            "current_city.city_id IS NOT NULL AS is_current"
    };

    public static final String baseQuery =
            "SELECT " + TextUtils.join(",", columns) + " FROM cities " +
                    "LEFT JOIN current_city ON current_city.city_id = cities.real_id";

    /**
     * Skips deleted cities and sorts on name_lower, a column that is not in the select list.
     */
    public static final String activeQuery =
            baseQuery + " WHERE cities.is_deleted == 0 ORDER BY cities.name_lower ASC";

    /**
     * Returns only cities matched in current_city, so with no current city the result is empty.
     */
    public static final String currentQuery = baseQuery + " WHERE current_city.city_id IS NOT NULL";

    public static final Func1<Cursor, City> mapper =
            cursor -> new City(
                    cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("region_id")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("timezone")),
                    cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                    cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
                    CursorHelper.getNullableLong(cursor, "version"),
                    cursor.getInt(cursor.getColumnIndexOrThrow("is_current")) == 1
            );
}
