/*
 * Builds the order queries and the mapper that turns each joined row into an Order. selectSql
 * inner-joins cities, so an order whose city_id has no cities row is dropped. Status and store
 * come through LEFT JOINs and may be NULL. The public variants filter on is_deleted and on the
 * status is_over flag. orderByIdSql expects real_id bound to its ?.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Order;

import rx.functions.Func1;

public final class OrderQueries extends CursorHelper {

    /**
     * Joined columns get aliases so the mapper can tell them apart from columns of orders. Without
     * them, cities.name and order_statuses.name would both come back as name.
     */
    public static final String[] columns = {
            "orders._id",
            "orders.real_id",
            "orders.display_number",
            "orders.uuid",
            "orders.city_id",
            "orders.store_id",
            "orders.store_address",
            "orders.type_id",
            "orders.message",
            "orders.fio",
            "orders.phone",
            "orders.email",
            "orders.status_id",
            "orders.positions",
            "orders.amount",
            "orders.discount",
            "orders.total_amount",
            "orders.arrival_date",
            "orders.end_date",
            "orders.reservation_finish_date",
            "orders.creation_date",
            "orders.is_deleted",
            "orders.version",

            "cities.name AS city",
            "order_statuses.name AS status",
            "order_statuses.color AS status_color",
            "order_statuses.is_over AS status_is_over",
            "order_statuses.can_canceled AS can_canceled",
            "stores.latitude AS store_latitude",
            "stores.longitude AS store_longitude",
            "stores.schedule AS store_schedule"
    };

    /**
     * The LEFT JOINs keep orders whose status_id or store_id matches no row, with every joined
     * column NULL.
     */
    private static final String selectSql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM orders"
            + " JOIN cities"
            + " ON cities.real_id = orders.city_id"
            + " LEFT JOIN order_statuses"
            + " ON order_statuses.real_id = orders.status_id"
            + " LEFT JOIN stores"
            + " ON stores.real_id = orders.store_id";

    /**
     * Ascending is_over puts orders with 0 before those with 1. SQLite sorts NULL first, so orders
     * with no matching status lead the list. Within each group the newest creation_date comes
     * first.
     */
    public static final String ordersSql = selectSql + " WHERE orders.is_deleted == 0 ORDER BY order_statuses.is_over, creation_date DESC";
    /**
     * status_is_over is the select-list alias of order_statuses.is_over. A NULL fails = 0, so
     * orders without a matching status are excluded here.
     */
    public static final String activeOrdersSql = selectSql + " WHERE orders.is_deleted == 0 AND status_is_over = 0 ORDER BY order_statuses.is_over, creation_date DESC";
    public static final String orderByIdSql = selectSql
            + " WHERE orders.real_id = ?"
            + " AND orders.is_deleted == 0"
            + " ORDER BY order_statuses.is_over, creation_date DESC";
    /**
     * This query has no ORDER BY, so rows come in whatever order SQLite returns them.
     */
    public static final String completedOrdersSql = selectSql + " WHERE orders.is_deleted == 0 AND status_is_over = 1";

    public static final Func1<Cursor, Order> mapper = cursor -> {
        // The Order id is real_id, not the local _id.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));

        String displayNumber = cursor.getString(cursor.getColumnIndexOrThrow("display_number"));

        long storeId = cursor.getLong(cursor.getColumnIndexOrThrow("store_id"));
        String storeAddress = cursor.getString(cursor.getColumnIndexOrThrow("store_address"));

        String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));

        String fio = cursor.getString(cursor.getColumnIndexOrThrow("fio"));
        String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
        String email = cursor.getString(cursor.getColumnIndexOrThrow("email"));


        int positions = cursor.getInt(cursor.getColumnIndexOrThrow("positions"));

        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        double discount = cursor.getDouble(cursor.getColumnIndexOrThrow("discount"));
        double totalAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("total_amount"));

        // These dates are read as plain longs. A NULL becomes 0, so an unset date cannot be told
        // apart from the epoch.
        long arrivalDate = cursor.getLong(cursor.getColumnIndexOrThrow("arrival_date"));
        long endDate = cursor.getLong(cursor.getColumnIndexOrThrow("end_date"));
        long reservationFinishDate = cursor.getLong(cursor.getColumnIndexOrThrow("reservation_finish_date"));
        long creationDate = cursor.getLong(cursor.getColumnIndexOrThrow("creation_date"));

        Long version = getNullableLong(cursor, "version");

        String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));

        long statusId = cursor.getLong(cursor.getColumnIndexOrThrow("status_id"));
        String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
        String statusColor = cursor.getString(cursor.getColumnIndexOrThrow("status_color"));
        // No status comment column is selected; the empty string is always passed instead.
        String statusComment = "";
        // can_canceled comes through the LEFT JOIN. An order with no status row reads 0 and so
        // gets false.
        boolean canCancel = cursor.getInt(cursor.getColumnIndexOrThrow("can_canceled")) == 1;


        // statusIsOver keeps three states: true, false, or null when the LEFT JOIN found no status
        // row.
        Boolean statusIsOver = null;
        int statusIsOverIndex = cursor.getColumnIndexOrThrow("status_is_over");
        if (!cursor.isNull(statusIsOverIndex)) {
            statusIsOver = cursor.getInt(statusIsOverIndex) == 1;
        }

        // These use getColumnIndex, which returns -1 instead of throwing for an absent name. For
        // an order with no matching store row, the coordinates read 0.0 and the schedule is null.
        double storeLatitude = cursor.getDouble(cursor.getColumnIndex("store_latitude"));
        double storeLongitude = cursor.getDouble(cursor.getColumnIndex("store_longitude"));
        String schedule = cursor.getString(cursor.getColumnIndex("store_schedule"));


        return new Order(
                id,
                displayNumber,
                storeId,
                storeAddress,
                message,
                fio,
                phone,
                email,
                positions,
                amount,
                discount,
                totalAmount,
                arrivalDate,
                endDate,
                reservationFinishDate,
                creationDate,
                version,
                city,
                statusId,
                status,
                statusColor,
                statusComment,
                statusIsOver,
                canCancel,
                storeLatitude,
                storeLongitude,
                schedule);
    };

}
