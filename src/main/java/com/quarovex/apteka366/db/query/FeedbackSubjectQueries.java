/*
 * Provides a mapper and a sorted query for rows of feedback_subjects_table, leaving out deleted
 * subjects.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.FeedbackSubject;

import rx.functions.Func1;

public class FeedbackSubjectQueries extends CursorHelper {
    public static final String[] columns = new String[]{
            "feedback_subjects_table.real_id",
            "feedback_subjects_table.name",
            "feedback_subjects_table.requires_situation_id",
            "feedback_subjects_table.sort",
            "feedback_subjects_table.is_deleted",
            "feedback_subjects_table.version"
    };

    private static final String baseQuery =
            "SELECT " + TextUtils.join(",", columns) + " FROM feedback_subjects_table";

    /**
     * Keeps the id, name and the requires_situation_id flag, which is true only when stored as 1.
     */
    public static final Func1<Cursor, FeedbackSubject> mapper = cursor -> new FeedbackSubject(
            cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("name")),
            cursor.getInt(cursor.getColumnIndexOrThrow("requires_situation_id")) == 1
    );

    /**
     * Higher sort values come first and ties fall back to name ascending: sorts 5, 5, 2 with names
     * B, A, C come out as A, B, C. The unqualified name is unambiguous because only one table is
     * read.
     */
    public static final String sortedQuery = baseQuery +
            " WHERE feedback_subjects_table.is_deleted == 0 " +
            " ORDER BY feedback_subjects_table.sort DESC, name ASC";
}
