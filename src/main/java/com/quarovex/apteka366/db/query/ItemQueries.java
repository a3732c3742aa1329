/*
 * Holds the SQL text and cursor-to-model mapping functions for reading catalog items from the
 * local database. Each query string is built once, at class load, by joining a shared column list
 * with a chain of joins, and that chain decides which rows appear. The options are plain items,
 * items in a group, favorites, offer items, cart rows, barcodes, or items stocked in the current
 * city. The column lists alias joined values to fixed names, and the Func1 mappers read rows back
 * by those names into Item objects or a price. A column alias and the mapper that reads it must
 * therefore change together. itemMapper needs a root_group_id column, which only groupItemColumns
 * supplies.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Item;

import java.util.Arrays;
import java.util.List;

import rx.functions.Func1;

/**
 * Has no instance state; every member is a static constant, so the strings and mappers are shared
 * by all callers.
 */
public final class ItemQueries extends CursorHelper {

    /**
     * Names ten tables as a fixed-size list; Arrays.asList backs it by the array, so entries can
     * be replaced but not added or removed.
     */
    public static final List<String> tableNames = Arrays.asList("groups", "items", "items_in_cities", "brands",
            "favorite_items", "actmatters", "stickers", "countries", "substance", "cart_items");

    /**
     * Column list for group-based reads: the same values as itemColumns plus a computed
     * root_group_id, which itemMapper requires. The value is groups.real_id when groups.root_id is
     * 0 and root_id otherwise. For example, root_id 0 with real_id 12 gives 12, and root_id 5
     * gives 5. Mappers match columns by alias name, not position, so the order here only affects
     * SELECT output order.
     */
    public static final String[] groupItemColumns = {
            "items._id", "items.real_id", "items.name", "items.name_lower", "items.is_otc", "items.code",
            "items.min_age", "items.use_method", "items.pack_quantity", "items.shelf_life",
            "items.instruction", "items.recipe",
            " CASE groups.root_id WHEN 0 THEN groups.real_id ELSE groups.root_id END root_group_id",
            "items.brand_id", "items.detail_descr",
            "(SELECT item_image.image_url FROM item_image WHERE item_image.item_id = items.real_id LIMIT 1) AS image_url",
            "items.country_id", "items.substance_form_id", "items.rating", "items.sort", "items.is_deleted", "items.version", "items.is_main",
            "countries.name AS country_name", "substance.name AS substance_name", "brands.name AS brand_name",
            "items_in_cities.price AS price",  "items_in_cities.discount_price AS discount_price",
            "items_in_cities.price_crossed AS price_crossed", "bonuses AS bonuses",
            "cart_items.quantity AS quantity_in_cart",
            "cart_items.is_gift OR (SELECT is_gift FROM order_items WHERE order_items.item_id = items.real_id LIMIT 1) == 1 AS is_gift_in_cart",
            "cart_items.price AS cart_price",
            "cart_items.discount_price AS cart_discount_price",
            "items_in_cities.available_count AS available_count",
            "items_in_cities.stores_quantity AS stores_quantity",
            "items_in_cities.stores_count_reserve AS stores_count_reserve",
            "items_in_cities.stores_count_online AS stores_count_online",
            "favorite_items.is_deleted AS not_favorite",
            "CASE items_in_cities.price WHEN 0 THEN 0 ELSE (items_in_cities.price/items_in_cities.discount_price) END AS discount_percent",
    };

