/*
 * Forms the last step of the barcode pipeline: it copies the pixel buffer from BarcodeDataFetcher
 * into a new bitmap wrapped as a Glide resource.
 */
package com.quarovex.apteka366.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.nio.IntBuffer;

/**
 * Decodes buffers of ARGB pixels into {@link Bitmap}s.
 */
public class BarcodeBitmapDecoder implements ResourceDecoder<IntBuffer, Bitmap> {
    /**
     * Passed to BitmapResource so the bitmap can return to Glide's pool when the resource is
     * released.
     */
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    public BarcodeBitmapDecoder(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(IntBuffer source, int outWidth, int outHeight, Options options)
            throws IOException {
        // The backing array must hold at least outWidth * outHeight ints in row order; for
        // example, 400 by 100 needs 40,000. The fetcher meets this when it rendered at the same
        // width and height.
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(source.array(), 0, outWidth, 0, 0, outWidth, outHeight);
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public boolean handles(IntBuffer source, Options options) throws IOException {
        // Accepts every buffer without inspecting it.
        return true;
    }
}
