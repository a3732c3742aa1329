/*
 * Holds SQL and a mapper for the requests_state table. selectSql folds all rows into one
 * aggregate. loaded is their MIN, so it is 1 only when every row has 1. error and throwable are
 * the MAX of the non-NULL values. singleState reads one row for the action bound to its ?. mapper
 * builds a RequestState from either shape.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import rx.functions.Func1;

public final class RequestStateQueries {

    /**
     * Example of the aggregate: rows with loaded 1, 1 and 0 give MIN 0, so the mapped state is not
     * loaded. If every error is NULL, MAX returns NULL and hasError is false.
     */
    public static final String[] aggregatedColumns = {
            "requests_state._id",
            "requests_state.table_name",
            "MIN(requests_state.loaded) AS loaded",
            "MAX(requests_state.error) AS error",
            "MAX(requests_state.throwable) AS throwable",
            "action"
    };

    public static final String[] columns = {
            "requests_state._id",
            "requests_state.table_name",
            "requests_state.loaded",
            "requests_state.error",
            "requests_state.throwable",
            "action"
    };

    public static final String selectSql = "SELECT "
            + TextUtils.join(",", aggregatedColumns)
            + " FROM requests_state";

    private static final String singleState = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM requests_state"
            + " WHERE requests_state.action = ? LIMIT 1";

    public static Func1<Cursor, RequestState> mapper = cursor -> {
        // These lookups use getColumnIndex, which gives -1 rather than throwing for a missing
        // name. Any loaded value other than 1 maps to false.
        boolean loaded = cursor.getInt(cursor.getColumnIndex("loaded")) == 1;
        String error = cursor.getString(cursor.getColumnIndex("error"));
        String throwable = cursor.getString(cursor.getColumnIndex("throwable"));
        String action = cursor.getString(cursor.getColumnIndex("action"));

        return new RequestState(loaded, error, throwable, action);
    };

}
