/*
 * Offer model filled by Gson from the server or built from stored values, turned back into a row
 * by toContentValues, and compared in list diffs and in collections by id alone. It exposes its
 * server version through Versioned and keeps isDeleted as a stored flag.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class Offer implements DiffItem<Offer>, Versioned {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Boxed so a missing ratio stays null; toContentValues then stores a null image_ratio.
     */
    @SerializedName("image_ratio")
    private Double imageRatio;

    @SerializedName("detail_descr")
    private String detailDescr;

    @SerializedName("date_publish")
    private long datePublish;

    /**
     * Boxed so an absent value stays null instead of becoming 0.
     */
    @SerializedName("publish_active_days")
    private Integer publishActiveDays;

    @SerializedName("active_days_text")
    private String activeDaysText;

    @SerializedName("sort")
    private int sort;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private Long version;

    /**
     * Leaves sort, isDeleted and version at 0, false and null; use the setters when the source has
     * them.
     */
    public Offer(long id, String name, String imageUrl, Double imageRatio, String detailDescr, long datePublish, Integer publishActiveDays, String activeDaysText) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.imageRatio = imageRatio;
        this.detailDescr = detailDescr;
        this.datePublish = datePublish;
        this.publishActiveDays = publishActiveDays;
        this.activeDaysText = activeDaysText;
    }


    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getImageRatio() {
        return imageRatio;
    }

    public String getDetailDescr() {
        return detailDescr;
    }

    public long getDatePublish() {
        return datePublish;
    }

    public Integer getPublishActiveDays() {
        return publishActiveDays;
    }

    public String getActiveDaysText() {
        return activeDaysText;
    }

    public int getSort() {
        return sort;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageRatio(Double imageRatio) {
        this.imageRatio = imageRatio;
    }

    public void setDetailDescr(String detailDescr) {
        this.detailDescr = detailDescr;
    }

    public void setDatePublish(long datePublish) {
        this.datePublish = datePublish;
    }

    public void setPublishActiveDays(Integer publishActiveDays) {
        this.publishActiveDays = publishActiveDays;
    }

    public void setActiveDaysText(String activeDaysText) {
        this.activeDaysText = activeDaysText;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues cv = new ContentValues();
        // The id goes under real_id, not id, so the JSON name and the column name differ here.
        cv.put("real_id", id);
        cv.put("name", name);
        cv.put("image_url", imageUrl);
        cv.put("image_ratio", imageRatio);
        cv.put("detail_descr", detailDescr);
        cv.put("date_publish", datePublish);
        cv.put("publish_active_days", publishActiveDays);
        cv.put("active_days_text", activeDaysText);
        cv.put("sort", sort);
        cv.put("is_deleted", isDeleted);
        // version may be null, and put then stores a null value.
        cv.put("version", version);
        return cv;
    }

    //DiffItem
    @Override
    public boolean areItemsTheSame(Offer newItem) {
        // Matches by id only, the same key used by equals and hashCode.
        return this.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(Offer newItem) {
        // Always true, so an offer found with the same id is never reported as changed in a diff,
        // and getPayload offers no partial update.
        return true;
    }

    @Override
    public Object getPayload(Offer newItem) {
        return null;
    }

    //Object
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Offer offer = (Offer) o;

        // Equality uses only id, so two offers with different titles but one id are equal.
        return id == offer.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves; for id 4294967297
        // both halves are 1, giving 0.
        return (int) (id ^ (id >>> 32));
    }
}
