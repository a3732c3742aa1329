/*
 * Screen side of the home presenter: the presenter pushes orders, offers, the client profile and
 * the city name to the screen through these methods.
 */
package com.quarovex.apteka366.home;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.Offer;
import com.quarovex.apteka366.repository.model.Order;

import java.util.List;

public interface HomeView extends ViewAttacher<HomePresenter> {

    void showOrders(List<Order> orders);

    void showOffers(List<Offer> offers);

    void showClient(Client client);

    void showCity(String city);
}
