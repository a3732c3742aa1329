/*
 * Describes a parcelable welcome slide with a title, a description and an image. imageIsResource
 * chooses between the image URL and the drawable resource.
 */
package com.quarovex.apteka366.repository.model;

import android.graphics.Rect;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public interface WelcomeSlide extends Parcelable {

    String getTitle();

    String getDescr();

    /**
     * Unless overridden, a slide is not cropped and getPadding returns null.
     */
    default boolean crop() {
        return false;
    }

    String getImageUrl();

    @DrawableRes
    int getImageResId();

    boolean imageIsResource();

    default Rect getPadding() {
        return null;
    }
}
