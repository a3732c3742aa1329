package com.quarovex.apteka366.item_details.description;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemImage;

import java.util.List;

/**
 * The presenter attaches itself to this view and pushes the item, its images and whether the
 * other-forms button is shown.
 */
public interface ItemDescriptionView extends ViewAttacher<ItemDescriptionPresenter> {

    void showItem(Item item);

    void setFormsVisible(boolean visible);

    void showImages(List<ItemImage> images);
}
