/*
 * Shows one item's description as a vertical list of sections: an image carousel, the item card
 * with cart and favourite controls, and buttons for other forms, item info and instructions. An
 * ItemDescriptionPresenterImpl created in onCreate registers itself through attachView and pushes
 * data back through showItem, showImages and setFormsVisible. The section objects live in fields
 * across view recreation. Each onViewCreated subscribes to their events again and builds a fresh
 * adapter around them.
 */
package com.quarovex.apteka366.item_details.description;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.analytics.Analytics;
import com.quarovex.apteka366.analytics.AnalyticsEvents;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.forms.ItemFormsFragment;
import com.quarovex.apteka366.home.PlaceholderSection;
import com.quarovex.apteka366.item_details.ImagePreviewFragment;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemImage;
import com.quarovex.apteka366.ui.HeaderTextDecoration;
import com.quarovex.apteka366.ui.sectionedadapter.HorizontalCarouselSection;
import com.quarovex.apteka366.ui.sectionedadapter.SectionedAdapter;
import com.quarovex.apteka366.ui.sectionedadapter.StateSection;

import java.util.Collections;
import java.util.List;

public class ItemDetailsFragment extends BaseTitledFragment implements ItemDescriptionView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ItemDescriptionPresenter presenter;

    /**
     * The last item received from the presenter. It is null until the first showItem, and every
     * button handler checks it before acting.
     */
    Item item;

    private ImagesSection imagesSection;

    private ItemSection itemSection;

    private ItemInfoSection infoSection;

    private ButtonSection formsButton;

    private ButtonSection infoButton;

    private ButtonSection instructionButton;

    private InstructionSection instructionSection;

    private StateSection stateSection;

    private HeaderTextDecoration headerDecoration;

    /**
     * group and rootGroup are read from the arguments and used only as fields in analytics events.
     */
    String group;

    String rootGroup;

    public static ItemDetailsFragment newInstance(long id) {
        return newInstanceWithArgs(id, null, "", "");
    }

    public static ItemDetailsFragment newInstanceWithArgs(long id, String name, String group, String rootGroup) {
        Bundle args = new Bundle();
        args.putLong("args_item_id", id);
        args.putString("args_title", name);
        args.putString("args_group", group);
        args.putString("args_root_group", rootGroup);
        ItemDetailsFragment fragment = new ItemDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_details;
    }

    @Override
    public CharSequence getTitleText(Context context, int menuId) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with unsubscribe in onPause, so each resume starts the presenter's work again.
        Analytics.logFirebaseEvent("экран_ДеталиТовара");
        presenter.restart();
    }

    @Override
    public void showItem(Item item) {
        this.item = item;
        itemSection.setItem(item);
        // The info rows are rebuilt from the item and the activity context on every update.
        infoSection.setItems(item.getInfo(getActivity()));
        String instruction = item.getInstruction();
        // The instruction button only appears for a non-empty instruction. A null or empty one
        // hides it, while the still-hidden instructionSection receives the text either way.
        if (!TextUtils.isEmpty(instruction)) {
            instructionButton.setVisible(true);
        } else {
            instructionButton.setVisible(false);
        }
        instructionSection.setItem(instruction);
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.base_16);
        float textSize = getResources().getDimension(R.dimen.font_10);
        // Inserted at index 0, so it is drawn before any other decoration. The previous decoration
        // is removed first, so repeated showItem calls do not stack them.
        if (headerDecoration != null) {
            recyclerView.removeItemDecoration(headerDecoration);
        }
        // The stickers are joined with line breaks, so each sticker gets its own line in the
        // header text.
        headerDecoration = new HeaderTextDecoration(cornerRadius, item.getStickersString(getActivity(), "\n"), textSize);
        recyclerView.addItemDecoration(headerDecoration, 0);
    }

    @Override
    public void showImages(List<ItemImage> images) {
        // With no images, the carousel gets one entry whose URL is null, which ImagesSection draws
        // with its placeholder, so the carousel is never empty.
        if (images == null || images.isEmpty()) {
            images = Collections.singletonList(new ItemImage(0L, null));
        }
        imagesSection.setItems(images);
    }

    @Override
    public void setFormsVisible(boolean isValid) {
        // Called by the presenter. The forms button starts hidden and only shows once this
        // receives true.
        formsButton.setVisible(isValid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long itemId = getArguments().getLong("args_item_id");
        DataRepository repository = AppModule.provideRepository(getActivity());
        // the presenter registers itself through attachView
        new ItemDescriptionPresenterImpl(itemId, this, repository);

        if (getArguments() != null) {
            group = getArguments().getString("args_group");
            rootGroup = getArguments().getString("args_root_group");
        }
    }

    @Override
    public void attachView(ItemDescriptionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is paused along with the fragment; onResume restarts it.
        presenter.unsubscribe();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The sections survive in fields when only the view is recreated, so each is built once
        // and reused, and its items and visibility carry over to the new adapter.
        if (imagesSection == null) {
            imagesSection = new ImagesSection();
        }
        // Subscriptions are made again on every onViewCreated; bindToLifecycle ties each one to
        // this fragment's lifecycle.
        imagesSection.getImageClicks()
                .compose(bindToLifecycle())
                .subscribe(u -> {
                    // A tapped image opens its URL in a full-screen preview stacked over this
                    // screen.
                    showFragmentOnTop(ImagePreviewFragment.newInstance(u.getImageUrl()));
                });
        if (itemSection == null) {
            itemSection = new ItemSection();
        }
        // Quantity changes and buy taps share handleItemClick; the Boolean in each pair decides
        // whether an add-to-cart event is logged.
        itemSection.getQuantityEvents()
                .compose(bindToLifecycle())
                .subscribe(this::handleItemClick);
        itemSection.getBuyEvents()
                .compose(bindToLifecycle())
                .subscribe(this::handleItemClick);
        itemSection.getFavoriteEvents()
                .compose(bindToLifecycle())
                .subscribe(item -> presenter.syncFavorite(item));

        if (formsButton == null) {
            formsButton = new ButtonSection(getString(R.string.label_other_forms));
            formsButton.setVisible(false);
        }
        formsButton.getClicks()
                .compose(bindToLifecycle())
                .subscribe(u -> {
                    // Ignored until showItem has stored an item, because the analytics call needs
                    // its name, id and price.
                    if (item != null) {
                        AnalyticsEvents.logTapDescription(getString(R.string.label_other_forms), rootGroup, group, item.getName(), item.getId(), item.getPrice());
                        long itemId = getArguments().getLong("args_item_id");
                        // The item id comes from the arguments, and the title comes from the item
                        // section's current item.
                        showFragmentOnTop(ItemFormsFragment.newInstance(itemId, itemSection.getItem().getName()));
                    }
                });

        if (infoButton == null) {
            infoButton = new ButtonSection(getString(R.string.label_item_info), false);
        }
        // infoSection is created a few lines below; the lambda only reads it at click time, and by
        // then it exists.
        infoButton.getClicks()
                .compose(bindToLifecycle())
                .subscribe(u -> {
                    if (item != null) {
                        AnalyticsEvents.logTapDescription(getString(R.string.label_item_info), rootGroup, group, item.getName(), item.getId(), item.getPrice());
                        // Flipping the arrow and the section together keeps them in step. Starting
                        // from false, the arrow points down and the info section is hidden; one
                        // tap gives an up arrow and a shown section.
                        infoButton.toggle();
                        infoSection.setVisible(!infoSection.isVisible());
                    }
                });
        if (infoSection == null) {
            infoSection = new ItemInfoSection();
            infoSection.setVisible(false);
        }

        if (instructionButton == null) {
            instructionButton = new ButtonSection(getString(R.string.label_instruction), false);
            instructionButton.setVisible(false);
        }
        instructionButton.getClicks()
                .compose(bindToLifecycle())
                .subscribe(u -> {
                    if (item != null) {
                        AnalyticsEvents.logTapDescription(getString(R.string.label_instruction), rootGroup, group, item.getName(), item.getId(), item.getPrice());
                        instructionButton.toggle();
                        instructionSection.setVisible(!instructionSection.isVisible());
                    }
                });
        if (instructionSection == null) {
            instructionSection = new InstructionSection();
            instructionSection.setVisible(false);
        }
        if (stateSection == null) {
            stateSection = new StateSection.Builder()
                    .build();
        }

        // The order below is the on-screen order. Each expandable section sits right after its
        // button, so showing it opens the content under that button. Spacer placeholders separate
        // the groups, and stateSection comes last.
        SectionedAdapter adapter = new SectionedAdapter();

        adapter.addSections(
                new PlaceholderSection(),
                new HorizontalCarouselSection(true, true, false, imagesSection),
                itemSection,
                new PlaceholderSection(true),
                formsButton,
                new PlaceholderSection(true),
                infoButton,
                infoSection,
                new PlaceholderSection(true),
                instructionButton,
                instructionSection,
                stateSection);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void handleItemClick(Pair<Item, Boolean> itemPair) {
        Item item = itemPair.first;
        // Unboxed here, so every event must carry a non-null Boolean.
        boolean toPutInCart = itemPair.second;
        if (toPutInCart) {
            String cityCode = AppModule.provideAppPrefs(requireActivity()).getCityCode();
            AnalyticsEvents.logAddToCart("Product", cityCode, group, rootGroup, item.getName(), item.getId(), item.getPrice(), item.getQuantityInCart());
        }
        // Every quantity event, whether logged or not, ends with the presenter updating the
        // quantity in cart to the value already set on the item.
        presenter.updateQuantity(item.getId(), item.getQuantityInCart());
    }

}
