package com.quarovex.apteka366.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.i_2;
import com.bumptech.glide.load.j_2;
import com.bumptech.glide.load.n.v;

import java.io.IOException;
import java.nio.IntBuffer;

/**
 * Decodes buffers of ARGB pixels into {@link Bitmap}s.
 */
public class BarcodeBitmapDecoder implements j_2<IntBuffer, Bitmap> {
    private final com.bumptech.glide.load.n.a0.e_2 bitmapPool;

    public BarcodeBitmapDecoder(com.bumptech.glide.load.n.a0.e_2 bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    /**
     * Expects a buffer holding at least outWidth by outHeight pixels packed row by row, as the
     * fetcher produces for the same size.
     */
    @Override
    public v<Bitmap> b(IntBuffer source, int outWidth, int outHeight, i_2 options)
            throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // Reads the backing array directly, so the buffer must be array-backed, which
        // IntBuffer.wrap guarantees.
        bitmap.setPixels(source.array(), 0, outWidth, 0, 0, outWidth, outHeight);
        return com.bumptech.glide.load.p.c.d_2.e(bitmap, bitmapPool);
    }

    /**
     * Claims every IntBuffer, since only barcode pixels are routed here.
     */
    @Override
    public boolean a(IntBuffer source, i_2 options) throws IOException {
        return true;
    }
}
