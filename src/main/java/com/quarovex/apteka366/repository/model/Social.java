/*
 * A social network link read from JSON with its icon URLs, page URL, sort order, deletion flag and
 * version, and toContentValues writes each of these to a database column. The DiffItem methods
 * report no two items as the same.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class Social implements DiffItem<Social>, Versioned {
    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("android_ico_url")
    private String androidIcoUrl;

    @SerializedName("ios_ico_url")
    private String iosIcoUrl;

    @SerializedName("page_url")
    private String pageUrl;

    @SerializedName("sort")
    private int sort;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private Long version;

    /**
     * isDeleted stays false and version stays null.
     */
    public Social(int id, String name, String androidIcoUrl, String iosIcoUrl, String pageUrl, int sort) {
        this.id = id;
        this.name = name;
        this.androidIcoUrl = androidIcoUrl;
        this.iosIcoUrl = iosIcoUrl;
        this.pageUrl = pageUrl;
        this.sort = sort;
    }

    @Override
    public boolean areItemsTheSame(Social newItem) {
        // Returns false for every pair, so a diff sees each refresh as all old rows removed and
        // all new rows inserted.
        return false;
    }

    @Override
    public boolean areContentsTheSame(Social newItem) {
        return false;
    }

    @Override
    public Object getPayload(Social newItem) {
        return null;
    }

    public String getAndroidIcoUrl() {
        return androidIcoUrl;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public int getId() {
        return id;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("name", name);
        values.put("android_ico_url", androidIcoUrl);
        values.put("ios_ico_url", iosIcoUrl);
        values.put("page_url", pageUrl);
        values.put("sort", sort);
        // isDeleted goes in as a Boolean, while the int id is stored under real_id and sort as an
        // int.
        values.put("is_deleted", isDeleted);
        values.put("version", version);

        return values;
    }

    @Override
    public Long getVersion() {
        return version;
    }
}
