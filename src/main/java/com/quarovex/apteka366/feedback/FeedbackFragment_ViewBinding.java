/*
 * Connects FeedbackFragment's view fields to the views of an inflated layout, wires two click
 * handlers, and later clears all of it. The constructor looks up every view by id in source and
 * casts each one to its field's type, so the layout must contain all of them. The add-photo and
 * delete-photo views also get debouncing listeners that call back into the fragment. unbind
 * reverses this once: it nulls every field it set, detaches both listeners, and throws on a second
 * call.
 */
package com.quarovex.apteka366.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private FeedbackFragment target;

  /**
   * addPhotoView and delPhotoView are kept so that unbind can remove the listeners set in the
   * constructor.
   */
  private View addPhotoView;

  private View delPhotoView;

  /**
   * Each lookup throws if the id is missing or the view has a different type. A layout change that
   * drops one of these ids therefore fails here, at binding time, rather than later.
   */
  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.themeLabel = Utils.findRequiredViewAsType(source, R.id.theme_label, "field 'themeLabel'", TextView.class);
    target.themeSpinner = Utils.findRequiredViewAsType(source, R.id.theme, "field 'themeSpinner'", Spinner.class);
    target.situationLabel = Utils.findRequiredViewAsType(source, R.id.situation_label, "field 'situationLabel'", TextView.class);
    target.situationSpinner = Utils.findRequiredViewAsType(source, R.id.situation, "field 'situationSpinner'", Spinner.class);
    target.situationLayout = Utils.findRequiredViewAsType(source, R.id.situation_layout, "field 'situationLayout'", ConstraintLayout.class);
    target.situationInput = Utils.findRequiredViewAsType(source, R.id.situation_input, "field 'situationInput'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", EditText.class);
    target.commentInput = Utils.findRequiredViewAsType(source, R.id.comment_input, "field 'commentInput'", TextView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photo_layout, "field 'photoLayout'", LinearLayout.class);
    View view;
    // Lookup and cast are done as two steps here because the raw view is also needed to attach the
    // click listener and to be remembered for unbind.
    view = Utils.findRequiredView(source, R.id.add_photo, "field 'addPhoto' and method 'onPhotoClick'");
    target.addPhoto = Utils.castView(view, R.id.add_photo, "field 'addPhoto'", TextView.class);
    addPhotoView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap leads to a
    // single onPhotoClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPhotoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.del_photo, "field 'delPhoto' and method 'onPhotoDelete'");
    target.delPhoto = Utils.castView(view, R.id.del_photo, "field 'delPhoto'", TextView.class);
    delPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPhotoDelete();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.orderIdLayout = Utils.findRequiredViewAsType(source, R.id.orderIdLayout, "field 'orderIdLayout'", ConstraintLayout.class);
    target.orderLabel = Utils.findRequiredViewAsType(source, R.id.order_label, "field 'orderLabel'", TextView.class);
    target.displayOrderId = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'displayOrderId'", TextView.class);
    target.cardLabel = Utils.findRequiredViewAsType(source, R.id.card_label, "field 'cardLabel'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", EditText.class);
    target.storeLabel = Utils.findRequiredViewAsType(source, R.id.store_label, "field 'storeLabel'", TextView.class);
    // The field store holds the whole store_layout container, not a text view; the store name and
    // address are bound separately below.
    target.store = Utils.findRequiredViewAsType(source, R.id.store_layout, "field 'store'", ConstraintLayout.class);
    target.storeName = Utils.findRequiredViewAsType(source, R.id.store_name, "field 'storeName'", TextView.class);
    target.storeAddress = Utils.findRequiredViewAsType(source, R.id.store_address, "field 'storeAddress'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", TextInputLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", TextInputLayout.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneView'", EditText.class);
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input, "field 'phoneInput'", TextInputLayout.class);
    // The field rate is bound to the button with id confirm.
    target.rate = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'rate'", Button.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.themeLabel = null;
    target.themeSpinner = null;
    target.situationLabel = null;
    target.situationSpinner = null;
    target.situationLayout = null;
    target.situationInput = null;
    target.comment = null;
    target.commentInput = null;
    target.photoLayout = null;
    target.addPhoto = null;
    target.delPhoto = null;
    target.imageView = null;
    target.orderIdLayout = null;
    target.orderLabel = null;
    target.displayOrderId = null;
    target.cardLabel = null;
    target.card = null;
    target.storeLabel = null;
    target.store = null;
    target.storeName = null;
    target.storeAddress = null;
    target.name = null;
    target.nameInput = null;
    target.email = null;
    target.emailInput = null;
    target.phoneView = null;
    target.phoneInput = null;
    target.rate = null;

    // Removing the listeners stops the views, which may outlive this binding, from holding the
    // anonymous listeners that reference the fragment.
    addPhotoView.setOnClickListener(null);
    addPhotoView = null;
    delPhotoView.setOnClickListener(null);
    delPhotoView = null;
  }
}
