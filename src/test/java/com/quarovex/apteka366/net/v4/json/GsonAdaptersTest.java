/*
 * Checks the custom Gson adapters for grouped lists, the client and dates. The groups tests parse
 * list responses into typed containers through generic TypeTokens and read back items, versions,
 * sublists and positions. The client test checks how null and missing keys map to defaults. The
 * date test checks that JSON dates are whole seconds in both directions.
 */
package com.quarovex.apteka366.net.v4.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quarovex.apteka366.api.response.FlatGroup;
import com.quarovex.apteka366.api.response.ItemGroup2;
import com.quarovex.apteka366.api.response.PositionedGroup;
import com.quarovex.apteka366.api.response.QuintSublistGroup;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.Country;
import com.quarovex.apteka366.repository.model.Item;
import com.quarovex.apteka366.repository.model.ItemActmatter;
import com.quarovex.apteka366.repository.model.ItemBarcode;
import com.quarovex.apteka366.repository.model.ItemCity;
import com.quarovex.apteka366.repository.model.ItemGroup;
import com.quarovex.apteka366.repository.model.ItemImage;
import com.quarovex.apteka366.repository.model.ItemSticker;

import org.junit.Test;

import java.util.Date;

public class GsonAdaptersTest {

    // Registered as ApiClient registers them.
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .registerTypeAdapter(Client.class, new ClientAdapter())
            .registerTypeHierarchyAdapter(ItemGroup2.class, new ItemGroup2Adapter())
            .create();

    @Test
    public void groupsReadTheirListSublistsInTypeOrderAndPosition() {
        // Sublists are positional, so the first inner array is barcodes, the second images and the
        // third groups; the JSON gives only three.
        QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker> items = gson.fromJson(
                "{\"list\": [{\"id\": 5, \"name\": \"Нурофен\", \"version\": 9}],"
                        + " \"sublists\": [[{\"item_id\": 5, \"barcode\": \"4600\"}], [], [{\"item_id\": 5, \"group_id\": 3}]]}",
                new TypeToken<QuintSublistGroup<Item, ItemBarcode, ItemImage, ItemGroup, ItemActmatter, ItemSticker>>() {
                }.getType());
        assertEquals(5, items.getItems().get(0).getId());
        // The last version comes from the listed item's version field, 9 here.
        assertEquals(Long.valueOf(9), items.getLastVersion());
        assertEquals("4600", ((ItemBarcode) items.getSublist(0).get(0)).getBarcode());
        assertTrue(items.getSublist(1).isEmpty());
        assertEquals(3, ((ItemGroup) items.getSublist(2).get(0)).getGroupId());
        // Index 4 has no array in the JSON, yet it reads as an empty list rather than failing.
        assertTrue(items.getSublist(4).isEmpty());

        // A positioned page carries its position, 750 here, next to the list.
        PositionedGroup<ItemCity> page = gson.fromJson("{\"list\": [{\"item_id\": 5, \"city_id\": 1, \"price\": 120.5}], \"position\": 750}",
                new TypeToken<PositionedGroup<ItemCity>>() {
                }.getType());
        assertEquals(750, page.getPosition());
        assertEquals(5, page.getItems().get(0).getItemId());

        // An empty object still gives a group, and it reports itself as empty.
        FlatGroup<Country> empty = gson.fromJson("{}", new TypeToken<FlatGroup<Country>>() {
        }.getType());
        assertTrue(empty.isEmpty());
    }

    @Test
    public void clientKeepsDefaultsForNullAndMissingKeysAndDatesAreSeconds() {
        // is_blocked and bonuses are explicit nulls, and email is missing entirely.
        Client client = gson.fromJson("{\"id\": 7, \"phone\": \"+79001234567\", \"is_blocked\": null, \"bonuses\": null,"
                + " \"birth_date\": 86400}", Client.class);
        assertEquals(7, client.getId());
        assertEquals("+79001234567", client.getPhone());
        // A null is_blocked leaves the false default, while a null bonuses stays null.
        assertFalse(client.isBlocked());
        assertNull(client.getBonuses());
        assertNull(client.getEmail());
        // birth_date is in seconds, so 86400 becomes 86,400,000 ms.
        assertEquals(86400000L, client.getBirthdateDate().getTime());

        // 1500000000 seconds reads as 1,500,000,000,000 ms.
        assertEquals(new Date(1500000000000L), gson.fromJson("1500000000", Date.class));
        // Writing truncates to whole seconds: 1,500,000,000,999 ms becomes 1500000000 and its 999
        // ms are dropped.
        assertEquals("1500000000", gson.toJson(new Date(1500000000999L)));
    }
}
