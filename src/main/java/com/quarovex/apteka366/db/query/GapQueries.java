/*
 * Provides SQL over the gaps table and a mapper that rebuilds Gap objects from its rows, keeping
 * NULL versions as null.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import rx.functions.Func1;

public final class GapQueries {

    public static final String[] columns = new String[]{
            "gaps._id",
            "gaps.uuid",
            "gaps.table_name",
            "gaps.min_version",
            "gaps.max_version",
            "gaps.exclude_deleted"
    };

    public static final String selectAll = "SELECT " + TextUtils.join(",", columns) + " FROM gaps";

    /**
     * The ? is bound to a table name, and rows with the highest _id come first.
     */
    public static final String selectByTable = selectAll + " WHERE gaps.table_name = ?" + " ORDER BY _id DESC";

    /**
     * Uses getColumnIndex, which returns -1 for a missing column instead of throwing, so the
     * cursor must include all five named columns. Version columns are checked with isNull so a
     * NULL stays null instead of becoming 0 as getLong would give. excludeDeleted is true only for
     * a stored 1.
     */
    public static Func1<Cursor, Gap> mapper = cursor -> {
        String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        String tableName = cursor.getString(cursor.getColumnIndex("table_name"));
        final int minVersionIndex = cursor.getColumnIndex("min_version");
        final int maxVersionIndex = cursor.getColumnIndex("max_version");
        final int excludeDeletedIndex = cursor.getColumnIndex("exclude_deleted");

        Long minVersion = cursor.isNull(minVersionIndex) ? null : cursor.getLong(minVersionIndex);
        Long maxVersion = cursor.isNull(maxVersionIndex) ? null : cursor.getLong(maxVersionIndex);
        boolean excludeDeleted = cursor.getInt(excludeDeletedIndex) == 1;

        return new Gap(uuid, tableName, minVersion, maxVersion, excludeDeleted);
    };
}
