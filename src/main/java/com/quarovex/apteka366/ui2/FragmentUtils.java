package com.quarovex.apteka366.ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.o;

public class FragmentUtils {
    /**
     * Adds without the back stack, so back from this fragment leaves the activity.
     */
    public static void addFragment(i_2 fragmentManager, Fragment fragment, int containerId) {
        o transaction = fragmentManager.b();
        transaction.b(containerId, fragment);
        transaction.h();
    }
}
