/*
 * Shows one welcome slide. newInstance stores the WelcomeSlide in the arguments under
 * "args_slide", and onViewCreated reads it back once the base class has run. It then fills the
 * title and description, applies the slide's optional padding to the image, and loads the image
 * with Glide.
 */
package com.quarovex.apteka366.welcome;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.quarovex.apteka366.BaseToolbarFragment;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.glide.GlideApp;
import com.quarovex.apteka366.glide.GlideRequestBuilder;
import com.quarovex.apteka366.glide.GlideRequests;
import com.quarovex.apteka366.glide.PositionedCropTransformation;
import com.quarovex.apteka366.repository.model.WelcomeSlide;

public class WelcomePageFragment extends BaseToolbarFragment {
  @BindView(R.id.image)
  ImageView image;
  @BindView(R.id.title)
  TextView title;
  @BindView(R.id.descr)
  TextView description;

  public static WelcomePageFragment newInstance(WelcomeSlide slide) {
    WelcomePageFragment fragment = new WelcomePageFragment();
    Bundle args = new Bundle();
    args.putParcelable("args_slide", slide);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.welcome_page_fragment;
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    Bundle arguments = getArguments();
    // If there are no arguments or no slide, the views keep whatever the layout gives them.
    if (arguments != null) {
      WelcomeSlide slide = arguments.getParcelable("args_slide");
      if (slide != null) {
        title.setText(slide.getTitle());
        description.setText(slide.getDescr());
        Rect padding = slide.getPadding();
        if (padding != null) {
          image.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        // A request made through with(this) follows this fragment's lifecycle.
        GlideRequests requests = GlideApp.with(this);
        GlideRequestBuilder<Drawable> request;
        // imageIsResource picks the source, either a resource id or a URL. After that, crop()
        // chooses between PositionedCropTransformation with both arguments 0.0F and fitCenter, and
        // the result is loaded into image.
        if (slide.imageIsResource()) {
          request = requests.loadResourceId(slide.getImageResId());
        } else {
          request = requests.load(slide.getImageUrl());
        }
        (slide.crop() ? request.transform(new PositionedCropTransformation(0.0F, 0.0F)) : request.fitCenter()).into(image);
      }
    }
  }
}
