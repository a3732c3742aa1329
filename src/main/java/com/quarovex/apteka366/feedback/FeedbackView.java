/*
 * The screen-side contract the feedback presenter calls back into. It receives subject, situation
 * and client data, the photo file, the loading state, and success or error outcomes, and it is
 * bound to its presenter through ViewAttacher.
 */
package com.quarovex.apteka366.feedback;

import com.quarovex.apteka366.ViewAttacher;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.FeedbackSituation;
import com.quarovex.apteka366.repository.model.FeedbackSubject;

import java.io.File;
import java.util.List;

public interface FeedbackView extends ViewAttacher<FeedbackPresenter> {
    void showSubjects(List<FeedbackSubject> subjects);

    void showSituations(List<FeedbackSituation> situations);

    void showPhoto(File file);

    void setLoading(boolean loading);

    void showPhotoError();

    void showNoPhotoError();

    void showSuccess();

    void showError(Throwable e);

    void showClient(Client client);

}