    /**
     * Shared column list for the non-group queries. image_url picks one item_image row with LIMIT
     * 1 and no ORDER BY, so with several images any one may come back, and NULL with none.
     * is_gift_in_cart is true if the cart row flags a gift or the item's first order_items row has
     * is_gift 1. discount_percent is 0 when price is 0, else price divided by discount_price: 200
     * and 150 give 1 under SQLite integer division, about 1.33 if either is stored as a real.
     */
    public static final String[] itemColumns = {
            "items._id", "items.real_id", "items.name", "items.name_lower", "items.is_otc", "items.code",
            "items.min_age", "items.use_method", "items.pack_quantity", "items.shelf_life",
            "items.instruction", "items.recipe", "items.brand_id", "items.detail_descr",
            "(SELECT item_image.image_url FROM item_image WHERE item_image.item_id = items.real_id LIMIT 1) AS image_url",
            "items.country_id", "items.substance_form_id", "items.rating", "items.sort", "items.is_deleted", "items.version", "items.is_main",
            "countries.name AS country_name", "substance.name AS substance_name", "brands.name AS brand_name",
            "items_in_cities.price AS price", "items_in_cities.price_crossed AS price_crossed", "bonuses AS bonuses",
            "items_in_cities.discount_price AS discount_price",
            "cart_items.quantity AS quantity_in_cart",
            "cart_items.is_gift OR (SELECT is_gift FROM order_items WHERE order_items.item_id = items.real_id LIMIT 1) == 1 AS is_gift_in_cart",
            "cart_items.price AS cart_price",
            "cart_items.discount_price AS cart_discount_price",
            "items_in_cities.available_count AS available_count",
            "items_in_cities.stores_quantity AS stores_quantity",
            "items_in_cities.stores_count_reserve AS stores_count_reserve",
            "items_in_cities.stores_count_online AS stores_count_online",
            "favorite_items.is_deleted AS not_favorite",
            "CASE items_in_cities.price WHEN 0 THEN 0 ELSE (items_in_cities.price/items_in_cities.discount_price) END AS discount_percent",
    };

    /**
     * Reads items with their group through inner joins, so an item appears once per item_group row
     * linking it to a non-deleted group, and not at all without one. The string has no WHERE
     * clause, so soft-deleted items are excluded only if a condition is appended.
     */
    public static final String itemsByGroupQuery = "SELECT " + TextUtils.join(",", groupItemColumns) + " FROM items " +
            "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
            "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0 " +
            "JOIN groups ON item_group.group_id = groups.real_id AND groups.is_deleted == 0 " +
            "JOIN item_group ON item_group.item_id = items.real_id " +
            "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id";

    /**
     * Same shape as itemsByGroupQuery without the groups join: one row per item_group link, with
     * no check on group deletion. No root_group_id column is produced, so itemMapper cannot read
     * these rows.
     */
    public static final String itemGroupQuery = "SELECT " + TextUtils.join(",", itemColumns) + " FROM items " +
            "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
            "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0 " +
            "JOIN item_group ON item_group.item_id = items.real_id " +
            "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id";

    /**
     * countries and substance are LEFT JOINed with their is_deleted test inside the ON clause. A
     * deleted country therefore only blanks country_name; it does not drop the item row.
     */
    public static final String itemsQuery = "SELECT " + TextUtils.join(",", itemColumns) + " FROM items " +
            "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
            "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0 " +
            "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id";

    /**
     * Joins the same tables as itemsQuery, with favorite_items first; join order does not change
     * the result rows, and the string carries no ORDER BY.
     */
    public static final String favoriteFirstItemsQuery = "SELECT " + TextUtils.join(",", itemColumns) + " FROM items " +
            "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id " +
            "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
            "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0";

    static {
        // Starts from cart_items and inner-joins items, yielding one row per cart row whose
        // item_id matches an item.
        String cartItemsQuery =
                "SELECT " + TextUtils.join(",", itemColumns) + " FROM cart_items " +
                        "JOIN items ON items.real_id = cart_items.item_id " +
                        "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id " +
                        "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
                        "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0";

        // Starts from item_barcode, so an item with several barcodes yields one row per barcode,
        // and barcodes with no matching item are dropped.
        String barcodeItemsQuery = "SELECT " + TextUtils.join(",", itemColumns) + " FROM item_barcode " +
                "JOIN items ON items.real_id = item_barcode.item_id " +
                "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id "+
                "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
                "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0";

        // Inner joins limit rows to items priced in the current city, with available_count above
        // 0, and listed in offer_items; an item in several offer_items rows appears once per row.
        // Brands and cart rows are LEFT JOINed, so absent ones leave brand_name and the cart
        // columns NULL.
        String cityItemsQuery = "SELECT " + TextUtils.join(",", itemColumns) + " FROM items " +
                "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id " +
                "JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
                "JOIN current_city ON current_city.city_id = items_in_cities.city_id AND items_in_cities.available_count > 0  " +
                // join brands to examine brand is_deleted and brand name
                "LEFT JOIN brands ON brands.real_id = items.brand_id AND brands.is_deleted == 0 " +
                "LEFT JOIN cart_items ON cart_items.item_id = items.real_id " +
                "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
                "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0 " +
                "JOIN offer_items ON items.real_id = offer_items.item_id";
    }

