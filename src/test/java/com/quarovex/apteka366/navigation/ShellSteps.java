/*
 * Gives the shell tests two shared steps. One drains the activities a screen has started, and the
 * other reads one field of the server's record for this device as text.
 */
package com.quarovex.apteka366.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.ui2.DeviceIdProvider;

import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Steps the shell's tests share: started screens no test followed, and the server's record of this device. */
public final class ShellSteps {

    private ShellSteps() {
    }

    /** Intents that earlier screens started and no test followed. */
    public static void dropStartedActivities(Activity activity) {
        // Each pass pops one queued intent and idles, so intents that idling itself starts are
        // also drained; the loop stops only when none remain.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            AppRun.idle();
        }
    }

    /** A field of what the server keeps for this device, as text; null before the device's first call. */
    public static String device(ShopServer server, String field) {
        // The record is looked up by this app's device id; no record yields null.
        JsonObject device = server.device(DeviceIdProvider.getInstance(RuntimeEnvironment.getApplication()).getDeviceId());
        JsonElement value = device == null ? null : device.get(field);
        // JSON null gives null, primitives their string value, and objects or arrays their JSON
        // text.
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
