/*
 * A RequestManager that creates GlideRequestBuilder instead of a plain RequestBuilder and keeps
 * its default options as GlideRequestOptions. The narrowing casts below rely on the inherited
 * methods building their requests through the overridden as().
 */
package com.quarovex.apteka366.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

/**
 * Request manager that creates {@link GlideRequestBuilder}s and applies {@link GlideRequestOptions}.
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
          RequestManagerTreeNode requestTracker, Context context) {
    super(glide, lifecycle, requestTracker, context);
  }

  @Override
  protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
    // Options that are already GlideRequestOptions are kept as given. Any other RequestOptions are
    // copied through apply into a new GlideRequestOptions, so options stored through here always
    // have that type.
    if (options instanceof GlideRequestOptions) {
      super.setRequestOptions(options);
    } else {
      super.setRequestOptions(new GlideRequestOptions().apply(options));
    }
  }

  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
    // Every builder made here carries this manager's glide instance and context, and this manager
    // as its parent.
    return new GlideRequestBuilder<ResourceType>(glide, this, resourceClass, context);
  }

  @Override
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequestBuilder<File> asFile() {
    return (GlideRequestBuilder<File>) super.asFile();
  }

  @Override
  public GlideRequestBuilder<Drawable> load(String string) {
    return (GlideRequestBuilder<Drawable>) super.load(string);
  }

  /**
   * These two are separate names that only delegate to the inherited load(Integer) and load(File)
   * and cast the result.
   */
  public GlideRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
    return (GlideRequestBuilder<Drawable>) super.load(resourceId);
  }

  public GlideRequestBuilder<Drawable> loadFile(File file) {
    return (GlideRequestBuilder<Drawable>) super.load(file);
  }
}
