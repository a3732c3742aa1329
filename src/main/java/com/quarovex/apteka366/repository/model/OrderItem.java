/*
 * Holds one line of a placed order, read from JSON or built with the constructor, and turns it
 * into ContentValues for a database row. The column keys match the JSON names.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class OrderItem implements ContentValuesProvider, DiffItem<OrderItem> {

    private long id;
    @SerializedName("order_id")
    private long orderId;
    @SerializedName("item_id")
    private long itemId;
    @SerializedName("item_name")
    private String itemName;
    @SerializedName("brand_name")
    private String brandName;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("price")
    private double price;
    @SerializedName("quantity")
    private double quantity;
    @SerializedName("amount")
    private double amount;
    @SerializedName("is_gift")
    private boolean isGift;

    /**
     * Leaves orderId at 0, so ContentValues from a constructed instance carry order_id 0.
     */
    public OrderItem(long id,
                     long itemId,
                     String itemName,
                     String brandName,
                     String imageUrl,
                     double price,
                     double quantity,
                     double amount,
                     boolean isGift) {
        this.id = id;
        this.itemId = itemId;
        this.itemName = itemName;
        this.brandName = brandName;
        this.imageUrl = imageUrl;
        this.price = price;
        this.quantity = quantity;
        this.amount = amount;
        this.isGift = isGift;
    }

    /**
     * Always false, so every item matched by id is treated as changed.
     */
    @Override
    public boolean areContentsTheSame(OrderItem other) {
        return false;
    }

    @Override
    public boolean areItemsTheSame(OrderItem other) {
        return id == other.id;
    }

    /**
     * Returns the amount as received; it is not recomputed from price and quantity.
     */
    public double getAmount() {
        return amount;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public Object getPayload(OrderItem newItem) {
        return null;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public boolean isGift() {
        return isGift;
    }

    /**
     * Writes every field except id under its JSON name; is_gift goes in as a Boolean.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("item_id", itemId);
        values.put("item_name", itemName);
        values.put("brand_name", brandName);
        values.put("price", price);
        values.put("quantity", quantity);
        values.put("amount", amount);
        values.put("image_url", imageUrl);
        values.put("is_gift", isGift);
        return values;
    }
}
