/*
 * Holds the opening hours of one store on one weekday, parsed by Gson and written through
 * toContentValues. Two shared combiners attach days to stores by matching storeId against each
 * store id, mutating the given Store objects through addDayOfWork.
 */
package com.quarovex.apteka366.repository.model;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.quarovex.apteka366.api.response.ContentValuesProvider;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

public class Day implements ContentValuesProvider {
    public static final int DAY_SUNDAY = 0;
    public static final int DAY_MONDAY = 1;
    public static final int DAY_TUESDAY = 2;
    public static final int DAY_WEDNESDAY = 3;
    public static final int DAY_THURSDAY = 4;
    public static final int DAY_FRIDAY = 5;
    public static final int DAY_SATURDAY = 6;
    public static final int DAY_DAILY = -1;

    /**
     * Indexed by the DAY_ constants, e.g. DAY_MONDAY 1 picks the second entry; DAY_DAILY -1 has no
     * entry and would throw if used as an index.
     */
    public static final String DAY_NAME[] = {"<b>Вс</b>", "<b>Пн</b>", "<b>Вт</b>", "<b>Ср</b>", "<b>Чт</b>",
            "<b>Пт</b>", "<b>Сб</b>"
    };

    @SerializedName("store_id")
    private long storeId;
    @SerializedName("day_of_week")
    private int dayOfWeek;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    /**
     * The times arrive as int and are widened into the long fields.
     */
    public Day(long storeId, int dayOfWeek, int startTime, int endTime) {
        this.storeId = storeId;
        this.dayOfWeek = dayOfWeek;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStoreId() {
        return storeId;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * For each store, scans the whole day list and adds every day with a matching storeId, so the
     * work grows with stores times days. The Observable runs synchronously over the list, and
     * stores with no days are still returned, in input order, as the same objects.
     */
    public static Func2<List<Store>, List<Day>, List<Store>> COMBINE = (stores, days) -> {
        List<Store> result = new ArrayList<>();
        for (Store store : stores) {
            Observable.from(days)
                    .filter(day -> day.getStoreId() == store.getId())
                    .forEach(store::addDayOfWork);
            result.add(store);
        }
        return result;
    };

    public static Func2<Store, List<Day>, Store> COMBINE_TO_ONE = (store, dayList) -> {
        Observable.from(dayList)
                .filter(day -> day.getStoreId() == store.getId())
                .forEach(store::addDayOfWork);
        return store;
    };

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("store_id", storeId);
        values.put("day_of_week", dayOfWeek);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        return values;
    }
}
