package com.quarovex.apteka366.glide;

import androidx.fragment.app.Fragment;

/**
 * Entry point for typed Glide requests.
 */
public final class GlideApp {

  /**
   * Returns the typed request manager for the fragment; the cast relies on GlideRequests being the
   * manager type in use.
   */
  public static GlideRequests with(
      Fragment fragment
  ) {
    return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
  }
}
