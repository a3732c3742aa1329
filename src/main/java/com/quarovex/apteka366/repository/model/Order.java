/*
 * Order model that is filled by Gson from the server or built from stored data, written back as a
 * row by toContentValues, and compared in list diffs. The constructor derives an OrderStatus only
 * when a status name, a color and the over flag are all present, and getOrderStatusString turns
 * that status into an uppercase, medium-weight badge for display. Fields without @SerializedName,
 * such as city, type, isOver and the store details, are left out of the stored row.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.api.response.Versioned;
import com.quarovex.apteka366.ui.CustomTypefaceSpan;
import com.quarovex.apteka366.ui.RoundedBadgeSpan;
import com.quarovex.apteka366.ui.sectionedadapter.DiffItem;

public class Order implements DiffItem<Order>, Versioned {
    @SerializedName("id")
    private long id;

    @SerializedName("display_number")
    private String displayNumber;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("city_id")
    private long cityId;

    private String city;

    @SerializedName("store_id")
    private long storeId;

    @SerializedName("store_address")
    private String storeAddress;

    @SerializedName("type_id")
    private long typeId;

    private String type;

    @SerializedName("message")
    private String message;

    @SerializedName("fio")
    private String fio;

    @SerializedName("phone")
    private String phone;

    @SerializedName("email")
    private String email;

    @SerializedName("status_id")
    private long statusId;

    @SerializedName("positions")
    private int positions;

    @SerializedName("amount")
    private double amount;

    @SerializedName("discount")
    private double discount;

    @SerializedName("total_amount")
    private double totalAmount;

    @SerializedName("arrival_date")
    private long arrivalDate;

    @SerializedName("end_date")
    private long endDate;

    @SerializedName("reservation_finish_date")
    private long reservationFinishDate;

    @SerializedName("creation_date")
    private long creationDate;

    @SerializedName("is_deleted")
    private boolean isDeleted;

    @SerializedName("version")
    private Long version;


    /**
     * Final store details set once by the constructor; storeSchedule also takes part in
     * areContentsTheSame.
     */
    private final String storeSchedule;
    private final double storeLatitude;
    private final double storeLongitude;
    /**
     * Boxed, so null can mean unknown, and a null value also stops an OrderStatus from being
     * built.
     */
    private final Boolean isOver;

    /**
     * Null whenever the constructor got an empty status name or color or a null isOver;
     * getOrderStatusString then returns null.
     */
    private OrderStatus orderStatus;

    /**
     * Leaves uuid, cityId, typeId and isDeleted at null, 0, 0 and false, so a constructed order
     * writes those values in toContentValues. statusName, statusColor and isFinalStatus are not
     * kept as fields; they only feed OrderStatus.
     */
    public Order(long id, String displayNumber, long storeId, String storeAddress, String message, String fio, String phone, String email, int positions, double amount, double discount, double totalAmount, long arrivalDate, long endDate, long reservationFinishDate, long creationDate, Long version, String city, long statusId, String statusName, String statusColor, String type, Boolean isOver, boolean isFinalStatus, double storeLatitude, double storeLongitude, String storeSchedule) {
        this.id = id;
        this.displayNumber = displayNumber;
        this.storeId = storeId;
        this.storeAddress = storeAddress;
        this.message = message;
        this.fio = fio;
        this.phone = phone;
        this.email = email;
        this.positions = positions;
        this.amount = amount;
        this.discount = discount;
        this.totalAmount = totalAmount;
        this.arrivalDate = arrivalDate;
        this.endDate = endDate;
        this.reservationFinishDate = reservationFinishDate;
        this.creationDate = creationDate;
        this.version = version;
        this.city = city;
        this.statusId = statusId;
        this.type = type;

        this.storeLatitude = storeLatitude;
        this.storeLongitude = storeLongitude;

        this.storeSchedule = storeSchedule;

        this.isOver = isOver;

        // TextUtils.isEmpty treats null and "" alike, so either one for the name or the color
        // skips the status.
        if (!TextUtils.isEmpty(statusName)
                && !TextUtils.isEmpty(statusColor)
                && isOver != null)
            this.orderStatus = new OrderStatus(statusName, statusColor, isOver, isFinalStatus);
    }

    public long getId() {
        return id;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public long getStoreId() {
        return storeId;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getMessage() {
        return message;
    }

    public String getFio() {
        return fio;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public int getPositions() {
        return positions;
    }

    public double getAmount() {
        return amount;
    }

    public double getDiscount() {
        return discount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public long getArrivalDate() {
        return arrivalDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getReservationFinishDate() {
        return reservationFinishDate;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public double getStoreLatitude() {
        return storeLatitude;
    }

    public double getStoreLongitude() {
        return storeLongitude;
    }

    public String getStoreSchedule() {
        return storeSchedule;
    }

    public long getStatusId() {
        return statusId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isOver() {
        // Null-safe unboxing: a null isOver reads as false.
        return isOver != null && isOver;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    /**
     * Returns the status name in uppercase, styled with a RoundedBadgeSpan built from the status
     * color, white and a padding, plus a medium Roboto typeface span; returns null when there is
     * no OrderStatus.
     */
    public CharSequence getOrderStatusString(Context context) {
        if (this.orderStatus != null)
        {
            // The padding is resolved to whole pixels from a dimension resource, so it scales with
            // screen density.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            //Паддинги значка
            int rp = context.getResources().getDimensionPixelSize(R.dimen.base_4);

            //Шрифт
            Typeface boldFont = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.robotomedium);

            //Создаем span для текста
            CustomTypefaceSpan robotoBold = new CustomTypefaceSpan("", boldFont);

            //Переводим статус в uppercase
            String statusStr = this.orderStatus.getName().toUpperCase();

            spannableStringBuilder.append(statusStr);

            // Both spans cover 0 to this length with exclusive bounds; for a status "Ready" the
            // text is "READY", so they span 0 to 5, the whole string.
            int statusStrLen = statusStr.length();

            //Установка значка заказа
            //Цвет значка
            int circleColor = this.orderStatus.getColorInt();

            //Span для значка
            RoundedBadgeSpan roundedBadgeSpan = new RoundedBadgeSpan(circleColor, Color.WHITE, rp);

            //Добавляем значок
            spannableStringBuilder.setSpan(roundedBadgeSpan, 0, statusStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //Задаем шрифт для стринга
            spannableStringBuilder.setSpan(robotoBold, 0, statusStrLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The builder is returned as the CharSequence, keeping both spans.
            return spannableStringBuilder;
        }

        return null;
    }

    @Override
    public Long getVersion() {
        return version;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // The id goes under real_id; city, type, store details, isOver and the status name and
        // color are not written.
        cv.put("real_id", id);
        cv.put("display_number", displayNumber);
        cv.put("uuid", uuid);
        cv.put("city_id", cityId);
        cv.put("store_id", storeId);
        cv.put("store_address", storeAddress);
        cv.put("type_id", typeId);
        cv.put("message", message);
        cv.put("fio", fio);
        cv.put("phone", phone);
        cv.put("email", email);
        cv.put("status_id", statusId);
        cv.put("positions", positions);
        cv.put("amount", amount);
        cv.put("discount", discount);
        cv.put("total_amount", totalAmount);
        cv.put("arrival_date", arrivalDate);
        cv.put("end_date", endDate);
        cv.put("reservation_finish_date", reservationFinishDate);
        cv.put("creation_date", creationDate);
        cv.put("is_deleted", isDeleted);
        cv.put("version", version);
        return cv;
    }

    //DiffItem
    @Override
    public boolean areItemsTheSame(Order newItem) {
        // Matches by id only, so a status change on the same order still counts as the same item.
        return this.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(Order newItem) {
        // True only if status ids match, this order has an OrderStatus, and its schedule is
        // non-null and equal to the new one; an order lacking a status or a schedule is always
        // reported as changed.
        return this.statusId == newItem.statusId
                && this.orderStatus != null
                && this.storeSchedule != null
                && this.storeSchedule.equals(newItem.storeSchedule);
    }

    @Override
    public Object getPayload(Order newItem) {
        // Returns null, so no partial-change payload is offered.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Order order = (Order) o;

        // Equality checks id, statusId and OrderStatus, so the same order with a new status is
        // unequal in sets and maps, unlike areItemsTheSame, which looks only at id.
        if (id != order.id) return false;
        if (statusId != order.statusId) return false;
        return orderStatus != null ? orderStatus.equals(order.orderStatus) : order.orderStatus == null;
    }

    @Override
    public int hashCode() {
        // Combines id, statusId and the status hash with the usual multiplier 31, using the same
        // fields as equals.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (statusId ^ (statusId >>> 32));
        result = 31 * result + (orderStatus != null ? orderStatus.hashCode() : 0);
        return result;
    }
}
