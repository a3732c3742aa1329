/*
 * A feedback form run by a FeedbackPresenter. The presenter loads the subjects, the situations,
 * the client and any kept photo into this view and sends the form. The fragment handles the
 * spinners, which fields are shown, the checks and the activity results. Choosing a subject shows
 * the situation row and asks for that subject's situations; choosing a situation shows only the
 * fields its flags ask for. storeId comes from the arguments or the store chooser, and the order
 * number from the order chooser. All other results go to the presenter for the photo. presenter
 * must be set through attachView before onResume, or restart throws.
 */
package com.quarovex.apteka366.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.BaseTitledFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.Presenter;
import com.quarovex.apteka366.PresenterProvider;
import com.quarovex.apteka366.data.AppModule;
import com.quarovex.apteka366.orders.OrdersChooseActivity;
import com.quarovex.apteka366.repository.model.Client;
import com.quarovex.apteka366.repository.model.FeedbackSituation;
import com.quarovex.apteka366.repository.model.FeedbackSubject;
import com.quarovex.apteka366.repository.model.Store;
import com.quarovex.apteka366.rx.DialogObservables;
import com.quarovex.apteka366.stores.StoreChooseActivity;
import com.quarovex.apteka366.ui2.ErrorHandler;
import com.quarovex.apteka366.ui2.FieldValidator;
import com.quarovex.apteka366.ui2.InputErrorWatcher;
import com.quarovex.apteka366.ui2.PhoneFormatter;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Feedback form: a subject and, where the subject asks for one, a situation whose flags show the
 * order number, bonus card and store fields; a comment, an optional photo and the contacts.
 */
