/*
 * Holds the column list, base SELECT and row mapper for the articles table. ContentSqlBuilder
 * takes selectSql and appends its WHERE and ORDER BY clauses. The mapper then turns each resulting
 * row into an Article, using CursorHelper for the nullable version.
 */
package com.quarovex.apteka366.db.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.quarovex.apteka366.repository.model.Article;

import rx.functions.Func1;

public class ArticleQueries extends CursorHelper {

    /**
     * The mapper finds each column by its bare name. Reordering entries here is harmless, but
     * dropping or renaming one the mapper reads makes getColumnIndexOrThrow throw.
     */
    public static final String[] columns = {
            "articles._id",
            "articles.real_id",
            "articles.name",
            "articles.preview_descr",
            "articles.detail_descr_under",
            "articles.image_url",
            "articles.image_ratio",
            "articles.is_main",
            "articles.date_publish",
            "articles.active_days",
            "articles.sort",
            "articles.is_deleted",
            "articles.version",
    };

    public static final String selectSql = "SELECT "
            + TextUtils.join(",", columns)
            + " FROM "
            + "articles";

    /**
     * The Article id comes from real_id, not the local _id. image_ratio is checked for NULL so a
     * missing ratio stays null instead of reading as 0.0. The other numeric columns read 0 when
     * NULL.
     */
    public static final Func1<Cursor, Article> mapper = cursor -> {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("real_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String previewDescr = cursor.getString(cursor.getColumnIndexOrThrow("preview_descr"));
        String detailDescrUnder = cursor.getString(cursor.getColumnIndexOrThrow("detail_descr_under"));
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));

        Double imageRatio = null;
        int imageRatioIndex = cursor.getColumnIndexOrThrow("image_ratio");
        if (!cursor.isNull(imageRatioIndex)) {
            imageRatio = cursor.getDouble(imageRatioIndex);
        }
        long datePublish = cursor.getLong(cursor.getColumnIndexOrThrow("date_publish"));
        int activeDays = cursor.getInt(cursor.getColumnIndexOrThrow("active_days"));
        Long version = getNullableLong(cursor, "version");
        return new Article(id, name, previewDescr, detailDescrUnder, imageUrl, imageRatio, datePublish, activeDays, version);
    };

}
