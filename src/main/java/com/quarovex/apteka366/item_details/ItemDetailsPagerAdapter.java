/*
 * Supplies the two pages of an item's details screen: a description page and a list of analogues,
 * both for the same item id. The group names given to the constructor only reach the description
 * page. The FragmentStatePagerAdapter base creates the page fragments on demand and saves their
 * state.
 */
package com.quarovex.apteka366.item_details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quarovex.apteka366.R;
import com.quarovex.apteka366.analogues.ItemAnaloguesFragment;
import com.quarovex.apteka366.item_details.description.ItemDetailsFragment;

public class ItemDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final long itemId;

    private final String groupName;

    private final String rootGroup;

    public ItemDetailsPagerAdapter(Context context, FragmentManager fm, long itemId, String groupName, String rootGroup) {
        super(fm);
        this.context = context;
        this.itemId = itemId;
        this.groupName = groupName;
        this.rootGroup = rootGroup;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two cases handled by getPageTitle and getItem. Any other
        // position throws IllegalArgumentException.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.label_description);
            case 1:
                return context.getString(R.string.title_analogs);
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Passes a null title, so the description page's title argument is stored as null.
                return ItemDetailsFragment.newInstanceWithArgs(itemId, null, groupName, rootGroup);
            case 1:
                return ItemAnaloguesFragment.newInstance(itemId);
            default:
                throw new IllegalArgumentException();
        }
    }
}