public class FeedbackFragment extends BaseTitledFragment implements FeedbackView, PresenterProvider,
        AdapterView.OnItemSelectedListener {

    /**
     * Set only by newInstanceForStore.
     */
    private static final String ARGS_STORE_ID = "args_store_id";
    /**
     * When the form is opened another way this key is absent, getFloat returns 0, and the
     * request's rating is 0.
     */
    private static final String ARGS_RATING = "args_rating";
    /**
     * The presenter copies a picked image for request 1 only; a camera shot is already written to
     * the file.
     */
    private static final int REQUEST_GALLERY = 1;
    /**
     * Also used as the permission request code, so a grant in onRequestPermissionsResult runs
     * takePhoto again.
     */
    private static final int REQUEST_CAMERA = 2;
    /**
     * onActivityResult checks these two request codes first and hands every other result to the
     * presenter.
     */
    private static final int REQUEST_STORE = 303;
    private static final int REQUEST_ORDER = 302;

    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.theme_label) TextView themeLabel;
    @BindView(R.id.theme) Spinner themeSpinner;
    @BindView(R.id.situation_label) TextView situationLabel;
    @BindView(R.id.situation) Spinner situationSpinner;
    @BindView(R.id.situation_layout) ConstraintLayout situationLayout;
    @BindView(R.id.situation_input) TextView situationInput;
    @BindView(R.id.comment) EditText comment;
    @BindView(R.id.comment_input) TextView commentInput;
    @BindView(R.id.photo_layout) LinearLayout photoLayout;
    @BindView(R.id.add_photo) TextView addPhoto;
    @BindView(R.id.del_photo) TextView delPhoto;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.orderIdLayout) ConstraintLayout orderIdLayout;
    @BindView(R.id.order_label) TextView orderLabel;
    @BindView(R.id.order_id) TextView displayOrderId;
    @BindView(R.id.card_label) TextView cardLabel;
    @BindView(R.id.card) EditText card;
    @BindView(R.id.store_label) TextView storeLabel;
    @BindView(R.id.store_layout) ConstraintLayout store;
    @BindView(R.id.store_name) TextView storeName;
    @BindView(R.id.store_address) TextView storeAddress;
    @BindView(R.id.name) EditText name;
    @BindView(R.id.name_input) TextInputLayout nameInput;
    @BindView(R.id.email) EditText email;
    @BindView(R.id.email_input) TextInputLayout emailInput;
    @BindView(R.id.phone) EditText phoneView;
    @BindView(R.id.phone_input) TextInputLayout phoneInput;
    @BindView(R.id.confirm) Button rate;

    private FeedbackPresenter presenter;
    private FeedbackSubjectAdapter subjectAdapter;
    private FeedbackSituationAdapter situationAdapter;
    /**
     * Sent as the request's uuid, so one form gives one feedback on the server.
     */
    private final String uuid = UUID.randomUUID().toString();
    /**
     * 0 means no store was chosen, and the request then sends -1.
     */
    private long storeId;

    public static BaseTitledFragment newInstanceForStore(long storeId) {
        Bundle args = new Bundle();
        args.putLong(ARGS_STORE_ID, storeId);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opened after a low app rating; the rating goes with the feedback as its type.
     */
    public static BaseTitledFragment newInstanceFromRate(boolean fromRate, float rating) {
        Bundle args = new Bundle();
        // When fromRate is false the stored rating is 0 whatever was passed: (false, 2.0f) stores
        // 0.
        args.putFloat(ARGS_RATING, fromRate ? rating : 0);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getTitleText(Context context, int position) {
        return context.getString(R.string.title_feedback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void attachView(FeedbackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The argument is read only while storeId is unset, so a store picked in the chooser is
        // not replaced when the view is built again.
        if (storeId == 0) storeId = getArguments().getLong(ARGS_STORE_ID);
        subjectAdapter = new FeedbackSubjectAdapter(getActivity(), R.layout.feedback_spinner_item);
        themeSpinner.setAdapter(subjectAdapter);
        // One listener serves both spinners, and onItemSelected tells them apart by parent.
        themeSpinner.setOnItemSelectedListener(this);
        situationAdapter = new FeedbackSituationAdapter(getActivity(), R.layout.feedback_spinner_item);
        situationSpinner.setAdapter(situationAdapter);
        situationSpinner.setOnItemSelectedListener(this);

        store.setOnClickListener(v -> StoreChooseActivity.startForResult(this, REQUEST_STORE));
        orderIdLayout.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), OrdersChooseActivity.class), REQUEST_ORDER));
        rate.setOnClickListener(v -> submitForm());
        name.addTextChangedListener(new InputErrorWatcher(nameInput));
        email.addTextChangedListener(new InputErrorWatcher(emailInput));
        phoneView.addTextChangedListener(new InputErrorWatcher(phoneInput));
        // Both watchers run on every edit of the phone field, in the order they were added.
        phoneView.addTextChangedListener(new PhoneFormatter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // restart() shows a kept photo and loads the client and the subjects.
        presenter.restart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here pairs with restart in onResume, so each time the screen is visible it has
        // one set of loads.
        presenter.unsubscribe();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == themeSpinner) {
            FeedbackSubject subject = subjectAdapter.getItem(position);
            situationLayout.setVisibility(subject.isRequiresSituationId() ? View.VISIBLE : View.GONE);
            // Passing null hides the order, card and store fields until a situation is chosen
            // under the new subject.
            showSituationFields(null);
            // showSituations later selects the placeholder at 0. That selection comes back through
            // the else branch with all flags false, so those fields stay hidden.
            if (subject.isRequiresSituationId()) presenter.loadSituations(subject.getId());
        } else {
            // Any situation choice, the placeholder included, sets the fields from its flags.
            showSituationFields(situationAdapter.getItem(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The situation's flags say which of the order, card and store fields it needs.
     */
    private void showSituationFields(FeedbackSituation situation) {
        // A null situation counts as needing nothing, so all three groups are hidden.
        boolean order = situation != null && situation.isRequiresOrderCode();
        boolean card = situation != null && situation.isRequiresCardNumber();
        boolean store = situation != null && situation.isRequiresStoreId();
        orderIdLayout.setVisibility(order ? View.VISIBLE : View.GONE);
        cardLabel.setVisibility(card ? View.VISIBLE : View.GONE);
        this.card.setVisibility(card ? View.VISIBLE : View.GONE);
        storeLabel.setVisibility(store ? View.VISIBLE : View.GONE);
        this.store.setVisibility(store ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSubjects(List<FeedbackSubject> subjects) {
        subjectAdapter.clear();
        subjectAdapter.addAll(subjects);
    }

    /**
     * A placeholder row goes first; the adapter greys it out and keeps it from being picked.
     */
    @Override
    public void showSituations(List<FeedbackSituation> situations) {
        situationAdapter.clear();
        // The placeholder has id -1 and all flags false. submitForm treats position 0 as no
        // situation.
        situationAdapter.add(new FeedbackSituation(-1, getString(R.string.hint_feedback_situation), -1, false, false, false));
        situationAdapter.addAll(situations);
        // Selecting 0 puts the placeholder back after every reload of the list.
        situationSpinner.setSelection(0);
    }

    /**
     * Fields are checked in order and checking stops at the first invalid one.
     */
    private void submitForm() {
        // If no subjects are loaded there is no selection, and the tap does nothing.
        FeedbackSubject subject = (FeedbackSubject) themeSpinner.getSelectedItem();
        if (subject == null) return;
        // Position 0 is the placeholder, so only a real choice under a subject that needs a
        // situation counts. Under any other subject the situation is null.
        FeedbackSituation situation = situationSpinner.getSelectedItemPosition() > 0 && subject.isRequiresSituationId()
                ? (FeedbackSituation) situationSpinner.getSelectedItem() : null;
        // Example: the subject needs a situation and the placeholder is selected, so check is
        // false, the situation hint shows and the form scrolls up to it.
        boolean check = situation != null || !subject.isRequiresSituationId();
        situationInput.setVisibility(check ? View.GONE : View.VISIBLE);
        if (!check) scrollView.smoothScrollTo(0, situationLayout.getTop());
        if (check) {
            // The comment is trimmed first, so a comment of only spaces fails.
            check = !TextUtils.isEmpty(comment.getText().toString().trim());
            commentInput.setVisibility(check ? View.GONE : View.VISIBLE);
            if (!check) comment.requestFocus();
        }
        // The order and card fields are checked only when the chosen situation asks for them.
        if (check && situation != null && situation.isRequiresOrderCode()) check = validateRequired(displayOrderId);
        if (check && situation != null && situation.isRequiresCardNumber()) check = validateRequired(card);
        // The store is checked by storeId, not by a text field, so a toast is shown instead of an
        // error on a field.
        if (check && situation != null && situation.isRequiresStoreId() && storeId == 0) {
            check = false;
            Toast.makeText(getActivity(), R.string.hint_feedback_store, Toast.LENGTH_SHORT).show();
        }
        // Each validator gets the field, its layout and a focus action, and a false result ends
        // the chain.
        if (check) check = FieldValidator.validateName(name, nameInput, name::requestFocus);
        if (check) check = FieldValidator.validateEmail(email, emailInput, email::requestFocus);
        if (check) check = FieldValidator.validatePhone(phoneView, phoneInput, phoneView::requestFocus);
        // The rating is rounded to the nearest int, so 2.6 gives 3 and an absent rating gives 0.
        // The order and card values are sent only while their fields are visible, so a field
        // hidden by a later situation sends null even if text was typed into it.
        if (!check) return;
        // -1 and null leave a field out of the request.
        presenter.sendFeedback(uuid, Math.round(getArguments().getFloat(ARGS_RATING)), subject.getId(),
                situation == null ? -1L : situation.getId(), comment.getText().toString(),
                name.getText().toString(), phoneView.getText().toString(), email.getText().toString(),
                orderIdLayout.getVisibility() == View.VISIBLE ? displayOrderId.getText().toString() : null,
                storeId == 0 ? -1 : storeId,
                card.getVisibility() == View.VISIBLE ? card.getText().toString() : null);
    }

    private boolean validateRequired(TextView field) {
        // Text that is blank after trimming counts as empty. The error is set on the field itself
        // and focus moves there.
        if (TextUtils.isEmpty(field.getText().toString().trim())) {
            field.setError(getString(R.string.error_field_required));
            field.requestFocus();
            return false;
        }
        return true;
    }

    @OnClick(R.id.add_photo)
    void onPhotoClick() {
        new AlertDialog.Builder(requireActivity())
                .setItems(new CharSequence[]{getString(R.string.button_feedback_take_photo),
                        getString(R.string.button_feedback_pick_photo)}, (dialog, which) -> {
                    // Item 0 is the camera and item 1 the gallery, in the order of the array
                    // above.
                    if (which == 0) {
                        takePhoto();
                    } else {
                        // The picker may offer any image type; the presenter copies the picked
                        // image when it handles REQUEST_GALLERY.
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                    }
                })
                .show();
    }

    /**
     * The camera writes straight into feedback.jpg, which it reaches through the file provider.
     */
    private void takePhoto() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // No photo is taken now; onRequestPermissionsResult calls this method again once the
            // permission is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        // The file name never changes, so each new shot overwrites the last one.
        File photo = AppModule.provideFileManager(requireActivity()).getFile("feedback.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a file provider declared for the app, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireActivity(),
                "com.quarovex.apteka366.fileprovider", photo));
        // Lets the camera app write to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, or an empty result array, does nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @OnClick(R.id.del_photo)
    void onPhotoDelete() {
        // The presenter drops its photo first, then the view goes back to the add button.
        presenter.deletePhoto();
        hidePhoto();
    }

    private void hidePhoto() {
        imageView.setVisibility(View.GONE);
        delPhoto.setVisibility(View.GONE);
        addPhoto.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // StoreChooseActivity answers with result 101 and the store in "extra_store",
        // OrdersChooseActivity with result 101 and the order's number in "displayId".
        if (requestCode == REQUEST_STORE && resultCode == 101 && data != null) {
            Store chosen = data.getParcelableExtra("extra_store");
            // A store chosen here replaces one passed in the arguments.
            storeId = chosen.getId();
            storeName.setText(chosen.getName());
            storeAddress.setText(chosen.getAddress());
        } else if (requestCode == REQUEST_ORDER && resultCode == 101 && data != null) {
            displayOrderId.setText(data.getStringExtra("displayId"));
        } else {
            // A store or order chooser that closes without result 101 also ends up here, along
            // with the camera and gallery results.
            presenter.handleImageResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showPhoto(File file) {
        imageView.setVisibility(View.VISIBLE);
        delPhoto.setVisibility(View.VISIBLE);
        addPhoto.setVisibility(View.GONE);
        // The file name never changes, so the caches would show the previous photo.
        Glide.with(imageView).load(file)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    @Override
    public void setLoading(boolean loading) {
        toggleProgress(loading);
    }

    @Override
    public void showPhotoError() {
        // The photo area goes back to its add state before the message is shown.
        hidePhoto();
        Toast.makeText(getActivity(), R.string.error_feedback_photo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoPhotoError() {
        Toast.makeText(getActivity(), R.string.error_feedback_no_photo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSuccess() {
        // navigateBack runs only when the message dialog emits.
        DialogObservables.showMessageRes(getActivity(), R.string.message_feedback_sent)
                .compose(bindToLifecycle())
                .subscribe(ok -> navigateBack());
    }

    @Override
    public void showError(Throwable e) {
        ErrorHandler.showErrorDialog(getActivity(), e);
    }

    /**
     * Only empty fields are filled, so edits survive the reload on each resume.
     */
    @Override
    public void showClient(Client client) {
        if (TextUtils.isEmpty(name.getText())) name.setText(client.getFirstName());
        if (TextUtils.isEmpty(email.getText())) email.setText(client.getEmail());
        if (TextUtils.isEmpty(phoneView.getText())) phoneView.setText(PhoneFormatter.format(client.getPhone()));
    }

    @Override
    public Presenter createPresenter(Context context) {
        // Each call builds a new presenter over the repository and the file manager from this
        // context, with this fragment as its view.
        return new FeedbackPresenterImpl(this, AppModule.provideRepository(context), AppModule.provideFileManager(context));
    }
}
