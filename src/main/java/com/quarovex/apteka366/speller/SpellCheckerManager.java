/*
 * Lazily creates one shared instance, whose construction fetches the platform text services
 * manager.
 */
package com.quarovex.apteka366.speller;

import android.content.Context;
import android.view.textservice.TextServicesManager;

import java.util.Objects;

/** Системный модуль грамматической проверки */
public class SpellCheckerManager implements SpellerComponent{

    private static SpellCheckerManager instance;

    private SpellCheckerManager(Context context) {
        // requireNonNull makes construction throw if the system returns no text services manager.
        TextServicesManager textServicesManager = (TextServicesManager) Objects.requireNonNull(context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE));
    }

    public static SpellCheckerManager getInstance(Context context) {

        if (instance == null) {
            // Uses the application context so that the stored instance keeps no activity alive.
            // Later calls ignore their context argument.
            instance = new SpellCheckerManager(context.getApplicationContext());
        }

        return instance;
    }
}