    /**
     * Lists favorites with keep_visible 1 whose item is not deleted, ordered by name_lower
     * descending (Z before A). The current-city test sits in the items_in_cities ON clause, so a
     * favorite with no price in the current city still appears, with NULL price and stock columns.
     */
    public static final String favoriteItemsQuery = "SELECT " + TextUtils.join(",", itemColumns) + " FROM favorite_items " +
            "JOIN items ON favorite_items.item_id = items.real_id AND favorite_items.keep_visible == 1 " +
            "LEFT JOIN items_in_cities ON items_in_cities.item_id = items.real_id " +
            "AND items_in_cities.city_id IN (SELECT city_id FROM current_city) " +
            "LEFT JOIN current_city ON current_city.city_id = items_in_cities.city_id " +
            "LEFT JOIN brands ON brands.real_id = items.brand_id AND brands.is_deleted == 0 " +
            "LEFT JOIN cart_items ON cart_items.item_id = items.real_id " +
            "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
            "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0 " +
            "WHERE items.is_deleted == 0 ORDER BY name_lower DESC";

    /**
     * Inner joins through offer_items to offers, so only items in an existing offer appear, once
     * per offer_items row.
     */
    public static final String offerItemsQuery = "SELECT " + TextUtils.join(",", itemColumns) + " FROM items " +
            "LEFT JOIN favorite_items ON favorite_items.item_id = items.real_id " +
            "LEFT JOIN countries ON countries.real_id = items.country_id AND countries.is_deleted == 0 " +
            "LEFT JOIN substance ON substance.real_id = items.substance_form_id AND substance.is_deleted == 0 " +
            "JOIN offer_items ON offer_items.item_id = items.real_id " +
            "JOIN offers ON offer_items.offer_id = offers.real_id";

    /**
     * Reads only the price column as a double; getColumnIndexOrThrow raises
     * IllegalArgumentException if the query lacks a price alias.
     */
    public static final Func1<Cursor, Double> priceMapper =
            cursor -> cursor.getDouble(cursor.getColumnIndexOrThrow("price"));

