/*
 * View contract the profile presenter drives: progress, loaded data, load and save errors,
 * messages, a saved callback and navigation back.
 */
package com.quarovex.apteka366.profile_edit;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Client;

public interface ProfileEditView extends ViewAttacher<ProfileEditPresenter> {
    void showProgress(boolean progress);

    void showSaveError(Throwable throwable);

    void showProfile(Client client);

    void showLoadError(Throwable throwable);

    void showMessage(String message);

    void onProfileSaved();

    void navigateBack();
}
