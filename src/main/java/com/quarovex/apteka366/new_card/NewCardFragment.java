/*
 * Shows the two choices and, on a tap, replaces itself with AddCardFragment, forwarding the token
 * it received in its arguments.
 */
package com.quarovex.apteka366.new_card;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.add_card.AddCardFragment;

/**
 * Choice between binding an existing card (number and birth date) and getting a new virtual one
 * (birth date only); either opens AddCardFragment in its mode, on top of this screen.
 */
public class NewCardFragment extends BaseTitledFragment {

    /**
     * The token is kept in the arguments bundle, so it survives the fragment being recreated.
     */
    public static NewCardFragment newInstance(String token) {
        NewCardFragment fragment = new NewCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_token", token);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getTitleText(Context context, int position) {
        return context.getString(R.string.title_bonus_card);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_card;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // have_card means the client already owns a card (cardOwner true); new_card means one is
        // to be issued (false).
        view.findViewById(R.id.have_card).setOnClickListener(v -> showAddCard(true));
        view.findViewById(R.id.new_card).setOnClickListener(v -> showAddCard(false));
    }

    private void showAddCard(boolean cardOwner) {
        // The replace goes into the activity's contentFrame and onto the back stack, so back
        // returns to this choice. requireArguments reads the bundle that newInstance set.
        requireFragmentManager().beginTransaction()
                .replace(R.id.contentFrame, AddCardFragment.newInstance(cardOwner, requireArguments().getString("extra_token")))
                .addToBackStack(null)
                .commit();
    }
}
