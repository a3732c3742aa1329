/*
 * Collects city ids that Gson writes as an object keyed "$in"; toString renders only the array, so
 * adding 5 then 7 gives "[5,7]".
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ItemInCityRequest {

    @SerializedName("$in")
    private List<Long> $in = new ArrayList<>();

    public void addToList(Long cityId)
    {
        $in.add(cityId);
    }


    public List<Long> get$in() {
        return $in;
    }

    /**
     * Keeps the passed list itself, so later addToList calls append to that same list.
     */
    public void set$in(List<Long> $in) {
        this.$in = $in;
    }

    @Override
    public String toString() {

        Gson gson = new Gson();
        return gson.toJson($in);
    }
}
