/*
 * Models a catalog group that is filled from JSON through the Gson names, stored through
 * ContentValues and shown in diffed lists. rootId and rootName refer to a root group; rootName
 * lives only in memory and is filled by a constructor or by setRootName. Equality, hashing and
 * diff identity all rest on the id alone, so two groups with the same id but different names are
 * equal.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class Group implements DiffItem<Group>, Versioned {
    @SerializedName("id")
    private long id;
    @SerializedName("root_id")
    private long rootId;
    @SerializedName("custom_group_id")
    private long customGroupId;
    @SerializedName("name")
    private String name;
    private String rootName;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("sort")
    private int sort;
    @SerializedName("is_main")
    private boolean isMain;
    @SerializedName("is_last")
    private boolean isLast;
    @SerializedName("is_deleted")
    private boolean isDeleted;
    @SerializedName("version")
    private Long version;

    /**
     * Builds a group from its id alone, with empty name and image URL, isLast true and a null
     * version. rootId stays 0 and rootName stays null.
     */
    public Group(final long id) {
        this.id = id;
        this.name = "";
        this.imageUrl = "";
        this.isLast = true;
        this.version = null;
    }

    public Group(final long id, final long rootId, final String name, final String rootName, final String imageUrl, final boolean isLast, final Long version) {
        this.id = id;
        this.rootId = rootId;
        this.name = name;
        this.rootName = rootName;
        this.imageUrl = imageUrl;
        this.isLast = isLast;
        this.version = version;
    }

    /**
     * Leaves rootId at 0 and rootName null, so getRootName returns null until setRootName is
     * called.
     */
    public Group(final long id, final String name, final String imageUrl, final boolean isLast, final Long version) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.isLast = isLast;
        this.version = version;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The server id goes to real_id. rootName is not stored.
        values.put("real_id", id);
        values.put("root_id", rootId);
        values.put("custom_group_id", customGroupId);
        values.put("name", name);
        values.put("image_url", imageUrl);
        values.put("sort", sort);
        values.put("is_main", isMain);
        values.put("is_last", isLast);
        values.put("is_deleted", isDeleted);
        values.put("version", version);
        return values;
    }

    public long getId() {
        return this.id;
    }

    public long getRootId() {
        return this.rootId;
    }

    public String getName() {
        return this.name;
    }

    public String getRootName() {
        return this.rootName;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getSort() {
        return this.sort;
    }

    public boolean isLast() {
        return this.isLast;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Long getVersion() {
        return this.version;
    }

    public void setRootName(final String rootName) {
        this.rootName = rootName;
    }

    @Override
    public boolean areItemsTheSame(final Group newItem) {
        return id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(final Group newItem) {
        return true;
    }

    @Override
    public Object getPayload(final Group newItem) {
        return null;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null || Group.class != obj.getClass())
            return false;

        Group group = (Group) obj;
        return id == group.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does: id 5 gives 5, and id
        // 4294967296 (1L<<32) gives 1. This keeps hashCode consistent with the id-only equals.
        return (int) (id ^ (id >>> 32));
    }
}
