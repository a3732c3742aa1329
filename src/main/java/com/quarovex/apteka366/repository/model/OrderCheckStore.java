/*
 * Describes one store that can serve a checked order: its location, schedule, phone and subways,
 * plus the cart, totals and OrderCheckItem lines the server returned for that store. Bonuses,
 * discount, gift count, quantity and revenue are recomputed from items on each call, so items must
 * be set before any of them is read. countInCart, distance, equalsPercent and workNow carry no
 * @SerializedName and are filled through setters. isAllAvailability compares the non-gift
 * available count with countInCart.
 */
package com.quarovex.apteka366.repository.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

import java.io.Serializable;
import java.util.List;

public class OrderCheckStore implements DiffItem<OrderCheckStore>, Serializable {
    @SerializedName("store_id")
    private long storeId;
    @SerializedName("store_schedule")
    private String schedule;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("store_address")
    private String storeAddress;
    @SerializedName("phone")
    private String phone;
    @SerializedName("store_subways")
    private List<Subway> subways;
    @SerializedName("store_latitude")
    private double latitude;
    @SerializedName("store_longitude")
    private double longitude;
    /**
     * Defaults to true until setWorkNow changes it.
     */
    private boolean workNow = true;
    private double distance;
    @SerializedName("store_is_around_the_clock")
    private boolean isRoundTheClock;

    @SerializedName("cart_id")
    private String cartId;
    @SerializedName("amount")
    private double amount;
    @SerializedName("available_items")
    private int availableItems;
    @SerializedName("arrival_date")
    private long arrivalDate;
    @SerializedName("discount")
    private double discount;
    @SerializedName("items")
    private List<OrderCheckItem> items;

    @SerializedName("promocode")
    private String promocode;

    private double equalsPercent;

    private int countInCart;

    /**
     * Always false, so matched stores are always rebound. Stores are matched by storeId alone.
     */
    @Override
    public boolean areContentsTheSame(OrderCheckStore other) {
        return false;
    }

    @Override
    public boolean areItemsTheSame(OrderCheckStore other) {
        return storeId == other.storeId;
    }

    public double getAmount() {
        return amount;
    }

    public long getArrivalDate() {
        return arrivalDate;
    }

    /**
     * Subtracts the number of gift lines from the server count. For example, 5 available items and
     * 1 gift line give 4. Gift lines are counted, not their quantities.
     */
    public int getAvailableItems() {
        return availableItems - getGiftsCount();
    }

    /**
     * Bonuses are per unit, so each is multiplied by quantity: 2.5 bonuses times 4 units gives 10.
     * A missing bonus counts as 0.
     */
    public double getBonuses() {
        double bonuses = 0;

        for (OrderCheckItem item: items) {
            bonuses += item.getBonuses() * item.getQuantity();
        }

        return bonuses;
    }

    public String getCartId() {
        return cartId;
    }

    public int getCountInCart() {
        return countInCart;
    }

    /**
     * Returns old total minus current total. A line with priceCrossed 100, price 80 and quantity 3
     * adds 300 to the old total and 240 to the current one, giving 60. A line with no crossed
     * price uses price on both sides and adds 0.
     */
    public double getDiscount() {
        double currentPrice = 0;
        double oldPrice = 0;
        for (OrderCheckItem item: items) {
            currentPrice += item.getPrice() * item.getQuantity();
            oldPrice += (item.getPriceCrossed() == 0 ? item.getPrice() : item.getPriceCrossed()) * item.getQuantity();
        }
        return oldPrice - currentPrice;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Treats distance as metres. Above 1000 it is divided by 1000 for the km format, so 1500 gives
     * 1.5. Otherwise it is rounded for the metre format, so 850.4 gives 850. The extra string
     * argument is used only if the format string refers to it.
     */
    public String getDistanceString(Context context) {
        if (distance > 1000) {
            return String.format(context.getString(R.string.format_distance_km), distance / 1000, " км");
        } else {
            return String.format(context.getString(R.string.format_distance_m), Math.round(distance), " км");
        }
    }

    public double getEqualsPercent() {
        return equalsPercent;
    }

    public int getGiftsCount() {
        int count = 0;
        for (OrderCheckItem item: items) {
            if (item.isGift()) {
                count++;
            }
        }
        return count;
    }

    public List<OrderCheckItem> getItems() {
        return items;
    }

    public int getItemsQuantity() {
        int itemsQuantity = 0;
        for (OrderCheckItem item : items) {
            itemsQuantity += item.getQuantity();
        }
        return itemsQuantity;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public Object getPayload(OrderCheckStore newItem) {
        return null;
    }

    public String getPhone() {
        return phone;
    }

    public String getPromocode() {
        return promocode;
    }

    /**
     * Adds each unit price multiplied by its quantity.
     */
    public double getRenuve() {
        double renuve = 0;
        for (OrderCheckItem item : items) {
            renuve += item.getPrice() * item.getQuantity();
        }
        return renuve;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public List<Subway> getSubways() {
        return subways;
    }

    /**
     * True when the non-gift available count equals countInCart. For example, 4 available after
     * gifts and 4 in the cart gives true.
     */
    public boolean isAllAvailability() {
        return getAvailableItems() == countInCart;
    }

    public boolean isRoundTheClock() {
        return isRoundTheClock;
    }

    public boolean isWorkNow() {
        return workNow;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setArrivalDate(long arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setAvailableItems(int availableItems) {
        this.availableItems = availableItems;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setCountInCart(int countInCart) {
        this.countInCart = countInCart;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Long overload; the value widens to double.
     */
    public void setDistance(long distance) {
        this.distance = distance;
    }

    public void setEqualsPercent(double equalsPercent) {
        this.equalsPercent = equalsPercent;
    }

    /**
     * Keeps the given list itself, so later changes to it show up in every derived total.
     */
    public void setItems(List<OrderCheckItem> matchItems) {
        this.items = matchItems;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRoundTheClock(boolean roundTheClock) {
        isRoundTheClock = roundTheClock;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setSubways(List<Subway> subways) {
        this.subways = subways;
    }

    public void setWorkNow(boolean workNow) {
        this.workNow = workNow;
    }
}
