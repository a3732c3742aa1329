/*
 * Delegates Glide's module hooks to the app's ApplicationGlideModule and gives GlideRequests as
 * the factory for request managers, so every request manager Glide builds has the app's request
 * type.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.quarovex.apteka366.glide.ApplicationGlideModule;
import com.quarovex.apteka366.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor would write for the app: Glide finds the app's module only
 * through it, and GlideApp's requests are made by its factory.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  /**
   * One module instance receives every delegated call, so options, components and the manifest
   * setting all come from the same object.
   */
  private final ApplicationGlideModule appGlideModule = new ApplicationGlideModule();

  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no other module class is excluded.
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // The constructor reference fits the factory's single method, so each request manager Glide
    // asks for is a new GlideRequests.
    return GlideRequests::new;
  }
}
