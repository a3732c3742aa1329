package com.quarovex.apteka366.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.auth.AuthActivity;
import com.quarovex.apteka366.ui2.DeviceIdProvider;

import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Steps the shell's tests share: signing in from the home card, and the server's record of this device. */
public final class ShellSteps {

    private ShellSteps() {
    }

    /** Signs in the seeded client through the home card's sign-in screen. */
    public static void signIn(NavigationActivity main) {
        AppRun.click(main, "Войти");
        AuthActivity auth = AppRun.followNext(main, AuthActivity.class);
        ((EditText) auth.findViewById(R.id.email)).setText("anna.ivanova@example.ru");
        ((EditText) auth.findViewById(R.id.password)).setText("anna2024");
        auth.findViewById(R.id.sign_in).performClick();
        AppRun.waitFor("the sign-in", auth::isFinishing);
    }

    /** Intents that earlier screens started and no test followed. */
    public static void dropStartedActivities(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            AppRun.idle();
        }
    }

    /** A field of what the server keeps for this device, as text; null before the device's first call. */
    public static String device(ShopServer server, String field) {
        JsonObject device = server.device(DeviceIdProvider.getInstance(RuntimeEnvironment.getApplication()).getDeviceId());
        JsonElement value = device == null ? null : device.get(field);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
