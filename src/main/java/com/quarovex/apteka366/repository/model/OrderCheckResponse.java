/*
 * Holds the server's answer to an order check: amount, discount, arrival date, cart id, promo code
 * and the checked lines as OrderCheckedItem values. Both derived totals loop over items on every
 * call, so items must be non-null before getItemsQuantity or getRenuve is used.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.Versioned;

import java.util.List;

public class OrderCheckResponse implements Versioned {
    @Expose
    @SerializedName("amount")
    private double amount;
    @Expose
    @SerializedName("arrival_date")
    private long arrivalDate;
    @Expose
    @SerializedName("available_items")
    private Integer availableItems;
    @Expose
    @SerializedName("cart_id")
    private String cartId;
    @Expose
    @SerializedName("discount")
    private double discount;
    @Expose
    @SerializedName("items")
    private List<OrderCheckedItem> items;
    @Expose
    @SerializedName("promocode")
    private String promocode;

    public OrderCheckResponse() {
    }

    public double getAmount() {
        return amount;
    }

    public long getArrivalDate() {
        return arrivalDate;
    }

    public Integer getAvailableItems() {
        return availableItems;
    }

    public String getCartId() {
        return cartId;
    }

    public double getDiscount() {
        return discount;
    }

    public List<OrderCheckedItem> getItems() {
        return items;
    }

    public int getItemsQuantity() {
        int itemsQuantity = 0;
        for (OrderCheckedItem item : items) {
            itemsQuantity += item.getQuantity();
        }
        return itemsQuantity;
    }

    public String getPromocode() {
        return promocode;
    }

    /**
     * Sums each line's getAmount, which uses the discounted unit price when one is set. For
     * example, lines worth 240 and 300 give 540.
     */
    public double getRenuve() {
        double renuve = 0;
        for (OrderCheckedItem item : items) {
            renuve += item.getAmount();
        }
        return renuve;
    }

    /**
     * Subtracts discount from amount: 1000 minus 150 gives 850.
     */
    public double getTotal() {
        return amount - discount;
    }

    /**
     * Both Versioned methods return null, so this response carries no version and no database row
     * values.
     */
    @Override
    public Long getVersion() {
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        return null;
    }
}
