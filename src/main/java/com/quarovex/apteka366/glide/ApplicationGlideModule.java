/*
 * Registers the barcode pipeline with Glide. BarcodeModelLoader renders a Barcode model into an
 * IntBuffer of ARGB pixels. BarcodeBitmapDecoder, appended to the bucket named by Bitmap's simple
 * name, turns that buffer into a Bitmap. append places both after Glide's built-in components.
 */
package com.quarovex.apteka366.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.quarovex.apteka366.repository.model.Barcode;

import java.nio.IntBuffer;

@GlideModule
public final class ApplicationGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        registry.append(Barcode.class, IntBuffer.class, new BarcodeModelLoader.Factory());
        registry.append(
                Bitmap.class.getSimpleName(),
                IntBuffer.class,
                Bitmap.class,
                new BarcodeBitmapDecoder(glide.getBitmapPool())
        );
    }
}
