/*
 * Builds a device identifier from the hardware serial and the secure Android ID, joined by "**". A
 * lazily created shared instance holds the application context used for the lookup.
 */
package com.quarovex.apteka366.ui2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceIdProvider {
    private static DeviceIdProvider instance;
    private Context context;

    public DeviceIdProvider(Context context) {
        // Keeps only the application context, so the shared instance does not hold an activity.
        this.context = context.getApplicationContext();
    }

    public static DeviceIdProvider getInstance(Context context) {
        // The instance is created on the first call only, and later calls ignore their context
        // argument.
        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    public String getDeviceId() {
        // Each part is read in its own try block, so one failure still leaves the other. For
        // example, if the serial fails, the result is "**" followed by the Android ID.
        String deviceId = "";
        try {
            deviceId += Build.SERIAL;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceId += "**" + androidId;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // strip spaces and backslashes
        deviceId = deviceId.replace(" ", "").replace("\\", "").replace("\\\\", "");
        return deviceId;
    }
}
