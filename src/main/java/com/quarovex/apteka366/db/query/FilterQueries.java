/*
 * Collects the items_filter column list, a base SELECT over it and cursor mappers for filter
 * values and for brand, country and active-substance rows. Unlike the other query classes here it
 * does not extend CursorHelper. Every mapper reads columns by name with getColumnIndexOrThrow, so
 * the cursor must carry those exact names.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.ActiveSub;
import com.quarovex.apteka366.repository.model.Brand;
import com.quarovex.apteka366.repository.model.Country;
import com.quarovex.apteka366.repository.model.FilterItem;

import rx.functions.Func1;

public class FilterQueries {

    public static final String[] columns = new String[]{
            "items_filter._id",
            "items_filter.name",
            "items_filter.filter_values",
            "items_filter.temp"
    };

    private static final String selectQuery =
            "SELECT " + TextUtils.join(",", FilterQueries.columns) + " FROM items_filter";

    /**
     * Reads filter_values as a long and widens it to double, so a value stored with a fractional
     * part comes back as its whole-number part, e.g. 12.7 gives 12.0.
     */
    private static final Func1<Cursor, Double> doubleMapper =
            cursor -> (double) cursor.getLong(cursor.getColumnIndexOrThrow("filter_values"));

    private static final Func1<Cursor, Long> longMapper = 
            cursor -> cursor.getLong(cursor.getColumnIndexOrThrow("filter_values"));

    /**
     * Builds a FilterItem from real_id and name; the row must expose both columns.
     */
    public static final Func1<Cursor, FilterItem> mapper = cursor -> new FilterItem(
            cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("name")));

    /**
     * The brand, country and active-substance mappers share one shape: real_id, name, and an
     * is_checked flag that is true only for 1.
     */
    private static final Func1<Cursor, Brand> brandMapper = cursor -> new Brand(
            cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("name")),
            cursor.getInt(cursor.getColumnIndexOrThrow("is_checked")) == 1);

    private static final Func1<Cursor, Country> countryMapper = cursor -> new Country(
            cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("name")),
            cursor.getInt(cursor.getColumnIndexOrThrow("is_checked")) == 1);

    private static final Func1<Cursor, ActiveSub> activeSubMapper = cursor -> new ActiveSub(
            cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("name")),
            cursor.getInt(cursor.getColumnIndexOrThrow("is_checked")) == 1);
}
