/*
 * Supplies SQL and a mapper for rows of feedback_situations_table, each linked to a subject
 * through subject_id. bySubjectQuery is an open clause that callers finish by concatenating a
 * subject id.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.FeedbackSituation;

import rx.functions.Func1;

public class FeedbackSituationQueries extends CursorHelper {
    public static final String[] columns = new String[]{
            "feedback_situations_table.real_id",
            "feedback_situations_table.name",
            "feedback_situations_table.subject_id",
            "feedback_situations_table.requires_order_code",
            "feedback_situations_table.requires_store_id",
            "feedback_situations_table.requires_card_number",
            "feedback_situations_table.sort",
            "feedback_situations_table.is_deleted",
            "feedback_situations_table.version"
    };

    private static final String baseQuery =
            "SELECT " + TextUtils.join(",", columns) + " FROM feedback_situations_table";

    /**
     * Only the id, name, subject id and the three requires_* flags are carried over; sort,
     * is_deleted and version are selected but not read. Each flag is true only for the stored
     * value 1.
     */
    public static final Func1<Cursor, FeedbackSituation> mapper = cursor -> new FeedbackSituation(
            cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("name")),
            cursor.getLong(cursor.getColumnIndexOrThrow("subject_id")),
            cursor.getInt(cursor.getColumnIndexOrThrow("requires_order_code")) == 1,
            cursor.getInt(cursor.getColumnIndexOrThrow("requires_store_id")) == 1,
            cursor.getInt(cursor.getColumnIndexOrThrow("requires_card_number")) == 1
    );

    /**
     * Ends with "subject_id == ", so the caller must append a numeric id, for example 4, giving
     * "... WHERE subject_id == 4". It neither filters deleted rows nor sets an order.
     */
    public static final String bySubjectQuery =
            baseQuery + " WHERE subject_id == ";
}
