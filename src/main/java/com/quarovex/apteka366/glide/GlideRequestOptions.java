package com.quarovex.apteka366.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.l_2;
import com.bumptech.glide.load.n.j_2;

/**
 * Request options whose builder methods return this type.
 */
public final class GlideRequestOptions extends com.bumptech.glide.r.h_2 implements Cloneable {

  @Override
  public GlideRequestOptions T(int width, int height) {
    return (GlideRequestOptions) super.T(width, height);
  }

  @Override
  public GlideRequestOptions U(int height) {
    return (GlideRequestOptions) super.U(height);
  }

  @Override
  public GlideRequestOptions V(com.bumptech.glide.h_2 priority) {
    return (GlideRequestOptions) super.V(priority);
  }

  @Override
  public <Y> GlideRequestOptions a0(
      com.bumptech.glide.load.h_2<Y> option, Y y) {
    return (GlideRequestOptions) super.a0(option, y);
  }

  @Override
  public GlideRequestOptions b0(
      com.bumptech.glide.load.g_2 key) {
    return (GlideRequestOptions) super.b0(key);
  }

  @Override
  public GlideRequestOptions c0(
      float sizeMultiplier) {
    return (GlideRequestOptions) super.c0(sizeMultiplier);
  }

  @Override
  public GlideRequestOptions d0(
      boolean skipMemoryCache) {
    return (GlideRequestOptions) super.d0(skipMemoryCache);
  }

  @Override
  public GlideRequestOptions e0(
      l_2<Bitmap> transformation) {
    return (GlideRequestOptions) super.e0(transformation);
  }

  @Override
  public GlideRequestOptions i0(boolean isLenient) {
    return (GlideRequestOptions) super.i0(isLenient);
  }

  @Override
  public GlideRequestOptions a(com.bumptech.glide.r.a<?> o) {
    return (GlideRequestOptions) super.a(o);
  }

  @Override
  public GlideRequestOptions c() {
    return (GlideRequestOptions) super.c();
  }

  @Override
  public GlideRequestOptions d() {
    return (GlideRequestOptions) super.d();
  }

  @Override
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  public GlideRequestOptions f(Class<?> clazz) {
    return (GlideRequestOptions) super.f(clazz);
  }

  @Override
  public GlideRequestOptions g(j_2 strategy) {
    return (GlideRequestOptions) super.g(strategy);
  }

  @Override
  public GlideRequestOptions h() {
    return (GlideRequestOptions) super.h();
  }

  @Override
  public GlideRequestOptions i(com.bumptech.glide.load.p.c.j_2 strategy) {
    return (GlideRequestOptions) super.i(strategy);
  }

  @Override
  public GlideRequestOptions j(int dimension) {
    return (GlideRequestOptions) super.j(dimension);
  }

  @Override
  public GlideRequestOptions k() {
    return (GlideRequestOptions) super.k();
  }

  /**
   * Returns this directly because the superclass call changes this object in place.
   */
  @Override
  public GlideRequestOptions N() {
    super.N();
    return this;
  }

  @Override
  public GlideRequestOptions O() {
    return (GlideRequestOptions) super.O();
  }

  @Override
  public GlideRequestOptions P() {
    return (GlideRequestOptions) super.P();
  }

  @Override
  public GlideRequestOptions Q() {
    return (GlideRequestOptions) super.Q();
  }
}
