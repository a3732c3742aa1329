package com.quarovex.apteka366.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.j_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.load.l_2;

import java.io.File;

/**
 * Request builder whose builder methods return this type.
 *
 * @param <TranscodeType> The type of resource the request produces.
 */
public class GlideRequestBuilder<TranscodeType> extends j_2<TranscodeType> implements Cloneable {

  GlideRequestBuilder(
      com.bumptech.glide.d_2 glide,
      k_2 requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> j0(
      com.bumptech.glide.r.g_2<TranscodeType> requestListener) {
    // The superclass returns the same builder, so returning this is equivalent.
    super.j0(requestListener);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.r.a<?> o) {
    return (GlideRequestBuilder<TranscodeType>) super.a(o);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> d() {
    return (GlideRequestBuilder<TranscodeType>) super.d();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> f(
      Class<?> clazz) {
    return (GlideRequestBuilder<TranscodeType>) super.f(clazz);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> g(
      com.bumptech.glide.load.n.j_2 strategy) {
    return (GlideRequestBuilder<TranscodeType>) super.g(strategy);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> h() {
    return (GlideRequestBuilder<TranscodeType>) super.h();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> i(
      com.bumptech.glide.load.p.c.j_2 strategy) {
    return (GlideRequestBuilder<TranscodeType>) super.i(strategy);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> j(int dimension) {
    return (GlideRequestBuilder<TranscodeType>) super.j(dimension);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> k() {
    return (GlideRequestBuilder<TranscodeType>) super.k();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> w0(
      Uri uri) {
    super.w0(uri);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> x0(
      File file) {
    super.x0(file);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> y0(
      Integer resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.y0(resourceId);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> z0(
      Object model) {
    super.z0(model);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> A0(String string) {
    super.A0(string);
    return this;
  }

  @Override
  public GlideRequestBuilder<TranscodeType> O() {
    return (GlideRequestBuilder<TranscodeType>) super.O();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> P() {
    return (GlideRequestBuilder<TranscodeType>) super.P();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> Q() {
    return (GlideRequestBuilder<TranscodeType>) super.Q();
  }

  @Override
  public GlideRequestBuilder<TranscodeType> T(int width, int height) {
    return (GlideRequestBuilder<TranscodeType>) super.T(width, height);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> U(int height) {
    return (GlideRequestBuilder<TranscodeType>) super.U(height);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> V(com.bumptech.glide.h_2 priority) {
    return (GlideRequestBuilder<TranscodeType>) super.V(priority);
  }

  @Override
  public <Y> GlideRequestBuilder<TranscodeType> a0(
      com.bumptech.glide.load.h_2<Y> option, Y y) {
    return (GlideRequestBuilder<TranscodeType>) super.a0(option, y);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> b0(
      com.bumptech.glide.load.g_2 key) {
    return (GlideRequestBuilder<TranscodeType>) super.b0(key);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> c0(
      float sizeMultiplier) {
    return (GlideRequestBuilder<TranscodeType>) super.c0(sizeMultiplier);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> d0(
      boolean skipMemoryCache) {
    return (GlideRequestBuilder<TranscodeType>) super.d0(skipMemoryCache);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> e0(
      l_2<Bitmap> transformation) {
    return (GlideRequestBuilder<TranscodeType>) super.e0(transformation);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> i0(boolean isLenient) {
    return (GlideRequestBuilder<TranscodeType>) super.i0(isLenient);
  }
}
