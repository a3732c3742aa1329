/*
 * Provides two mappers that build a Suggestion from a cursor's _id and name columns. They differ
 * only in the last boolean, false for mapper and true for complexSearchMapper. Both pass 0L as the
 * third argument.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;

import com.quarovex.apteka366.repository.model.Suggestion;

import rx.functions.Func1;

public class SuggestionQueries extends CursorHelper {

    public static final Func1<Cursor, Suggestion> mapper = cursor -> {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        return new Suggestion(id, name, 0L, false);
    };

    public static final Func1<Cursor, Suggestion> complexSearchMapper = cursor -> {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        return new Suggestion(id, name, 0L, true);
    };

}
