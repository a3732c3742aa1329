package com.quarovex.apteka366.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.i_2;
import com.quarovex.apteka366.repository.model.Barcode;

import java.nio.IntBuffer;

/**
 * Registers barcode loading: a Barcode model is rendered to an IntBuffer of pixels, which is then
 * decoded into a Bitmap.
 */
public final class ApplicationGlideModule extends com.bumptech.glide.p.a {
    @Override
    public void a(Context context, com.bumptech.glide.d_2 glide, i_2 registry) {
        registry.d(Barcode.class, IntBuffer.class, new BarcodeModelLoader.Factory());
        // The decoder shares Glide's bitmap pool for releasing the bitmaps it produces.
        registry.e(
                Bitmap.class.getSimpleName(),
                IntBuffer.class,
                Bitmap.class,
                new BarcodeBitmapDecoder(glide.f())
        );
    }
}
