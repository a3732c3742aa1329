/*
 * Holds the server's need_update flag, filled from JSON by Gson, which defaults to false.
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

public class Update {

    @SerializedName("need_update")
    private boolean needUpdate;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

}
