/*
 * Provides sticker queries and the mapper to Sticker. stickersForItemSql joins stickers to
 * item_sticker and returns the non-deleted stickers linked to the item id bound to its ?. Each row
 * becomes a Sticker carrying real_id, name, nullable version and both color strings.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Sticker;

import rx.functions.Func1;

public class StickerQueries extends CursorHelper {

    public static final String[] columns = {
            "stickers._id",
            "stickers.real_id",
            "stickers.name",
            "stickers.is_deleted",
            "stickers.version",
            "stickers.text_color",
            "stickers.bg_color"
    };

    private static final String selectSql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM stickers";
    private static final String activeStickersSql = selectSql + " WHERE stickers.is_deleted == 0";

    /**
     * The inner join drops stickers with no item_sticker link. A sticker linked twice to the same
     * item would appear twice.
     */
    public static final String stickersForItemSql = selectSql
            + " JOIN item_sticker"
            + " ON item_sticker.sticker_id = stickers.real_id"
            + " WHERE stickers.is_deleted == 0 AND "
            + "item_sticker.item_id = ? ";


    /**
     * The color strings are passed on as stored; a NULL stays null.
     */
    public static final Func1<Cursor, Sticker> mapper = cursor -> {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String textColor = cursor.getString(cursor.getColumnIndexOrThrow("text_color"));
        String bgColor = cursor.getString(cursor.getColumnIndexOrThrow("bg_color"));
        Long version = getNullableLong(cursor, "version");
        return new Sticker(id, name, version, textColor, bgColor);
    };

}
