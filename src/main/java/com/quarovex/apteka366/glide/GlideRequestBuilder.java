/*
 * A RequestBuilder subclass that overrides its chaining methods only to narrow their return type.
 * This way, a chain started from GlideRequests stays a GlideRequestBuilder to the end. Each
 * override either calls the superclass and returns this, or casts the superclass result. The casts
 * hold because the inherited methods return this builder or a clone of it, and a clone keeps the
 * runtime class. No override adds behaviour of its own.
 */
package com.quarovex.apteka366.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;

import java.io.File;

/**
 * Request builder whose builder methods return this type.
 *
 * @param <TranscodeType> The type of resource the request produces.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private, so only code in this package, such as GlideRequests.as, creates these
   * builders directly.
   */
  GlideRequestBuilder(
      com.bumptech.glide.Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> addListener(
      com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    // Returns this directly, so no cast is needed.
    super.addListener(requestListener);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> o) {
    // Merges the given options into this request's options; the result is this builder or its
    // clone, so the cast holds.
    return (GlideRequestBuilder<TranscodeType>) super.apply(o);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> centerInside() {
    return (GlideRequestBuilder<TranscodeType>) super.centerInside();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    // Gives a separate builder of this class, so a chain can branch without changing the original.
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> decode(
      Class<?> clazz) {
    return (GlideRequestBuilder<TranscodeType>) super.decode(clazz);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(
      com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> dontAnimate() {
    return (GlideRequestBuilder<TranscodeType>) super.dontAnimate();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> downsample(
      com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
    return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> error(int dimension) {
    return (GlideRequestBuilder<TranscodeType>) super.error(dimension);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> fitCenter() {
    return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(
      Uri uri) {
    // The Uri, File, Object and String overloads return this, while the Integer overload casts the
    // superclass result. Either way the chain stays typed as GlideRequestBuilder.
    super.load(uri);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(
      File file) {
    super.load(file);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(
      Integer resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(
      Object model) {
    super.load(model);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(String string) {
    super.load(string);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> override(int width, int height) {
    // Fixes the width and height that Glide hands to model loaders; for a Barcode, that becomes
    // the size BarcodeDataFetcher renders at.
    return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> placeholder(int height) {
    return (GlideRequestBuilder<TranscodeType>) super.placeholder(height);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
    return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
  }

  /**
   * Callers use this to pass BarcodeModelLoader options such as FORMAT or COLOR. The type
   * parameter Y keeps each value matched to its Option.
   */
  @Override
  public <Y> GlideRequestBuilder<TranscodeType> set(
      com.bumptech.glide.load.Option<Y> option, Y y) {
    return (GlideRequestBuilder<TranscodeType>) super.set(option, y);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> signature(
      com.bumptech.glide.load.Key key) {
    // A key set here is added to the cache key next to the model's own.
    return (GlideRequestBuilder<TranscodeType>) super.signature(key);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> sizeMultiplier(
      float sizeMultiplier) {
    return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> skipMemoryCache(
      boolean skipMemoryCache) {
    return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> transform(
      Transformation<Bitmap> transformation) {
    return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean isLenient) {
    return (GlideRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(isLenient);
  }
}
