/*
 * Defines the cart SQL text and the cursor mappers that turn cart rows into a CartSummary or an
 * item id. The query reuses the item column list from ItemQueries and joins each cart entry to its
 * item, keeping only items not marked deleted. The favourite, country, substance,
 * city-availability and brand joins are LEFT JOINs, so a missing match leaves nulls instead of
 * dropping the cart row.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.CartSummary;

import rx.functions.Func1;

public final class CartQueries extends CursorHelper {

    public static final String cartSummaryQuery =
            "SELECT " +
                    TextUtils.join(",", ItemQueries.itemColumns) + " " +
                    "FROM cart_items " +
                    "JOIN items ON items.real_id = cart_items.item_id " +
                    "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id " +
                    "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
                    "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0 " +
                    "LEFT JOIN items_in_cities ON items_in_cities.item_id = items.real_id AND items_in_cities.city_id IN (SELECT city_id FROM current_city) " +
                    "LEFT JOIN current_city ON current_city.city_id = items_in_cities.city_id " +
                    "LEFT JOIN brands ON brands.real_id = items.brand_id AND brands.is_deleted == 0 " +
                    "WHERE items.is_deleted == 0"

            ;

    /**
     * Reads the aggregate columns by name, so the cursor it gets must expose sku_quantity,
     * items_amount, items_bonuses, cart_discount and items_quantity, or getColumnIndexOrThrow
     * throws IllegalArgumentException.
     */
    private static final Func1<Cursor, CartSummary> cartSummaryMapper = cursor -> {
        int skuQuantity = cursor.getInt(cursor.getColumnIndexOrThrow("sku_quantity"));
        double itemsAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("items_amount"));
        // items_bonuses is read but not passed to the summary
        cursor.getDouble(cursor.getColumnIndexOrThrow("items_bonuses"));
        double cartDiscount = cursor.getDouble(cursor.getColumnIndexOrThrow("cart_discount"));
        int itemsQuantity = cursor.getInt(cursor.getColumnIndexOrThrow("items_quantity"));
        // The last constructor argument is always the literal 0.
        return new CartSummary(skuQuantity, itemsAmount, cartDiscount, itemsQuantity, 0);
    };

    /**
     * Reads item_id as a long from the current row and throws if that column is absent.
     */
    public static final Func1<Cursor, Long> itemIdMapper = cursor -> cursor.getLong(cursor.getColumnIndexOrThrow("item_id"));
}
