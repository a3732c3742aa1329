/*
 * Builds store queries and the mapper to Store. Every select shares the column list, which adds
 * city name and timezone from cities and computes is_favorite. storesByCitySql and storeByIdSql
 * each take one ?, for city_id and real_id, and join only cities. joinedStoresSql also inner-joins
 * favorite_stores and current_city. It therefore returns only stores that have a favorite_stores
 * row and belong to the city in current_city.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.repository.model.Subway;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public final class StoreQueries extends CursorHelper {

    /**
     * is_favorite is 1 when at least one non-deleted favorite_stores row points at the store, else
     * 0. For example, two rows with one deleted give a count of 1 and so 1. The subquery runs per
     * store, apart from any join on favorite_stores.
     */
    public static final String[] columns = {
            "stores._id",
            "stores.real_id",
            "stores.name",
            "stores.address",
            "stores.phone",
            "stores.email",
            "stores.schedule",
            "stores.is_around_the_clock",
            "stores.city_id",
            "stores.latitude",
            "stores.longitude",
            "stores.is_cashless",
            "cities.name AS city_name",
            "cities.timezone",
            " CASE WHEN "
                    + "(SELECT COUNT(*) FROM favorite_stores"
                    + " WHERE favorite_stores.store_id = stores.real_id AND favorite_stores.is_deleted == 0)"
                    + ">0 THEN 1 ELSE 0 END AS is_favorite",
            "stores.is_deleted",
            "stores.version"
    };

    /**
     * Because favorite_stores is an inner join, a store with no favorite_stores row is absent, and
     * a store with several rows appears once per row.
     */
    private static final String joinedStoresSql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM stores"
            + " JOIN favorite_stores"
            + " ON favorite_stores.store_id = stores.real_id"
            + " JOIN current_city"
            + " ON current_city.city_id = stores.city_id"
            + " JOIN cities"
            + " ON cities.real_id = stores.city_id";

    /**
     * The inner join on cities drops any store whose city_id has no cities row.
     */
    private static final String storesWithCitySql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM stores"
            + " JOIN cities"
            + " ON cities.real_id = stores.city_id";

    private static final String storesSql = joinedStoresSql + " WHERE stores.is_deleted == 0 ORDER BY stores.sort DESC, address_lower";
    public static final String storesByCitySql = storesWithCitySql + " WHERE stores.city_id = ? AND stores.is_deleted == 0";
    public static final String storeByIdSql = storesWithCitySql + " WHERE stores.real_id = ? AND stores.is_deleted == 0";
    private static final String storesWithFavoritesSql = joinedStoresSql + " JOIN favorite_stores ON favorite_stores.store_id = stores.real_id";
    private static final String favoritesStoresSql = joinedStoresSql + " WHERE favorite_stores.is_deleted == 0";

    public static final Func1<Cursor, Store> mapper = cursor -> {
        // The id is real_id. city_id is passed to Store as the region id.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        long regionId = cursor.getLong(cursor.getColumnIndexOrThrow("city_id"));
        String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
        String email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
        String work = cursor.getString(cursor.getColumnIndexOrThrow("schedule"));
        boolean workAllDay = cursor.getInt(cursor.getColumnIndexOrThrow("is_around_the_clock")) == 1;

        // The column named name is the store's name, because the city name is selected as
        // city_name; cityName is therefore read from city_name.
        String cityName = cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
        // A NULL timezone reads as 0.
        int timezone = cursor.getInt(cursor.getColumnIndexOrThrow("timezone"));
        // Longitude is read before latitude, but Store receives them in lat, lon order.
        double lon = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
        double lat = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
        boolean isCashless = cursor.getInt(cursor.getColumnIndexOrThrow("is_cashless")) == 1;
        // The CASE yields only 0 or 1, so > 0 here behaves the same as == 1.
        boolean favorite = cursor.getInt(cursor.getColumnIndexOrThrow("is_favorite")) > 0;
        Long version = getNullableLong(cursor, "version");
        // These queries load no subway data; each Store gets a new empty list.
        List<Subway> subways = new ArrayList<>();
        return new Store(id, address, name, regionId, phone, email, work, workAllDay, cityName, favorite, lat, lon, isCashless, version, timezone, subways);
    };

}
