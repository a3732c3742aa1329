/*
 * Welcome slide whose image is an app resource id, not a URL; it carries a title, a description,
 * padding and a crop flag, and can be passed between Android components as a Parcel.
 */
package com.quarovex.apteka366.repository.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Интро слайд из локального ресурса
 * */
public class LocalWelcomeSlide implements WelcomeSlide {

    private String title;

    private String description;

    private int imageResId;

    private Rect padding;

    private boolean crop;

    public LocalWelcomeSlide(String title, String description, int imageResId, Rect padding, boolean crop) {
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
        this.padding = padding;
        this.crop = crop;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescr() {
        return description;
    }

    @Override
    public int getImageResId() {
        return imageResId;
    }

    @Override
    public String getImageUrl() {
        // Always null because imageIsResource returns true, which points callers to getImageResId
        // instead.
        return null;
    }

    @Override
    public boolean imageIsResource() {
        return true;
    }

    @Override
    public Rect getPadding() {
        return padding;
    }

    @Override
    public boolean crop() {
        return crop;
    }

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected LocalWelcomeSlide(Parcel in) {
        title = in.readString();
        description = in.readString();
        imageResId = in.readInt();
        // Passes Rect's class loader so readValue can rebuild the Rect that writeValue stored, or
        // null if padding was null.
        padding = (Rect) in.readValue(Rect.class.getClassLoader());
        crop = (in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(imageResId);
        dest.writeValue(padding);
        // crop travels as a byte, 1 for true and 0 for false, matched by the != 0 test when
        // reading.
        dest.writeByte((byte) (crop ? 1 : 0));
    }

    /**
     * Android uses this creator to rebuild single slides and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<LocalWelcomeSlide> CREATOR = new Parcelable.Creator<LocalWelcomeSlide>() {
        @Override
        public LocalWelcomeSlide createFromParcel(Parcel in) {
            return new LocalWelcomeSlide(in);
        }

        @Override
        public LocalWelcomeSlide[] newArray(int size) {
            return new LocalWelcomeSlide[size];
        }
    };
}
