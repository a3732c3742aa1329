/*
 * Reads key/value parameters from the params table. activeParamsSql keeps rows whose is_deleted is
 * 0, and mapper turns each row into a Parameter.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Parameter;

import rx.functions.Func1;

public final class ParameterQueries extends CursorHelper {

    /**
     * Columns are unqualified, which resolves while params is the only table in the FROM clause.
     */
    public static final String[] columns = {
            "key",
            "value",
    };

    public static final String selectSql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM params";

    public static final String activeParamsSql = selectSql + " WHERE params.is_deleted == 0";

    public static final Func1<Cursor, Parameter> mapper = cursor -> {
        String key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
        String value = cursor.getString(cursor.getColumnIndexOrThrow("value"));
        return new Parameter(key, value);
    };

}
