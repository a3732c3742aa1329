/*
 * Actions the feedback screen asks of its presenter: checking and removing the photo, loading
 * situations per subject, handling image-picker results, and submitting the form.
 */
package com.quarovex.apteka366.feedback;

import android.content.Intent;

import com.quarovex.apteka366.Presenter;

import java.util.Date;

public interface FeedbackPresenter extends Presenter {
    void checkPhoto();

    void deletePhoto();

    void loadSituations(long subjectId);

    void handleImageResult(int requestCode, int resultCode, Intent data);

    void setPurchaseDate(Date date);

    /**
     * All form fields go in one call. card is a boxed Long, so it may be null.
     */
    void sendFeedback(String comment, int situation, long anketaId,
                      Long card, String fio, String email, String phone,
                      String pharmacyName, String pharmacyAddress, long subject_id, String phone_city);
}
