/*
 * Holds one product line of an order check: identity, display data, prices, quantity, shelf life,
 * gift flag and per-unit bonuses, read from JSON by field name and passed between Android
 * components as a Parcel. writeToParcel and the Parcel constructor share one field order, with a
 * presence byte before each nullable boxed value. copy() relies on that pairing to clone an item
 * through a Parcel. The two price-text builders show either a plain price or two lines, with the
 * crossed-out old price above the current one. Diff support matches items by id and always reports
 * changed contents.
 */
package com.quarovex.apteka366.repository.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.api.response.JsonExclude;
import com.quarovex.apteka366.ui.CrossedPriceSpan;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;
import com.quarovex.apteka366.ui2.ViewUtils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderCheckItem implements Serializable, DiffItem<OrderCheckItem>, Parcelable {
    /**
     * Rebuilds items through the protected Parcel constructor when Android unparcels
     * OrderCheckItem values or arrays.
     */
    public static final Creator<OrderCheckItem> CREATOR = new Creator<OrderCheckItem>() {
        @Override
        public OrderCheckItem createFromParcel(Parcel in) {
            return new OrderCheckItem(in);
        }

        @Override
        public OrderCheckItem[] newArray(int size) {
            return new OrderCheckItem[size];
        }
    };
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    @JsonExclude
    private String name;
    @SerializedName("brand_name")
    @JsonExclude
    private String brandName;
    @SerializedName("image_url")
    @JsonExclude
    private String imageUrl;
    @SerializedName("price")
    @JsonExclude
    private Double price;
    @SerializedName("price_crossed")
    @JsonExclude
    private Double priceCrossed;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("shelf_life")
    @JsonExclude
    private Long shelfLife;
    @SerializedName("is_gift")
    @JsonExclude
    private boolean isGift;
    @SerializedName("bonuses_accrual")
    @JsonExclude
    private Double bonuses;

    @JsonExclude
    private int quantityInCart;
    /**
     * Stays null until clearConsignments creates the list. The Parcel constructor never restores
     * it, so copies and unparceled items start with null here.
     */
    @JsonExclude
    private List<Consignment> consignments;


    /**
     * Reads fields in exactly the order writeToParcel writes them. Each nullable boxed value
     * follows a byte where 0 means null, so reordering either side misaligns every later read.
     */
    protected OrderCheckItem(Parcel in) {
        id = in.readLong();
        name = in.readString();
        brandName = in.readString();
        imageUrl = in.readString();
        if (in.readByte() == 0) {
            price = null;
        } else {
            price = in.readDouble();
        }
        if (in.readByte() == 0) {
            priceCrossed = null;
        } else {
            priceCrossed = in.readDouble();
        }
        quantity = in.readInt();
        if (in.readByte() == 0) {
            shelfLife = null;
        } else {
            shelfLife = in.readLong();
        }
        // The gift flag travels as one byte, 1 for true and 0 for false.
        isGift = in.readByte() != 0;
        if (in.readByte() == 0) {
            bonuses = null;
        } else {
            bonuses = in.readDouble();
        }
        quantityInCart = in.readInt();
    }

    /**
     * Throws NullPointerException while consignments is still null, so clearConsignments must run
     * first.
     */
    public void addConsignment(Consignment consignment) {
        consignments.add(consignment);
    }

    /**
     * Always false, so a diff treats every matched item as changed and rebinds it.
     */
    @Override
    public boolean areContentsTheSame(OrderCheckItem other) {
        return false;
    }

    /**
     * Items count as the same product when their ids match, whatever their price or quantity.
     */
    @Override
    public boolean areItemsTheSame(OrderCheckItem other) {
        return id == other.id;
    }

    /**
     * Creates the list on first use and then empties it, so consignments is non-null and empty
     * afterwards.
     */
    public void clearConsignments() {
        if (consignments == null) {
            consignments = new ArrayList<>();
        }
        consignments.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Copies this item by writing it to a Parcel and reading it back.
    public OrderCheckItem copy() {
        Parcel parcel = Parcel.obtain();
        this.writeToParcel(parcel, 0);
        // Rewinds the Parcel so the constructor reads from the start. Consignments are not in the
        // Parcel, so the copy has none.
        parcel.setDataPosition(0);
        OrderCheckItem createFromParcel = null;
        try {
            // Looks up the Parcel constructor reflectively on the runtime class. Any failure is
            // printed and the method returns null.
            createFromParcel = getClass().getDeclaredConstructor(Parcel.class).newInstance(parcel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createFromParcel;
    }

    /**
     * A missing bonus reads as 0.0, so callers can multiply it by quantity without a null check.
     */
    public Double getBonuses() {
        return bonuses == null ? 0.0 : bonuses;
    }

    public String getBrandName() {
        return brandName;
    }

    public List<Consignment> getConsignments() {
        return consignments;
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
    public Object getPayload(OrderCheckItem newItem) {
        return null;
    }

    public Double getPrice() {
        // A missing price reads as 0.0. The price-text builders test the raw field instead, so
        // that they can show the not-available label.
        return this.price == null ? 0.0 : this.price;
    }

    /**
     * A null, zero, negative or NaN price gives the not-available label. With no crossed price, or
     * one equal to price, the result is one line: formatted price, " x ", quantity. Otherwise,
     * with price 100, priceCrossed 120 and quantity 2, the first line is the formatted 120, scaled
     * to 72% and struck through, and the second is the formatted 100 followed by " x 2".
     */
    public CharSequence getPriceAndQuantityString(Context context) {
        // !(price > 0) is also true for NaN, which a plain price <= 0 test would let through.
        if (price == null || !(price > 0)) {
            return context.getString(R.string.label_not_available);
        }
        if (priceCrossed == null || priceCrossed.equals(price)) {
            return new SpannableStringBuilder().append(ViewUtils.formatPrice(context, price.doubleValue())).append(" x ").append(String.valueOf(quantity));
        }
        String priceQuantity = ViewUtils.formatPrice(context, price) + " x " + quantity;
        String priceCrossedFinal = ViewUtils.formatPrice(context, priceCrossed);
        int priceCrossedColor = ContextCompat.getColor(context, R.color.grey_text_color);
        int priceCrossedStroke = ContextCompat.getColor(context, R.color.palette7);
        int priceCrossedStrokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.stroke_line_width);

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(priceCrossedFinal);
        // Both spans cover only the crossed price, because they are set before the newline and the
        // current price are appended. SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from extending
        // them.
        span.setSpan(new RelativeSizeSpan(0.72f), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CrossedPriceSpan(priceCrossedColor, priceCrossedStroke, priceCrossedStrokeWidth, 0.72f), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append("\n");
        span.append(priceQuantity);
        return span;
    }

    public Double getPriceCrossed() {
        // Returns 0.0 when absent. OrderCheckStore.getDiscount reads that 0 as no old price and
        // falls back to the current price.
        return priceCrossed == null ? 0.0 : priceCrossed;
    }

    /**
     * Follows the same rules as getPriceAndQuantityString but leaves out the quantity. For
     * example, price 80 and priceCrossed 100 give a struck-through formatted 100 above a formatted
     * 80.
     */
    public CharSequence getPriceString(Context context) {
        if (price == null || !(price > 0)) {
            return context.getString(R.string.label_not_available);
        }
        if (priceCrossed == null || priceCrossed.equals(price)) {
            return new SpannableStringBuilder().append(ViewUtils.formatPrice(context, price.doubleValue()));
        }
        String priceQuantity = ViewUtils.formatPrice(context, price);
        String priceCrossedFinal = ViewUtils.formatPrice(context, priceCrossed);
        int priceCrossedColor = ContextCompat.getColor(context, R.color.grey_text_color);
        int priceCrossedStroke = ContextCompat.getColor(context, R.color.palette7);
        int priceCrossedStrokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.stroke_line_width);

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(priceCrossedFinal);
        span.setSpan(new RelativeSizeSpan(0.72f), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CrossedPriceSpan(priceCrossedColor, priceCrossedStroke, priceCrossedStrokeWidth, 0.72f), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append("\n");
        span.append(priceQuantity);
        return span;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getQuantityInCart() {
        return quantityInCart;
    }

    public Long getShelfLife() {
        return shelfLife;
    }

    public boolean isGift() {
        return isGift;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setGift(boolean gift) {
        isGift = gift;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceCrossed(Double priceCrossed) {
        this.priceCrossed = priceCrossed;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setQuantityInCart(int quantityInCart) {
        this.quantityInCart = quantityInCart;
    }

    /**
     * This overload boxes its value into the Long field. Use the Long overload to clear shelf life
     * with null.
     */
    public void setShelfLife(long shelfLife) {
        this.shelfLife = shelfLife;
    }

    public void setShelfLife(Long shelfLife) {
        this.shelfLife = shelfLife;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(brandName);
        dest.writeString(imageUrl);
        if (price == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(price);
        }
        if (priceCrossed == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(priceCrossed);
        }
        dest.writeInt(quantity);
        if (shelfLife == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(shelfLife);
        }
        dest.writeByte((byte) (isGift ? 1 : 0));
        if (bonuses == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(bonuses);
        }
        dest.writeInt(quantityInCart);
    }
}
