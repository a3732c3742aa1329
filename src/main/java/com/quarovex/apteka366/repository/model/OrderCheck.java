/*
 * Gson target listing stores under "list" and "online"; both lists start empty, so a reply missing
 * a key yields an empty list rather than null.
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Ответ с признаками возможности заказа
 **/
public class OrderCheck {

    @SerializedName("list")
    List<OrderCheckStore> list = new ArrayList<>();

    @SerializedName("online")
    List<OrderCheckStore> online = new ArrayList<>();

    public List<OrderCheckStore> getList() {
        return list;
    }

    public List<OrderCheckStore> getOnline() {
        return online;
    }

}
