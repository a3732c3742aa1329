/*
 * Standalone request options that keep their own type through chained calls, so GlideRequests can
 * store them as its defaults. Every override calls the superclass. All of them except lock cast
 * the result, which is this object or a clone of this final class.
 */
package com.quarovex.apteka366.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Request options whose builder methods return this type.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

  @Override
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public GlideRequestOptions placeholder(int height) {
    return (GlideRequestOptions) super.placeholder(height);
  }

  @Override
  public GlideRequestOptions priority(com.bumptech.glide.Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  /**
   * Stores a typed Option value. For Barcode loads these are the BarcodeModelLoader options, which
   * are memory-only and stay out of the disk cache key.
   */
  @Override
  public <Y> GlideRequestOptions set(
      com.bumptech.glide.load.Option<Y> option, Y y) {
    return (GlideRequestOptions) super.set(option, y);
  }

  @Override
  public GlideRequestOptions signature(
      com.bumptech.glide.load.Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

  @Override
  public GlideRequestOptions sizeMultiplier(
      float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideRequestOptions skipMemoryCache(
      boolean skipMemoryCache) {
    return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  public GlideRequestOptions transform(
      Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean isLenient) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(isLenient);
  }

  @Override
  public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> o) {
    // Merges another options object into this one; GlideRequests relies on this to turn plain
    // RequestOptions into this type.
    return (GlideRequestOptions) super.apply(o);
  }

  @Override
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  @Override
  public GlideRequestOptions clone() {
    // The copy keeps this final class, so the cast cannot fail, and changes to the copy leave the
    // original untouched.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions decode(Class<?> clazz) {
    return (GlideRequestOptions) super.decode(clazz);
  }

  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  @Override
  public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  public GlideRequestOptions error(int dimension) {
    return (GlideRequestOptions) super.error(dimension);
  }

  @Override
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  @Override
  public GlideRequestOptions lock() {
    // Calls the superclass for its locking effect and returns this instead of casting the result.
    super.lock();
    return this;
  }

  @Override
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions) super.optionalCircleCrop();
  }
}
