/*
 * Provides the query for the line items of one order and the mapper that turns each order_items
 * row into an OrderItem. byOrderIdSql leaves one ? for the caller to bind to the order id. The
 * private selectSql is used only through it.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.OrderItem;

import rx.functions.Func1;

public final class OrderItemQueries extends CursorHelper {

    /**
     * order_id is selected for the WHERE clause's table but is not read by the mapper.
     */
    public static final String[] columns = {
            "order_items._id",
            "order_items.order_id",
            "order_items.item_id",
            "order_items.item_name",
            "order_items.brand_name",
            "order_items.price",
            "order_items.quantity",
            "order_items.amount",
            "order_items.image_url",
            "order_items.is_gift"
    };

    private static final String selectSql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM order_items";

    public static final String byOrderIdSql = selectSql
            + " WHERE order_items.order_id = ?";

    public static final Func1<Cursor, OrderItem> mapper = cursor -> {
        // Unlike most mappers in this package, the id is the local _id, since this select has no
        // real_id column.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        long itemId = cursor.getLong(cursor.getColumnIndexOrThrow("item_id"));
        String itemName = cursor.getString(cursor.getColumnIndexOrThrow("item_name"));
        String brandName = cursor.getString(cursor.getColumnIndexOrThrow("brand_name"));
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));

        // Money and quantity are read as doubles, so fractional quantities are kept. A NULL in any
        // of them reads as 0.
        double price = cursor.getDouble(cursor.getColumnIndexOrThrow("price"));
        double quantity = cursor.getDouble(cursor.getColumnIndexOrThrow("quantity"));
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        // Only the value 1 counts as a gift. A 0, a NULL (read as 0) or any other number gives
        // false.
        boolean isGift = cursor.getInt(cursor.getColumnIndexOrThrow("is_gift")) == 1;
        return new OrderItem(
                id,
                itemId,
                itemName,
                brandName,
                imageUrl,
                price,
                quantity,
                amount,
                isGift);
    };

}
