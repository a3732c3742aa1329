package com.quarovex.apteka366.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.k_2;
import com.bumptech.glide.o.m_2;

import java.io.File;

/**
 * Request manager that creates {@link GlideRequestBuilder}s and applies {@link GlideRequestOptions}.
 */
public class GlideRequests extends k_2 {

  public GlideRequests(com.bumptech.glide.d_2 glide, com.bumptech.glide.o.h_2 lifecycle,
          m_2 requestTracker, Context context) {
    super(glide, lifecycle, requestTracker, context);
  }

  /**
   * Converts plain request options into GlideRequestOptions, so stored options always have the
   * narrowed type.
   */
  @Override
  protected void v(com.bumptech.glide.r.h_2 options) {
    if (options instanceof GlideRequestOptions) {
      super.v(options);
    } else {
      super.v(new GlideRequestOptions().a(options));
    }
  }

  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> c(Class<ResourceType> resourceClass) {
    // Builds the typed builder from the manager's own glide and context fields.
    return new GlideRequestBuilder<ResourceType>(a, this, resourceClass, b);
  }

  @Override
  public GlideRequestBuilder<Bitmap> d() {
    return (GlideRequestBuilder<Bitmap>) super.d();
  }

  @Override
  public GlideRequestBuilder<Drawable> k() {
    return (GlideRequestBuilder<Drawable>) super.k();
  }

  @Override
  public GlideRequestBuilder<File> m() {
    return (GlideRequestBuilder<File>) super.m();
  }

  @Override
  public GlideRequestBuilder<Drawable> s(String string) {
    return (GlideRequestBuilder<Drawable>) super.s(string);
  }

  /**
   * Same as loading a resource id, typed as GlideRequestBuilder.
   */
  public GlideRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
    return (GlideRequestBuilder<Drawable>) super.r(resourceId);
  }

  /**
   * Same as loading a file, typed as GlideRequestBuilder.
   */
  public GlideRequestBuilder<Drawable> loadFile(File file) {
    return (GlideRequestBuilder<Drawable>) super.q(file);
  }
}
