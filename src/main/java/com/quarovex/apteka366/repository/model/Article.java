/*
 * Model for an article parsed by Gson from the server JSON and written to a local table through
 * toContentValues. areItemsTheSame and hashCode depend on id only, and areContentsTheSame accepts
 * any pair, so an item is reported as changed only when its id differs. The JSON key title feeds
 * the name field and the name column.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

// Статья
public class Article implements DiffItem<Article>, Versioned {

    @SerializedName("id")
    private long id;
    /**
     * Read from the JSON key title, but exposed as getName and stored in the name column.
     */
    @SerializedName("title")
    private String name;
    @SerializedName("preview_descr")
    private String previewDescr;
    @SerializedName("detail_descr")
    private String detailDescrUnder; // детальное описание РАСПОЛОЖЕННОЕ ПОД
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Boxed, so a missing value stays null and is written to the row as null rather than 0.
     */
    @SerializedName("image_ratio")
    private Double imageRatio;
    /**
     * isMain and sort come only from JSON: the constructor leaves them false and 0, and neither
     * has a getter, so they show up only in the stored row.
     */
    @SerializedName("is_main")
    private boolean isMain;
    @SerializedName("date_publish")
    private long datePublish;
    @SerializedName("active_days")
    private int activeDays;
    @SerializedName("sort")
    private int sort;
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("version")
    private Long version;

    public Article(long id, String name, String previewDescr, String detailDescrUnder,
                   String imageUrl, Double imageRatio, long datePublish, int activeDays, Long version) {
        this.id = id;
        this.name = name;
        this.previewDescr = previewDescr;
        this.detailDescrUnder = detailDescrUnder;
        this.imageUrl = imageUrl;
        this.imageRatio = imageRatio;
        this.datePublish = datePublish;
        this.activeDays = activeDays;
        this.version = version;
    }

    // геттеры
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreviewDescr() {
        return previewDescr;
    }

    public String getDetailDescrUnder() {
        return detailDescrUnder;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getImageRatio() {
        return imageRatio;
    }

    public long getDatePublish() {
        return datePublish;
    }

    public int getActiveDays() {
        return activeDays;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public boolean areItemsTheSame(Article oldItem) {
        return id == oldItem.id;
    }

    /**
     * Returns true for every pair, so edits to the text or image of an article with the same id
     * are not reported.
     */
    @Override
    public boolean areContentsTheSame(Article oldItem) {
        return true;
    }

    @Override
    public Object getPayload(Article newItem) {
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Column names mostly mirror the JSON keys, except real_id for id, name for title and
        // detail_descr_under for detail_descr.
        values.put("real_id", id);
        values.put("name", name);
        values.put("preview_descr", previewDescr);
        values.put("detail_descr_under", detailDescrUnder);
        values.put("image_url", imageUrl);
        values.put("image_ratio", imageRatio);
        values.put("is_main", isMain);
        values.put("date_publish", datePublish);
        values.put("active_days", activeDays);
        values.put("sort", sort);
        values.put("is_deleted", isDeleted);
        values.put("version", version);
        return values;
    }


    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