    /**
     * Converts the current row into an Item without moving the cursor. It must be given rows built
     * from groupItemColumns, because it is the only mapper that reads root_group_id; with
     * itemColumns, the lookup of that column throws IllegalArgumentException.
     */
    public static final Func1<Cursor, Item> itemMapper = cursor -> {
        long realId = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String detailDescr = cursor.getString(cursor.getColumnIndexOrThrow("detail_descr"));
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        boolean isOtc = cursor.getInt(cursor.getColumnIndexOrThrow("is_otc")) == 1;
        String code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
        double rating = cursor.getDouble(cursor.getColumnIndexOrThrow("rating"));
        int brandId = cursor.getInt(cursor.getColumnIndexOrThrow("brand_id"));
        // brand_name and version go through the nullable helpers; brand_name comes from a LEFT
        // JOIN on brands and can be NULL.
        String brandName = getNullableString(cursor, "brand_name");
        Long version = getNullableLong(cursor, "version");
        double price = cursor.getDouble(cursor.getColumnIndexOrThrow("price"));
        double bonuses = cursor.getDouble(cursor.getColumnIndexOrThrow("bonuses"));
        double discountPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("discount_price"));
        double priceCrossed = cursor.getDouble(cursor.getColumnIndexOrThrow("price_crossed"));
        int storesCountReserve = cursor.getInt(cursor.getColumnIndexOrThrow("stores_count_reserve"));
        int storesCountOnline = cursor.getInt(cursor.getColumnIndexOrThrow("stores_count_online"));
        int quantityInCart = cursor.getInt(cursor.getColumnIndexOrThrow("quantity_in_cart"));
        int availableCount = cursor.getInt(cursor.getColumnIndexOrThrow("available_count"));
        int storesQuantity = cursor.getInt(cursor.getColumnIndexOrThrow("stores_quantity"));
        // Reads the CASE-derived group id, which is present only in groupItemColumns.
        long rootGroupId = cursor.getLong(cursor.getColumnIndexOrThrow("root_group_id"));
        boolean isMain = cursor.getInt(cursor.getColumnIndexOrThrow("is_main")) == 1;
        // Ends up true only when a favorite_items row joined (column not NULL) and its is_deleted
        // is 0; no favorite row, or is_deleted 1, both give false.
        boolean notFavorite = (!cursor.isNull(cursor.getColumnIndexOrThrow("not_favorite")) && (cursor.getInt(cursor.getColumnIndexOrThrow("not_favorite")) == 0));
        long countryId = cursor.getLong(cursor.getColumnIndexOrThrow("country_id"));
        String countryName = cursor.getString(cursor.getColumnIndexOrThrow("country_name"));
        long substanceFormId = cursor.getLong(cursor.getColumnIndexOrThrow("substance_form_id"));
        String substanceName = cursor.getString(cursor.getColumnIndexOrThrow("substance_name"));
        // These columns use getColumnIndex, which returns -1 instead of throwing when the alias is
        // absent, unlike the reads above.
        String minAge = cursor.getString(cursor.getColumnIndex("min_age"));
        String useMethod = cursor.getString(cursor.getColumnIndex("use_method"));
        String packQuantity = cursor.getString(cursor.getColumnIndex("pack_quantity"));
        String shelfLife = cursor.getString(cursor.getColumnIndex("shelf_life"));
        String instruction = cursor.getString(cursor.getColumnIndex("instruction"));
        // recipe and is_gift_in_cart become true only for the stored integer 1; any other value
        // counts as false.
        Boolean recipe = cursor.getInt(cursor.getColumnIndex("recipe")) == 1;
        boolean isGiftInCart = cursor.getInt(cursor.getColumnIndex("is_gift_in_cart")) == 1;
        // Argument order must match the Item constructor exactly; several neighbouring parameters
        // share types (double, int, long), so a swap would still compile.
        return new Item(realId, name, detailDescr, imageUrl, isOtc, code, minAge, useMethod, packQuantity,
                shelfLife, instruction, rating,
                "", version, brandId, brandName, price, bonuses, discountPrice, priceCrossed, storesQuantity, availableCount,
                storesCountReserve, storesCountOnline, quantityInCart, rootGroupId, isMain, notFavorite, countryId,
                countryName, substanceFormId, substanceName, recipe, isGiftInCart);
    };

    /**
     * Identical to itemMapper except that it never reads root_group_id and passes 0L in its place,
     * so it works with itemColumns-based queries.
     */
    public static final Func1<Cursor, Item> itemNoRootGroupMapper = cursor -> {
        long realId = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String detailDescr = cursor.getString(cursor.getColumnIndexOrThrow("detail_descr"));
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        boolean isOtc = cursor.getInt(cursor.getColumnIndexOrThrow("is_otc")) == 1;
        String code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
        double rating = cursor.getDouble(cursor.getColumnIndexOrThrow("rating"));
        int brandId = cursor.getInt(cursor.getColumnIndexOrThrow("brand_id"));
        String brandName = getNullableString(cursor, "brand_name");
        Long version = getNullableLong(cursor, "version");
        double price = cursor.getDouble(cursor.getColumnIndexOrThrow("price"));
        double bonuses = cursor.getDouble(cursor.getColumnIndexOrThrow("bonuses"));
        double discountPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("discount_price"));
        double priceCrossed = cursor.getDouble(cursor.getColumnIndexOrThrow("price_crossed"));
        int storesCountReserve = cursor.getInt(cursor.getColumnIndexOrThrow("stores_count_reserve"));
        int storesCountOnline = cursor.getInt(cursor.getColumnIndexOrThrow("stores_count_online"));
        int quantityInCart = cursor.getInt(cursor.getColumnIndexOrThrow("quantity_in_cart"));
        int availableCount = cursor.getInt(cursor.getColumnIndexOrThrow("available_count"));
        int storesQuantity = cursor.getInt(cursor.getColumnIndexOrThrow("stores_quantity"));
        boolean isMain = cursor.getInt(cursor.getColumnIndexOrThrow("is_main")) == 1;
        boolean notFavorite = (!cursor.isNull(cursor.getColumnIndexOrThrow("not_favorite")) && (cursor.getInt(cursor.getColumnIndexOrThrow("not_favorite")) == 0));
        long countryId = cursor.getLong(cursor.getColumnIndexOrThrow("country_id"));
        String countryName = cursor.getString(cursor.getColumnIndexOrThrow("country_name"));
        long substanceFormId = cursor.getLong(cursor.getColumnIndexOrThrow("substance_form_id"));
        String substanceName = cursor.getString(cursor.getColumnIndexOrThrow("substance_name"));
        String minAge = cursor.getString(cursor.getColumnIndex("min_age"));
        String useMethod = cursor.getString(cursor.getColumnIndex("use_method"));
        String packQuantity = cursor.getString(cursor.getColumnIndex("pack_quantity"));
        String shelfLife = cursor.getString(cursor.getColumnIndex("shelf_life"));
        String instruction = cursor.getString(cursor.getColumnIndex("instruction"));
        Boolean recipe = cursor.getInt(cursor.getColumnIndex("recipe")) == 1;
        boolean isGiftInCart = cursor.getInt(cursor.getColumnIndex("is_gift_in_cart")) == 1;
        // Passes 0L where itemMapper passes rootGroupId.
        return new Item(realId, name, detailDescr, imageUrl, isOtc, code, minAge, useMethod, packQuantity,
                shelfLife, instruction, rating,
                "", version, brandId, brandName, price, bonuses, discountPrice, priceCrossed, storesQuantity, availableCount,
                storesCountReserve, storesCountOnline, quantityInCart, 0L, isMain, notFavorite, countryId,
                countryName, substanceFormId, substanceName, recipe, isGiftInCart);
    };

    /**
     * Builds an Item for cart display; it differs from itemNoRootGroupMapper only in taking price
     * and discount price from the cart row's stored prices instead of the city prices.
     */
    public static final Func1<Cursor, Item> cartItemMapper = cursor -> {
        long realId = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String detailDescr = cursor.getString(cursor.getColumnIndexOrThrow("detail_descr"));
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        boolean isOtc = cursor.getInt(cursor.getColumnIndexOrThrow("is_otc")) == 1;
        String code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
        double rating = cursor.getDouble(cursor.getColumnIndexOrThrow("rating"));
        int brandId = cursor.getInt(cursor.getColumnIndexOrThrow("brand_id"));
        String brandName = getNullableString(cursor, "brand_name");
        Long version = getNullableLong(cursor, "version");
        // cart_price and cart_discount_price are the cart_items row's own price columns, filling
        // the same Item fields that the other mappers fill from items_in_cities.
        double price = cursor.getDouble(cursor.getColumnIndexOrThrow("cart_price"));
        double bonuses = cursor.getDouble(cursor.getColumnIndexOrThrow("bonuses"));
        double discountPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("cart_discount_price"));
        double priceCrossed = cursor.getDouble(cursor.getColumnIndexOrThrow("price_crossed"));
        int storesCountReserve = cursor.getInt(cursor.getColumnIndexOrThrow("stores_count_reserve"));
        int storesCountOnline = cursor.getInt(cursor.getColumnIndexOrThrow("stores_count_online"));
        int quantityInCart = cursor.getInt(cursor.getColumnIndexOrThrow("quantity_in_cart"));
        int availableCount = cursor.getInt(cursor.getColumnIndexOrThrow("available_count"));
        int storesQuantity = cursor.getInt(cursor.getColumnIndexOrThrow("stores_quantity"));
        boolean isMain = cursor.getInt(cursor.getColumnIndexOrThrow("is_main")) == 1;
        boolean notFavorite = (!cursor.isNull(cursor.getColumnIndexOrThrow("not_favorite")) && (cursor.getInt(cursor.getColumnIndexOrThrow("not_favorite")) == 0));
        long countryId = cursor.getLong(cursor.getColumnIndexOrThrow("country_id"));
        String countryName = cursor.getString(cursor.getColumnIndexOrThrow("country_name"));
        long substanceFormId = cursor.getLong(cursor.getColumnIndexOrThrow("substance_form_id"));
        String substanceName = cursor.getString(cursor.getColumnIndexOrThrow("substance_name"));
        String minAge = cursor.getString(cursor.getColumnIndex("min_age"));
        String useMethod = cursor.getString(cursor.getColumnIndex("use_method"));
        String packQuantity = cursor.getString(cursor.getColumnIndex("pack_quantity"));
        String shelfLife = cursor.getString(cursor.getColumnIndex("shelf_life"));
        String instruction = cursor.getString(cursor.getColumnIndex("instruction"));
        Boolean recipe = cursor.getInt(cursor.getColumnIndex("recipe")) == 1;
        boolean isGiftInCart = cursor.getInt(cursor.getColumnIndex("is_gift_in_cart")) == 1;
        return new Item(realId, name, detailDescr, imageUrl, isOtc, code, minAge, useMethod, packQuantity,
                shelfLife, instruction, rating, "", version, brandId, brandName, price, bonuses, discountPrice,
                priceCrossed, storesQuantity, availableCount, storesCountReserve, storesCountOnline,
                quantityInCart, 0L, isMain, notFavorite, countryId, countryName, substanceFormId, substanceName,
                recipe, isGiftInCart);
    };


}
