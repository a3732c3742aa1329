/*
 * Holds an order status read from JSON through the Gson field names. toContentValues turns it into
 * a database row and getVersion gives its version to the Versioned contract. The DiffItem methods
 * let a list adapter match rows by id, and getColorInt turns the stored color string into an
 * Android color int.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;
import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

import androidx.core.util.ObjectsCompat;

public class OrderStatus implements DiffItem<OrderStatus>, Versioned {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("color")
    private String color;

    @SerializedName("is_over")
    private boolean isOver;

    @SerializedName("can_canceled")
    private boolean canCanceled;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private long version;

    /**
     * Sets only these four fields, so id and version stay 0 and isDeleted stays false.
     */
    OrderStatus(String name, String color, boolean isOver, boolean canCanceled) {
        this.name = name;
        this.color = color;
        this.canCanceled = canCanceled;
        this.isOver = isOver;
    }

    @Override
    public boolean areItemsTheSame(OrderStatus newItem) {
        return this.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(OrderStatus newItem) {
        // Answers true for every pair, so once areItemsTheSame matches two ids the row counts as
        // unchanged even if its name or color differ.
        return true;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isOver() {
        return isOver;
    }

    public boolean canCanceled() {
        return canCanceled;
    }

    @Override
    public Object getPayload(OrderStatus newItem) {
        return null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves, then mixes in name, color and the
        // two flags; isDeleted and version are left out, which still gives equal objects equal
        // hashes because equals checks a superset of these fields.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (isOver ? 1 : 0);
        result = 31 * result + (canCanceled ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || OrderStatus.class != obj.getClass()) return false;
        OrderStatus that = (OrderStatus) obj;
        return id == that.id &&
                isOver == that.isOver &&
                canCanceled == that.canCanceled &&
                isDeleted == that.isDeleted &&
                version == that.version &&
                ObjectsCompat.equals(name, that.name) &&
                ObjectsCompat.equals(color, that.color);
    }

    public int getColorInt() {
        // Color.parseColor throws IllegalArgumentException when the string is not a color it
        // understands, such as "#RRGGBB" or "#AARRGGBB".
        return Color.parseColor(color);
    }

    public long getId() {
        return id;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The server id goes under real_id, and the booleans are passed as Boolean objects rather
        // than as explicit 1/0 ints.
        values.put("real_id", id);
        values.put("name", name);
        values.put("color", color);
        values.put("is_over", isOver);
        values.put("can_canceled", canCanceled);
        values.put("is_deleted", isDeleted);
        values.put("version", version);
        return values;
    }

    @Override
    public Long getVersion() {
        return version;
    }
}
