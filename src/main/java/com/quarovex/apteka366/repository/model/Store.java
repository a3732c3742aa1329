/*
 * Holds a store record that travels three ways: Gson fills it from JSON, toContentValues turns its
 * catalog fields into a database row, and the Parcel constructor and writeToParcel carry it
 * between Android components. Cart fields (amount, availableItems, arrivalDate, cartId, items) and
 * local fields such as distance, isFavorite, subways and cityName are not written to the row. The
 * DiffItem methods match rows by id and compare the favorite flag and cart items. The Parcel
 * constructor and writeToParcel must handle fields in the same order.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Store implements DiffItem<Store>, Versioned, Parcelable {
    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    @SerializedName("city_id")
    private long cityId;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("schedule")
    private String schedule;

    @SerializedName("is_around_the_clock")
    private boolean isAroundTheClock;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("is_cashless")
    private boolean isCashless;

    @SerializedName("sort")
    private int sort;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private Long version;

    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("available_items")
    private int availableItems;

    @Expose
    @SerializedName("arrival_date")
    private long arrivalDate;

    @Expose
    @SerializedName("cart_id")
    private String cartId;

    @Expose
    @SerializedName("items")
    private List<OrderCheckedItem> items;

    /**
     * Set through setDistance; getDistanceString treats it as meters. It is parceled but not
     * written by toContentValues.
     */
    private double distance;

    /**
     * Filled only from JSON or a parcel, since no constructor or setter sets them, and
     * toContentValues leaves them out.
     */
    @SerializedName("store_id")
    private long storeId;

    @SerializedName("store_address")
    private String storeAddress;

    /**
     * Starts as an empty list so that addSubway works, but the full constructor and setSubways can
     * replace it with any list, including null.
     */
    private List<Subway> subways = new ArrayList<>();

    private boolean isFavorite;

    private double equalsPercent;
    private String cityName;

    private int timezone = 0;

    /**
     * Created lazily by addDayOfWork, so getDayOfWeek returns null until the first day is added.
     * It is not parceled either, so a Store rebuilt from a Parcel has it null.
     */
    private Map<Integer, Day> dayOfWeek;

    public void addDayOfWork(Day day) {
        // Keeps the first Day seen for each weekday key; a later Day with the same key is ignored
        // and does not replace the old one.
        if (dayOfWeek == null) dayOfWeek = new Hashtable<>();

        if (!dayOfWeek.containsKey(day.getDayOfWeek())) {
            dayOfWeek.put(day.getDayOfWeek(), day);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field on
     * one side without the other shifts every later read.
     */
    protected Store(Parcel in) {
        id = in.readLong();
        address = in.readString();
        name = in.readString();
        storeId = in.readLong();
        storeAddress = in.readString();
        cityId = in.readLong();
        phone = in.readString();
        email = in.readString();
        schedule = in.readString();
        isAroundTheClock = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        isCashless = in.readByte() != 0;
        sort = in.readInt();
        isDeleted = in.readByte() != 0;
        version = in.readByte() == 0 ? null : in.readLong();
        amount = in.readDouble();
        availableItems = in.readInt();
        arrivalDate = in.readLong();
        cartId = in.readString();
        items = in.createTypedArrayList(OrderCheckedItem.CREATOR);
        distance = in.readDouble();
        subways = in.createTypedArrayList(Subway.CREATOR);
        isFavorite = in.readByte() != 0;
        equalsPercent = in.readDouble();
        cityName = in.readString();
        timezone = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild Store objects and arrays from a Parcel.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    /**
     * Everything except id and address keeps its default: subways is an empty list, while items
     * and dayOfWeek are null.
     */
    public Store(long id, String address) {
        this.id = id;
        this.address = address;
    }

    /**
     * Cart fields, distance, equalsPercent, sort, isDeleted, storeId and storeAddress stay at
     * their defaults. subways is taken as given, so passing null makes addSubway throw.
     */
    public Store(long id, String address, String name, long cityId, String phone,
                 String email, String schedule, boolean isAroundTheClock, String cityName,
                 boolean isFavorite, double latitude, double longitude, boolean isCashless,
                 Long version, int timezone, List<Subway> subways) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.cityId = cityId;
        this.phone = phone;
        this.email = email;
        this.schedule = schedule;
        this.isAroundTheClock = isAroundTheClock;
        this.cityName = cityName;
        this.isFavorite = isFavorite;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isCashless = isCashless;
        this.version = version;
        this.timezone = timezone;
        this.subways = subways;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isCashless() {
        return isCashless;
    }

    public boolean isAroundTheClock() {
        return isAroundTheClock;
    }

    /**
     * Collects the id of each cart item in list order; items must not be null, or items.size()
     * throws NullPointerException.
     */
    public List<Long> getIdsItems() {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ids.add(items.get(i).getId());
        }
        return ids;
    }

    public String getAddress() {
        return address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return getAddress();
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Boxes the int, so the result is never null and is 0 when no cart data was set.
     */
    public Integer getAvailableItems() {
        return availableItems;
    }

    public double getAmount() {
        return amount;
    }

    public long getArrivalDate() {
        return arrivalDate;
    }

    public String getCartId() {
        return cartId;
    }

    public long getId() {
        return id;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Above 1000 the distance is shown in kilometers: 2500 passes 2500/1000 = 2.5 and " км" to
     * format_distance_km. At 1000 or less it is rounded to whole meters, so 732.6 becomes 733 for
     * format_distance_m. Both formats come from string resources, so context must be able to load
     * them.
     */
    public String getDistanceString(Context context) {
        String km = " км";
        // Suffix for the meter format.
        String m = " м";
        if (distance > 1000) {
            return String.format(context.getString(R.string.format_distance_km), distance / 1000, km);
        } else {
            long value = Math.round(distance);
            return String.format(context.getString(R.string.format_distance_m), value, m);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(address);
        dest.writeString(name);
        dest.writeLong(storeId);
        dest.writeString(storeAddress);
        dest.writeLong(cityId);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(schedule);
        dest.writeByte((byte) (isAroundTheClock ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (isCashless ? 1 : 0));
        dest.writeInt(sort);
        dest.writeByte((byte) (isDeleted ? 1 : 0));
        // Writes a 0 byte for a null version, or a 1 byte followed by the value, so the reader can
        // restore null.
        if (version == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(version);
        }
        dest.writeDouble(amount);
        dest.writeInt(availableItems);
        dest.writeLong(arrivalDate);
        dest.writeString(cartId);
        // writeTypedList accepts null, and createTypedArrayList on the reading side then returns
        // null, so a null items list survives the round trip.
        dest.writeTypedList(items);
        dest.writeDouble(distance);
        dest.writeTypedList(subways);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeDouble(equalsPercent);
        dest.writeString(cityName);
        dest.writeInt(timezone);
    }

    @Override
    public boolean areItemsTheSame(Store newItem) {
        return id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(Store newItem) {
        // Has a side effect: it stores the result in this store's isFavorite. The result is true
        // only if newItem is a favorite and the cart items match or either list is null. For
        // example, a newItem that is not a favorite gives false and clears this.isFavorite.
        isFavorite = newItem.isFavorite && (items == null ||
                newItem.items == null || items.equals(newItem.items));
        return isFavorite;
    }

    @Override
    public Object getPayload(Store newItem) {
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("real_id", id);
        values.put("name", name);
        values.put("address", address);
        // Also stores a lowercased copy of address, made with the default locale, or null when
        // address is null.
        values.put("address_lower", address != null ?
                address.toLowerCase() : null);
        values.put("city_id", cityId);
        values.put("phone", phone);
        values.put("email", email);
        values.put("schedule", schedule);
        // isAroundTheClock goes in as a Boolean, while isCashless and isDeleted are written as 1/0
        // ints.
        values.put("is_around_the_clock", isAroundTheClock);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("is_cashless", isCashless ? 1 : 0);
        values.put("sort", sort);
        values.put("is_deleted", isDeleted ? 1 : 0);
        values.put("version", version);

        return values;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    public double getEqualsPercent() {
        return equalsPercent;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setAvailableItems(int availableItems) {
        this.availableItems = availableItems;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setArrivalDate(long arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public void setItems(List<OrderCheckedItem> items) {
        this.items = items;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setSubways(List<Subway> subways) {
        this.subways = subways;
    }

    public List<Subway> getSubways() {
        return subways;
    }

    /**
     * Requires subways to be non-null. It changes whatever list is held, so a list handed to the
     * constructor or to setSubways is changed too.
     */
    public void addSubway(Subway subway) {
        subways.add(subway);
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setEqualsPercent(double equalsPercent) {
        this.equalsPercent = equalsPercent;
    }

    public long getCityId() {
        return cityId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getEmail() {
        return email;
    }

    public void setAroundTheClock(boolean aroundTheClock) {
        isAroundTheClock = aroundTheClock;
    }

    public List<OrderCheckedItem> getItems() {
        return items;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public Map<Integer, Day> getDayOfWeek() {
        return dayOfWeek;
    }
}
