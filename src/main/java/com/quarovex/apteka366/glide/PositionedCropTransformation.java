/*
 * Glide bitmap transformation that scales an image to cover the requested size and crops what does
 * not fit, using two focus fractions to pick the visible part. transform passes the pool, the
 * source and the target size to cropToFocus. cropToFocus builds a scale-and-translate matrix and
 * draws through drawWithMatrix into a bitmap taken from the pool. The cache key, equals and
 * hashCode are fixed constants shared by every instance.
 */
package com.quarovex.apteka366.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class PositionedCropTransformation extends BitmapTransformation {

    /**
     * Constant bytes fed into the disk cache digest, built once for the class.
     */
    private static final byte[] ID = ("PositionedCropTransformation" + ".com.bumptech.glide.load.resource.bitmap" + "." + "x:" + 0 + ".y:" + 0).getBytes
            (Key.CHARSET);
    private float focusX = 0.5f; // Horizontal center
    private float focusY = 0.5f; // Vertical center

    public PositionedCropTransformation(float cropX, float cropY) {
        focusX = cropX;
        focusY = cropY;
    }

    /**
     * Draws while holding Glide's shared bitmap drawing lock. The lock is released in finally so a
     * failing draw cannot leave it held, and detaching the canvas afterwards drops its reference
     * to the destination.
     */
    private static void drawWithMatrix(Bitmap source, Bitmap destination, Matrix matrix) {
        TransformationUtils.getBitmapDrawableLock().lock();
        try {
            Canvas canvas = new Canvas(destination);
            canvas.drawBitmap(source, matrix, new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.setBitmap(null);
        } finally {
            TransformationUtils.getBitmapDrawableLock().unlock();
        }
    }

    // Scales the source to cover the target size and shifts the overflow by the focus fractions.
    private static Bitmap cropToFocus(BitmapPool pool, Bitmap source, int width, int height, float focusX, float
            focusY) {
        // A source that already matches the target size is returned unchanged, and no pooled
        // bitmap is taken.
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }

        float scale;
        float dx;
        float dy;
        Matrix m = new Matrix();
        // Compares aspect ratios by cross-multiplying instead of dividing. Example: a 200x100
        // source into 100x100 gives 20000 > 10000, so height sets scale 1.0 and dx = (100 - 200) *
        // 0.5 = -50, which moves half of the 100 extra pixels off the left; focusX 0 keeps the
        // left edge and 1 keeps the right.
        if (source.getWidth() * height > width * source.getHeight()) {
            scale = (float) height / source.getHeight();
            dx = (width - source.getWidth() * scale) * focusX;
            dy = 0;
        } else {
            scale = (float) width / source.getWidth();
            dx = 0;
            dy = (height - source.getHeight() * scale) * focusY;
        }

        m.setScale(scale, scale);
        // Offsets become whole pixels by adding 0.5 and truncating.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        Bitmap safeBitmap = pool.get(width, height, getSafeConfig(source));
        TransformationUtils.setAlpha(source, safeBitmap);
        drawWithMatrix(source, safeBitmap, m);

        return safeBitmap;
    }

    /**
     * getConfig() can return null, and then the pooled bitmap uses ARGB_8888.
     */
    private static Bitmap.Config getSafeConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int
            outWidth, int outHeight) {
        return cropToFocus(pool, toTransform, outWidth, outHeight, focusX, focusY);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PositionedCropTransformation;
    }

    @Override
    public int hashCode() {
        return -2082328327;
    }

}
