/*
 * Base for titled fragments that show one value text bound from the value id; each subclass must
 * override getLayoutId, as the base version throws.
 */
package com.quarovex.apteka366.item_details.description;

import android.widget.TextView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;

public abstract class PropertyFragment extends BaseTitledFragment {

    @BindView(R.id.value)
    TextView value;


    protected int getLayoutId() {
        throw new AbstractMethodError();
    }

}
