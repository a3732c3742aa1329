/*
 * A named search result group that arrives holding only item ids; bind turns those ids into Item
 * objects taken from a lookup map.
 */
package com.quarovex.apteka366.repository.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SearchGroup {

    @SerializedName("list_name")
    private String name;

    private List<Item> items = new ArrayList<>();

    @SerializedName("items_ids")
    private List<Long> itemIds;

    public List<Long> getItemIds() {
        return itemIds;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public String getName() {
        return name;
    }

    public List<Item> getItems() {
        return items;
    }

    public void clearItems() {
        items.clear();
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Replaces items with a new list in the order of itemIds and skips ids the map lacks. For
     * example, ids [3, 7, 9] with a map holding 3 and 9 give [item 3, item 9]. With null itemIds
     * the list stays empty.
     */
    public void bind(Map<Long, Item> itemsMap) {
        items = new ArrayList<>();

        if (itemIds == null) return;

        for (Long id : itemIds) {
            Item item = itemsMap.get(id);
            if (item != null) items.add(item);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SearchGroup.class != o.getClass()) return false;
        SearchGroup that = (SearchGroup) o;
        // itemIds take no part here, so two groups with the same name and the same bound items are
        // equal.
        if (!Objects.equals(name, that.name)) return false;
        if (items == null && that.items == null) return true;
        return items != null && items.equals(that.items);
    }
}
