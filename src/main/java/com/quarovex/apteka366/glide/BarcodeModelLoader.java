/*
 * Connects Barcode models to Glide by pairing each one with a BarcodeDataFetcher that renders it
 * at the requested size. The fetcher reads the four options declared here. A request can override
 * them with set(); otherwise the defaults given here apply.
 */
package com.quarovex.apteka366.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.quarovex.apteka366.repository.model.Barcode;

import java.nio.IntBuffer;

/**
 * Loads {@link Barcode} models as buffers of rendered pixels.
 */
public class BarcodeModelLoader implements ModelLoader<Barcode, IntBuffer> {
    /**
     * Options made with Option.memory are left out of the disk cache key. An unset option falls
     * back to CODE_128, opaque black (0xFF000000), text size 42 or padding 42.
     */
    public static final com.bumptech.glide.load.Option<com.google.zxing.BarcodeFormat> FORMAT =
            com.bumptech.glide.load.Option.memory("barcode_format", com.google.zxing.BarcodeFormat.CODE_128);
    public static final com.bumptech.glide.load.Option<Integer> COLOR =
            com.bumptech.glide.load.Option.memory("barcode_color", 0xFF000000);
    public static final com.bumptech.glide.load.Option<Integer> TEXT_SIZE =
            com.bumptech.glide.load.Option.memory("barcode_text_size", 42);
    public static final com.bumptech.glide.load.Option<Integer> TEXT_PADDING =
            com.bumptech.glide.load.Option.memory("barcode_text_padding", 42);

    /**
     * The factory for {@link BarcodeModelLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<Barcode, IntBuffer> {

        /**
         * Each build returns a new loader that holds no state, so teardown has nothing to release.
         */
        public Factory() {
        }

        @Override
        public ModelLoader<Barcode, IntBuffer> build(MultiModelLoaderFactory multiFactory) {
            return new BarcodeModelLoader();
        }

        @Override
        public void teardown() {

        }
    }

    @Override
    public ModelLoader.LoadData<IntBuffer> buildLoadData(Barcode model, int width, int height,
                                              Options options) {
        // The Barcode itself is the cache key, so cache hits depend on Barcode's equals and
        // hashCode.
        return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(model), new BarcodeDataFetcher(model, width, height, options));
    }

    @Override
    public boolean handles(Barcode model) {
        // Accepts every Barcode model.
        return true;
    }
}
