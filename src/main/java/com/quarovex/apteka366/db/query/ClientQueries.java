/*
 * Reads the stored client profile and maps it into a Client. selectQuery pulls every client column
 * with LIMIT 1, so at most one row comes back even if the table holds more, and the mapper
 * converts that row by column name.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Client;

import rx.functions.Func1;

public final class ClientQueries extends CursorHelper {

    public static final String[] columns = new String[]{
            "client._id",
            "client.real_id",
            "client.name",
            "client.last_name",
            "client.middle_name",
            "client.gender",
            "client.email",
            "client.phone",
            "client.extra_phone",
            "client.birthday",
            "client.news_agreement",
            "client.card_number",
            "client.is_blocked",
            "client.bonuses",
            "client.bonuses_inactive",
            "client.bonuses_expire",
            "client.date_expire",
            "client.is_phone_confirmed"
    };

    /**
     * With several client rows, which one LIMIT 1 returns is not fixed, since there is no ORDER
     * BY.
     */
    public static final String selectQuery = "SELECT " + TextUtils.join(",", columns) + " FROM client LIMIT 1";

    /**
     * Argument order differs from the column list: last_name goes before name, and birthday,
     * selected tenth, is passed last as a long. The flags news_agreement, is_blocked and
     * is_phone_confirmed are true only when the stored value is exactly 1. Keep this order in step
     * with the Client constructor when adding fields.
     */
    public static final Func1<Cursor, Client> mapper = cursor -> new Client(
            cursor.getLong(cursor.getColumnIndexOrThrow("real_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("last_name")),
            cursor.getString(cursor.getColumnIndexOrThrow("name")),
            cursor.getString(cursor.getColumnIndexOrThrow("middle_name")),
            cursor.getString(cursor.getColumnIndexOrThrow("gender")),
            cursor.getString(cursor.getColumnIndexOrThrow("email")),
            cursor.getString(cursor.getColumnIndexOrThrow("phone")),
            cursor.getString(cursor.getColumnIndexOrThrow("extra_phone")),
            cursor.getInt(cursor.getColumnIndexOrThrow("news_agreement")) == 1,
            cursor.getString(cursor.getColumnIndexOrThrow("card_number")),
            cursor.getInt(cursor.getColumnIndexOrThrow("is_blocked")) == 1,
            cursor.getDouble(cursor.getColumnIndexOrThrow("bonuses")),
            cursor.getDouble(cursor.getColumnIndexOrThrow("bonuses_inactive")),
            cursor.getDouble(cursor.getColumnIndexOrThrow("bonuses_expire")),
            cursor.getInt(cursor.getColumnIndexOrThrow("date_expire")),
            cursor.getInt(cursor.getColumnIndexOrThrow("is_phone_confirmed")) == 1,
            cursor.getLong(cursor.getColumnIndexOrThrow("birthday"))
    );
}
