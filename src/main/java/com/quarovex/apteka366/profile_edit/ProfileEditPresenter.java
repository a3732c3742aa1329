/*
 * Presenter contract for the profile form: load, save and sign out. loadProfile and saveProfile
 * take the fragment's token, which is null outside the token flow.
 */
package com.quarovex.apteka366.profile_edit;

import com.quarovex.apteka366.BasePresenter;

public interface ProfileEditPresenter extends BasePresenter {

    void signOut();

    /**
     * birthdate is in whole seconds or null, and gender is "male" or "female" as the fragment
     * sends it.
     */
    void saveProfile(String name, String middleName, String gender, String phone, String extraPhone, Long birthdate, boolean newsAgreement, String token);

    void loadProfile(String token);
}
