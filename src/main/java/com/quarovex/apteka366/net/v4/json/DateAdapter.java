/*
 * Converts between Date and whole seconds in JSON.
 */
package com.quarovex.apteka366.net.v4.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Dates travel as seconds since the epoch.
 */
public class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Seconds are scaled to milliseconds, so 1500000000 becomes 1500000000000.
        return new Date(json.getAsLong() * 1000);
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Integer division drops the milliseconds: 1999 ms is written as 1 and reads back as 1000
        // ms.
        return new JsonPrimitive(src.getTime() / 1000);
    }
}
