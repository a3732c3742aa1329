/*
 * Static factories that hand out the app's collaborators to callers. The RxPermissions,
 * AndroidFileManager and ReactiveLocationProvider factories build a new object on each call. The
 * config and prefs factories delegate to getInstance. provideRepository assembles DataRepository
 * from the local repository, API client, config, prefs and speller singleton, plus the system
 * ConnectivityManager.
 */
package com.quarovex.apteka366.data;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.quarovex.apteka366.api.ApiClient;
import com.quarovex.apteka366.cache.LocalRepository;
import com.quarovex.apteka366.config.ApiService;
import com.quarovex.apteka366.config.AppConfig;
import com.quarovex.apteka366.speller.SpellCheckerManager;
import com.quarovex.apteka366.speller.SpellerSingleton;
import com.quarovex.apteka366.speller.YandexSpeller;

public class AppModule {

    public static ApiService provideConfig(Context context) {
        return AppConfig.getInstance(context);
    }

    /**
     * Built on the given Activity, so each Activity needs its own instance.
     */
    public static com.tbruyelle.rxpermissions.RxPermissions provideRxPermissions(Activity activity) {
        return new com.tbruyelle.rxpermissions.RxPermissions(activity);
    }

    /**
     * The AndroidFileManager constructor is package-private, so code in other packages gets one
     * through here.
     */
    public static FileManager provideFileManager(Context context) {
        return new AndroidFileManager(context);
    }

    public static AppPrefs provideAppPrefs(Context context) {
        return SharedAppPrefs.getInstance(context);
    }

    public static pl.charmas.android.reactivelocation.ReactiveLocationProvider provideLocationProvider(Context context) {
        return new pl.charmas.android.reactivelocation.ReactiveLocationProvider(context);
    }

    public static DataRepository provideRepository(Context context) {
        // Every dependency is fetched through a getInstance call, except the connectivity service,
        // which comes from the system service lookup cast to ConnectivityManager.
        return DataRepository.getInstance(LocalRepository.getInstance(context),
                ApiClient.getInstance(context),
                AppConfig.getInstance(context),
                SharedAppPrefs.getInstance(context),
                SpellerSingleton.getInstance(SpellCheckerManager.getInstance(context),
                        YandexSpeller.getInstance()),
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }
}
