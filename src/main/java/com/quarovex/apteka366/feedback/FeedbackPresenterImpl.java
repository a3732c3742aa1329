/*
 * Drives the feedback screen: it loads subjects, situations and the client profile from the
 * repository, manages one photo file named feedback.jpg in the file manager's storage, and submits
 * the form. Repository calls run on the io scheduler and deliver their results to the view on the
 * main thread. Those subscriptions are collected in one CompositeSubscription, which unsubscribe
 * clears. restart restores any saved photo and starts the client and subject loads; loadSituations
 * is called later with the chosen subject id.
 */
package com.quarovex.apteka366.feedback;

import android.app.Activity;
import android.content.Intent;

import com.quarovex.apteka366.data.DataRepository;
import com.quarovex.apteka366.data.FileManager;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FeedbackPresenterImpl implements FeedbackPresenter {
    private final FeedbackView view;
    private final DataRepository repository;
    private final FileManager photoStorage;
    private final CompositeSubscription subscriptions;

    /**
     * Kept separately so that a reload can drop the previous request before starting a new one.
     */
    private Subscription subjectsSubscription;
    private Subscription situationsSubscription;

    FeedbackPresenterImpl(FeedbackView view, DataRepository repository, FileManager photoStorage) {
        this.view = view;
        this.photoStorage = photoStorage;
        this.view.attachView(this);
        this.repository = repository;
        subscriptions = new CompositeSubscription();
    }

    private void loadClient() {
        // Only the first session-state value is used. When no session is active the chain
        // completes empty and showClient is never called.
        Subscription subscription = repository.isSessionActive()
                .first()
                .flatMap(active -> {
                    if (active)
                        return repository.getClientProfile();
                    else
                        return Observable.empty();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showClient, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    private void loadSubjects() {
        // Removing the earlier subscription also unsubscribes it, so repeated restarts cannot
        // deliver an older subject list after a newer one.
        subscriptions.remove(subjectsSubscription);
        subjectsSubscription = repository.getFeedbackSubjects()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showSubjects, Throwable::printStackTrace);
        subscriptions.add(subjectsSubscription);
    }

    @Override
    public void checkPhoto() {
        File file = photoStorage.getFile("feedback.jpg");
        if (file != null && file.exists() && file.length() != 0) {
            if (file.delete()) {
                view.showPhotoError();
            }
        } else {
            view.showNoPhotoError();
        }
    }

    @Override
    public void deletePhoto() {
        // The result of delete is ignored; when no file is present, nothing happens.
        File photo = photoStorage.getFile("feedback.jpg");
        if (photo != null && photo.exists()) {
            photo.delete();
        }
    }

    @Override
    public void loadSituations(long subjectId) {
        // Same replace pattern as loadSubjects: choosing a new subject cancels a still-running
        // situation request for the previous subject.
        subscriptions.remove(situationsSubscription);
        situationsSubscription = repository.getFeedbackSituations(subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showSituations, Throwable::printStackTrace);
        subscriptions.add(situationsSubscription);
    }

    @Override
    public void handleImageResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            File photo = photoStorage.getFile("feedback.jpg");
            // Only request code 1 copies the picked content URI into feedback.jpg. Any other code
            // with RESULT_OK shows whatever file is already there.
            switch (requestCode) {
                case 1:
                    photoStorage.copyUriToFile(data.getData(), photo);
                    break;
            }
            view.showPhoto(photo);
        }
    }

    @Override
    public void setPurchaseDate(Date purchaseDate) {
        repository.setLastSync(purchaseDate);
    }


    @Override
    public void sendFeedback(String comment, int situation, long anketaId,
                             Long card, String fio, String email, String phone,
                             String pharmacyName, String pharmacyAddress,
                             long feedbackSubjectId, String purchaseDate) {
        view.setLoading(true);
        File photo = photoStorage.getFile("feedback.jpg");
        // A photo file that does not exist is sent as null, so the upload goes without an
        // attachment.
        if (photo != null && !photo.exists()) {
            photo = null;
        }
        repository.uploadFile(photo, comment, situation, anketaId, card, fio, email, phone,
                pharmacyName, pharmacyAddress, feedbackSubjectId, purchaseDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    view.setLoading(false);
                    view.showError(throwable);
                })
                .onErrorResumeNext(Observable.empty())
                .subscribe(feedback -> {
                    view.setLoading(false);
                    view.showSuccess();
                    deletePhoto();
                }, Throwable::printStackTrace);
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes all tracked requests but leaves the composite usable, so restart can
        // add new requests afterwards.
        subscriptions.clear();
    }

    public void restorePhoto() {
        File photo = photoStorage.getFile("feedback.jpg");
        if (photo != null && photo.exists()) {
            // A zero-length file is reported as a photo error instead of being shown; a missing
            // file produces no call at all.
            if (photo.length() > 0) {
                view.showPhoto(photo);
            } else {
                view.showPhotoError();
            }
        }
    }

    @Override
    public void restart() {
        restorePhoto();
        loadClient();
        loadSubjects();
    }
}
