/*
 * Represents one order-check line as the server prices it, with a regular and a discounted unit
 * price. It also serves as a request line built from just id and quantity. It travels between
 * components as a Parcel and is matched in diffs by id, with contents always reported as changed.
 */
package com.quarovex.apteka366.repository.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.JsonExclude;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class OrderCheckedItem implements Parcelable, DiffItem<OrderCheckedItem> {
    public static final Creator<OrderCheckedItem> CREATOR = new Creator<OrderCheckedItem>() {
        @Override
        public OrderCheckedItem createFromParcel(Parcel in) {
            return new OrderCheckedItem(in);
        }

        @Override
        public OrderCheckedItem[] newArray(int size) {
            return new OrderCheckedItem[size];
        }
    };
    @SerializedName("id")
    private long id;
    @SerializedName("brand_name")
    @JsonExclude
    private String brandName;
    @SerializedName("image_url")
    @JsonExclude
    private String imageUrl;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("name")
    @JsonExclude
    private String name;
    @SerializedName("price")
    @JsonExclude
    private double price;
    @SerializedName("price_discount")
    @JsonExclude
    private double priceDiscount;
    @SerializedName("is_gift")
    private boolean isGift;

    /**
     * Builds a request line; name, prices and the gift flag keep their defaults.
     */
    public OrderCheckedItem(long id, int quantity) {
        this.id = id;
        this.quantity = quantity;
    }

    /**
     * Reads id, name, price, priceDiscount and quantity in writeToParcel's order. brandName,
     * imageUrl and isGift are not in the Parcel, so they come back as null or false.
     */
    protected OrderCheckedItem(Parcel in) {
        id = in.readLong();
        name = in.readString();
        price = in.readDouble();
        priceDiscount = in.readDouble();
        quantity = in.readInt();
    }

    @Override
    public boolean areContentsTheSame(OrderCheckedItem other) {
        return false;
    }

    @Override
    public boolean areItemsTheSame(OrderCheckedItem other) {
        return other.id == id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses priceDiscount when it is non-zero, otherwise price. Price 150, priceDiscount 120 and
     * quantity 2 give 240; with priceDiscount 0 they give 300.
     */
    public double getAmount() {
        double price = priceDiscount == 0 ? this.price : priceDiscount;
        return price * quantity;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * Picks the unit price by the same rule as getAmount, so a zero discount price means no
     * discount.
     */
    public double getFinalPrice() {
        return priceDiscount == 0 ? price: priceDiscount;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object getPayload(OrderCheckedItem newItem) {
        return null;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceDiscount() {
        return priceDiscount;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isGift() {
        return isGift;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeDouble(priceDiscount);
        dest.writeInt(quantity);
    }
}
