/*
 * Shows a store's order check: store info, a header and the checked items with editable
 * quantities, and opens checkout when confirm is pressed. The presenter drives it: onResume
 * reloads cart items into showItems and store details into showStoreInfo. A quantity tap sends
 * copies of all items, one of them with the new quantity, to saveItems, and the result comes back
 * through showStore. showStore merges the returned rows into one item per id and updates
 * orderStore in place. It then either has the presenter write the chosen quantity to the cart,
 * which ends in showItems, or redraws the list; orderStore, reloadPending and the selected id and
 * quantity are the state these callbacks share.
 */
package com.quarovex.apteka366.order_check_confirm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.checkout.CheckoutFragment;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.home.CommonHeaderSection;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.repository.model.Consignment;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.OrderCheckItem;
import com.quarovex.apteka366.repository.model.OrderCheckStore;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.rx.LocationObservable;
import com.quarovex.apteka366.ui.SectionDividerDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;
import com.quarovex.apteka366.ui2.ErrorHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OrderCheckConfirmFragment extends BaseTitledFragment implements
    OrderCheckConfirmView, PresenterProvider {

  /**
   * The sections live in fields and onViewCreated only builds them when null, so they outlast a
   * recreated view.
   */
  private ItemsSection itemsSection;

  private CommonHeaderSection headerSection;

  private StateSection stateSection;

  private ConfirmStoreSection storeSection;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  @BindView(R.id.confirm)
  Button confirm;

  /**
   * Filled in by the presenter's constructor through attachView, which runs when createPresenter
   * builds it.
   */
  OrderCheckConfirmPresenter presenter;

  /**
   * The order check from the arguments; showItems and showStore change it in place, and checkout
   * receives this same object.
   */
  private OrderCheckStore orderStore;

  /**
   * Read from the arguments and passed on to saveItems and to checkout.
   */
  private int mode;

  /**
   * Set by every quantity tap; showStore clears it when the save left the selected item's quantity
   * unchanged, so no cart write follows.
   */
  private boolean reloadPending = false;
  private Long selectedItemId;
  /**
   * Id and requested quantity from the latest tap, used for the cart write that showStore may
   * trigger.
   */
  private Integer selectedQuantity;

  @Override
  public CharSequence getTitleText(Context context, int position) {
    return getString(R.string.title_order_check_confirm);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_order_check_confirm;
  }

  public static OrderCheckConfirmFragment newInstance(OrderCheckStore store, int mode,
                                               String orderType) {
    Bundle args = new Bundle();
    args.putSerializable("store", store);
    args.putInt("mode", mode);
    // The order type is stored under the key look and read back when opening checkout.
    args.putString("look", orderType);
    OrderCheckConfirmFragment fragment = new OrderCheckConfirmFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Presenter createPresenter(Context context) {
    return new OrderCheckConfirmPresenterImpl(this, AppModule.provideRepository(context));
  }

  @Override
  public void showItems(List<Item> items) {
    // Copies the cart quantity onto each order check item with a matching id; items absent from
    // the cart list keep their old cart quantity.
    for (Item item: items) {
      for (OrderCheckItem it: orderStore.getItems()) {
        if (it.getId() == item.getId()) {
          it.setQuantityInCart(item.getQuantityInCart());
        }
      }
    }
    // Collections.sort is stable, so this moves items with quantity above zero ahead of the others
    // and keeps each group's order: quantities [0, 2, 0, 5] become [2, 5, 0, 0].
    Collections.sort(orderStore.getItems(),
        (lhs, rhs) -> Boolean.compare(rhs.getQuantity() > 0, lhs.getQuantity() > 0));
    itemsSection.setItems(orderStore.getItems());
    // Reports every row of the section as changed so the new cart counts are drawn.
    itemsSection.onItemsChanged(0, orderStore.getItems().size(), null);

    // The summed cart quantity becomes the second count in the availability text.
    int countInCart = 0;
    for (OrderCheckItem item: orderStore.getItems()) {
      countInCart += item.getQuantityInCart();
    }
    orderStore.setCountInCart(countInCart);
    updateAvailabilityText();
  }

  @Override
  public void showStore(OrderCheckStore currentStore) {

    List<OrderCheckItem> items = new ArrayList<>();

    List<OrderCheckItem> updatedItems = currentStore.getItems();

    // Sorting by id puts the rows of one item next to each other, which the grouping loop below
    // relies on.
    Collections.sort(updatedItems, (o1, o2) -> {
      long x1 = o1.getId();
      long x2 = o2.getId();
      return (x1 < x2) ? -1 : ((x1 == x2) ? 0 : 1);
    });

    // Summary values are copied into the existing orderStore, not replaced, because checkout is
    // handed that object.
    orderStore.setAmount(currentStore.getAmount());
    orderStore.setAvailableItems(currentStore.getAvailableItems());
    orderStore.setArrivalDate(currentStore.getArrivalDate());
    orderStore.setCartId(currentStore.getCartId());
    // Needs at least one row, since get(0) on an empty list throws. The first row is cleared so
    // consignments it already held do not carry over.
    OrderCheckItem temp = updatedItems.get(0);
    temp.clearConsignments();

    // rows are sorted by id: each run of equal ids becomes one item with its consignments
    for (int i = 0; i < updatedItems.size(); i++) {
      Consignment consignment;
      // Trace for ids [7, 7, 9]: rows 0 and 1 match temp and add two consignments to item 7; row 2
      // differs, so item 7 is stored and row 9 starts a new item; the line after the loop stores
      // item 9.
      if (temp.getId() == updatedItems.get(i).getId()) {
        consignment = new Consignment(updatedItems.get(i)
            .getShelfLife(), updatedItems.get(i).getPrice(),
            updatedItems.get(i).getQuantity());
      } else {
        items.add(temp);
        temp = updatedItems.get(i);
        temp.clearConsignments();
        consignment = new Consignment(temp.getShelfLife(), temp.getPrice(),
            temp.getQuantity());
      }
      temp.addConsignment(consignment);
    }
    items.add(temp);

    // Quantity and cart quantity are both set to the consignment total: consignments of 2 and 3
    // give 5.
    for (OrderCheckItem item: items) {
      int quantity = 0;
      for (Consignment consignment: item.getConsignments()) {
        quantity += consignment.getQuantity();
      }
      // An item is treated as out of stock only when all its consignments are empty.
      if (quantity != 0) {
        item.setQuantity(quantity);
        item.setQuantityInCart(quantity);
      } else {
        item.setQuantity(0);
        item.setQuantityInCart(0);
      }
    }

    // Hides the progress shown when the tap started the save.
    showUpdateProgress(false);

    // Each merged item takes its image URL from the stored item it matches. If the stored item is
    // the selected one and its quantity already equals the new total, the save changed nothing for
    // it, so the message is shown and the pending cart write is cancelled.
    for (OrderCheckItem item: items) {
      for (OrderCheckItem storeItem : orderStore.getItems()) {
        if (storeItem.areItemsTheSame(item)) {
          item.setImageUrl(storeItem.getImageUrl());
          if (storeItem.getQuantity() == item.getQuantity()
              && selectedItemId == storeItem.getId()) {
            Snackbar snackbar = Snackbar.make(requireView(),
                String.format(Locale.ROOT, getString(R.string.message_no_more_items),
                    item.getQuantity()), Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.palette3));
            snackbar.show();
            storeItem.setQuantity(item.getQuantity());
            reloadPending = false;
          }
          // Stops at the first stored match for this item.
          break;
        }
      }
    }

    // Drops items whose total is zero; the i-- undoes the index shift after a removal, so [a(0),
    // b(0), c(2)] removes a and b and keeps c.
    for (int i = 0; i < items.size(); i++) {
      OrderCheckItem item = items.get(i);
      if (item.getQuantity() == 0) {
        items.remove(item);
        i--;
      }
    }

    // Stored items with no remaining match, including those whose new total was zero, keep their
    // previous quantity.
    for (OrderCheckItem storeItem : orderStore.getItems()) {
      for (OrderCheckItem item : items) {
        if (storeItem.getId() == item.getId()) {
          storeItem.setQuantity(item.getQuantity());
        }
      }
    }

    // A pending tap writes the selected quantity to the cart; the presenter then reloads the cart
    // into showItems, which sorts and redraws. Otherwise the list is sorted and redrawn here.
    if (reloadPending) {
      presenter.updateQuantity(selectedItemId, selectedQuantity);
    } else {

      Collections.sort(orderStore.getItems(),
          (lhs, rhs) -> Boolean.compare(rhs.getQuantity() > 0, lhs.getQuantity() > 0));
      itemsSection.setItems(orderStore.getItems());
    }
  }

  @Override
  public void showStoreInfo(Store store) {
    storeSection.setItem(store);
  }

  /**
   * Shown with a message while a quantity save is running, and hidden in showStore.
   */
  public void showUpdateProgress(boolean active) {
    toggleProgressWithMessage(active, getString(R.string.label_update_quantity_items_progress));

  }

  @Override
  public void showLoading(boolean active) {
    toggleProgress(active);
  }

  @Override
  public void showError(Throwable throwable) {
    ErrorHandler.showErrorDialog(getActivity(), throwable);
  }

  @Override
  public void attachView(OrderCheckConfirmPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The values come from newInstance; requireArguments throws if the fragment was built without
    // arguments.
    orderStore = (OrderCheckStore) requireArguments().getSerializable("store");
    mode = requireArguments().getInt("mode");
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancels all presenter requests so no result reaches the paused fragment; onResume starts
    // them again.
    presenter.unsubscribe();
  }

  @Override
  public void onResume() {
    super.onResume();
    // restart reloads the cart items; loadStore fetches the store details for the store section.
    presenter.restart();
    presenter.loadStore(orderStore.getStoreId());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Each confirm tap opens checkout with the current orderStore, mode and order type;
    // bindToLifecycle ends this subscription with the fragment's lifecycle.
    com.jakewharton.rxbinding.view.RxView.clicks(confirm).compose(bindToLifecycle()).subscribe(aVoid -> {
      showFragmentOnTop(CheckoutFragment.newInstance(orderStore, mode, requireArguments()
          .getString("look")));
    });

    if (storeSection == null) {
      storeSection = new ConfirmStoreSection(requireContext());
    }

    if (headerSection == null) {
      headerSection = new CommonHeaderSection(getString(R.string.title_order_confirm_items), false);
    }

    if (itemsSection == null) {
      itemsSection = new ItemsSection();
    }

    // A new subscription is made on every view creation; bindToLifecycle ends it with the
    // lifecycle so only one handles taps.
    itemsSection.getClicks().compose(bindToLifecycle()).subscribe(pair -> {
      reloadPending = true;
      selectedItemId = pair.first;
      selectedQuantity = pair.second;
      // Builds copies of all items, with the tapped one given its requested quantity, so
      // orderStore stays unchanged until showStore. Quantities 1 and 2 with minus tapped on the
      // first give copies 0 and 2, sum 2, and a save.
      List<OrderCheckItem> items = new ArrayList<>();
      double sum = 0;
      for (OrderCheckItem item : orderStore.getItems()) {
        long itemId = item.getId();
        long clickedItemId = pair.first;
        items.add(item.copy());
        if (itemId == clickedItemId) {
          items.get(items.size() - 1).setQuantity(pair.second);
        }
        OrderCheckItem i = items.get(items.size() - 1);
        if (i != null) {
          sum += i.getQuantity();
        }
      }
      // When every copied quantity would be zero, nothing is saved: the quantity goes straight to
      // the cart and navigateBack is called twice.
      if (sum == 0) {
        presenter.updateQuantity(selectedItemId, selectedQuantity);
        navigateBack();
        navigateBack();
      } else {
        showUpdateProgress(true);
        presenter.saveItems(orderStore, mode, items);
      }
    });

    // The empty and error state section is built once, like the other sections.
    if (stateSection == null) {
      StateSection.Builder builder = new StateSection.Builder();
      builder.setMessage(getString(R.string.label_empty));
      builder.setErrorActionText(getString(R.string.button_retry));
      stateSection = builder.build();
    }

    SectionedAdapter adapter = new SectionedAdapter();

    adapter.addSection(new PlaceholderSection());
    adapter.addSection(storeSection);
    adapter.addSection(headerSection);
    adapter.addSection(itemsSection);
    adapter.addSection(stateSection);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);

    SectionDividerDecoration dividerDecoration = new SectionDividerDecoration(ContextCompat
        .getDrawable(requireActivity(), R.drawable.divider), layoutManager.getOrientation(), false, false);
    // Only the items section is registered with the divider decoration.
    dividerDecoration.addSection(itemsSection);

    recyclerView.addItemDecoration(dividerDecoration);

    // Draws the availability text from the argument values before anything is loaded.
    updateAvailabilityText();
    // The location is requested only if fine or coarse permission is granted; otherwise the store
    // section never gets one.
    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission
        .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission
        .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      // the user location is optional, so location errors are ignored
      LocationObservable.create(getActivity())
          .subscribe(location -> {
            // Hands the user location to the store section.
            storeSection.setUserLocation(location);
          }, throwable -> {
          });
    }
  }

  /**
   * Colors everything after the first colon, green when all items are available and pink
   * otherwise; with no colon, indexOf gives -1 and the span covers the whole text.
   */
  public void updateAvailabilityText() {
    String availabilityText;
    SpannableStringBuilder spannableStringBuilder;
    ForegroundColorSpan fcsColor;

    if (orderStore.isAllAvailability()) {
      availabilityText = getString(R.string.label_order_check_all_available);
      spannableStringBuilder = new SpannableStringBuilder(availabilityText);
      fcsColor = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.green));

    } else {
      // Fills the format with the available item count and the summed cart count from showItems.
      availabilityText = String.format(getString(R.string.format_available),
          orderStore.getAvailableItems(),
          orderStore.getCountInCart());

      spannableStringBuilder = new SpannableStringBuilder(availabilityText);
      fcsColor = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.pink));
    }

    spannableStringBuilder.setSpan(fcsColor, availabilityText.indexOf(":") + 1,
        availabilityText.length(), 0);
    storeSection.setAvailabilityText(spannableStringBuilder);
  }
}
