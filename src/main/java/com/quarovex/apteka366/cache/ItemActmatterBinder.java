/*
 * Rx step that receives item-actmatter links and copies each link's actmatter id onto every item
 * in the list given at construction whose id matches, then emits that same list.
 */
package com.quarovex.apteka366.cache;

import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/** Adds the active matter ids of each item-actmatter link to the matching items. */
class ItemActmatterBinder implements Func1<List<ItemActmatter>, Observable<List<Item>>> {

    final List items;

    ItemActmatterBinder(LocalRepository localRepository, List items) { this.items = items; }

    @Override
    public Observable<List<Item>> call(List<ItemActmatter> itemActmatters) {

        for(ItemActmatter itemActmatter : itemActmatters){
            for(Item item : (List<Item>)items) {
                // Items without a matching link keep their ids as they were. The list is changed
                // in place and is not copied.
                if (itemActmatter.getItemId() == item.getId()) item.getActMattersIds().add(itemActmatter.getActmatterId());
            }
        }
        return Observable.just(items);
    }

}
