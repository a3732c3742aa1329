/*
 * Presenter contract that receives the push token and the ids of opened notifications.
 */
package com.quarovex.apteka366.navigation;

import com.quarovex.apteka366.Presenter;

public interface NavigationPresenter extends Presenter {

    void sendPushToken(String newToken);

    void markNotificationRead(String notificationId);
}
