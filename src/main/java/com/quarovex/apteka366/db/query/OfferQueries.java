/*
 * Defines the offers column list and the base SELECT that ContentSqlBuilder extends, plus the
 * mapper that turns each offer row into an Offer. The mapper takes real_id as the id. sort,
 * is_deleted and version are selected but not passed to Offer, since the builder uses them for
 * ordering and filtering.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Offer;

import rx.functions.Func1;

public class OfferQueries extends CursorHelper {

    /**
     * The mapper looks each column up by bare name. Removing one it reads makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static final String[] columns = {
            "offers._id",
            "offers.real_id",
            "offers.name",
            "offers.image_url",
            "offers.image_ratio",
            "offers.detail_descr",
            "offers.date_publish",
            "offers.publish_active_days",
            "offers.active_days_text",
            "offers.sort",
            "offers.is_deleted",
            "offers.version"
    };

    public static final String selectSql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM offers";

    /**
     * As a worked case, a row with image_ratio NULL and publish_active_days NULL yields an Offer
     * with ratio 0.0 and null days.
     */
    public static final Func1<Cursor, Offer> mapper = cursor -> {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        // getDouble and getInt return 0 for a NULL column, so a missing ratio
        // arrives as 0 and never as null, despite the boxed type.
        Double imageRatio = cursor.getDouble(cursor.getColumnIndexOrThrow("image_ratio"));
        String detailDescr = cursor.getString(cursor.getColumnIndexOrThrow("detail_descr"));
        long datePublish = cursor.getLong(cursor.getColumnIndexOrThrow("date_publish"));
        // A NULL publish_active_days means "no expiry" in ContentSqlBuilder, so it is kept as null
        // here.
        int publishActiveDaysIndex = cursor.getColumnIndexOrThrow("publish_active_days");
        Integer publishActiveDays = cursor.isNull(publishActiveDaysIndex) ? null : cursor.getInt(publishActiveDaysIndex);
        String activeDaysText = cursor.getString(cursor.getColumnIndexOrThrow("active_days_text"));

        return new Offer(id, name, imageUrl, imageRatio, detailDescr, datePublish, publishActiveDays, activeDaysText);
    };

}
