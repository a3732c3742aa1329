/*
 * Binds the menu fragment's views with ButterKnife helpers. The constructor looks up each required
 * view, stores the typed fields on the fragment, and attaches debouncing click listeners that call
 * the fragment's handlers; unbind reverses all of this. The private view fields exist only so that
 * unbind can remove those listeners. The three social buttons get fields but no listeners here,
 * because the fragment wires their clicks itself.
 */
package com.quarovex.apteka366.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.ui.MenuItemView;

public class MenuFragment_ViewBinding implements Unbinder {
    private MenuFragment target;
    private View cityView;
    private View logoutView;
    private View profileView;
    private View ordersView;
    private View articlesView;
    private View storesView;
    private View feedbackView;
    private View aboutView;

    public MenuFragment_ViewBinding(final MenuFragment target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method and goes into the error raised when
        // the view is missing; the one view found serves both the cityItem field and the click
        // listener.
        view = Utils.findRequiredView(source, R.id.city, "field 'cityItem' and method 'onCityClick'");
        // castView fails if the view with this id is not a MenuItemView.
        target.cityItem = Utils.castView(view, R.id.city, "field 'cityItem'", MenuItemView.class);
        cityView = view;
        // The debouncing listener ignores a tap that arrives right after another one, so a quick
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCityClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onLogoutClick'");
        target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogoutClick();
            }
        });

        // These views are only stored here; MenuFragment attaches RxView click streams to them in
        // onViewCreated.
        target.vk = Utils.findRequiredView(source, R.id.vk, "field 'vk'");
        target.viber = Utils.findRequiredView(source, R.id.viber, "field 'viber'");
        target.telegram = Utils.findRequiredView(source, R.id.telegram, "field 'telegram'");

        // Profile and the entries below are bound for clicks only, so the fragment has no field
        // for them.
        view = Utils.findRequiredView(source, R.id.profile, "method 'onProfileClick'");
        profileView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onProfileClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.orders, "method 'onOrdersClick'");
        ordersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOrdersClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.articles, "method 'onArticlesClick'");
        articlesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArticlesClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.stores, "method 'onStoresClick'");
        storesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStoresClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback, "method 'onFeedbackClick'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeedbackClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.about, "method 'onAboutClick'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick();
            }
        });
    }

    @Override
    public void unbind() {
        MenuFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cityItem = null;
        target.logout = null;

        target.vk = null;
        target.viber = null;
        target.telegram = null;

        // Removing the listeners drops the anonymous classes that hold the final target, so the
        // views stop referencing the fragment.
        cityView.setOnClickListener(null);
        cityView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;

        profileView.setOnClickListener(null);
        profileView = null;
        ordersView.setOnClickListener(null);
        ordersView = null;
        articlesView.setOnClickListener(null);
        articlesView = null;
        storesView.setOnClickListener(null);
        storesView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
    }
}
