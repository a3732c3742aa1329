package com.quarovex.apteka366.glide;

import com.bumptech.glide.load.i_2;
import com.bumptech.glide.load.o.n;
import com.bumptech.glide.load.o.o;
import com.bumptech.glide.load.o.r;
import com.quarovex.apteka366.repository.model.Barcode;

import java.nio.IntBuffer;

/**
 * Loads {@link Barcode} models as buffers of rendered pixels.
 */
public class BarcodeModelLoader implements n<Barcode, IntBuffer> {
    /**
     * Request options that callers may set; the defaults are CODE_128, opaque black, text size 42
     * and padding 42.
     */
    public static final com.bumptech.glide.load.h_2<g.d.d.a> FORMAT =
            com.bumptech.glide.load.h_2.f("barcode_format", g.d.d.a.CODE_128);
    public static final com.bumptech.glide.load.h_2<Integer> COLOR =
            com.bumptech.glide.load.h_2.f("barcode_color", 0xFF000000);
    public static final com.bumptech.glide.load.h_2<Integer> TEXT_SIZE =
            com.bumptech.glide.load.h_2.f("barcode_text_size", 42);
    public static final com.bumptech.glide.load.h_2<Integer> TEXT_PADDING =
            com.bumptech.glide.load.h_2.f("barcode_text_padding", 42);

    /**
     * The factory for {@link BarcodeModelLoader}s.
     */
    public static class Factory implements o<Barcode, IntBuffer> {

        public Factory() {
        }

        @Override
        public n<Barcode, IntBuffer> c(r multiFactory) {
            return new BarcodeModelLoader();
        }

        @Override
        public void a() {

        }
    }

    @Override
    public n.a<IntBuffer> b(Barcode model, int width, int height,
                                              i_2 options) {
        // The model itself is the cache key, so equal Barcode models share cached results.
        return new n.a<>(new com.bumptech.glide.s.c(model), new BarcodeDataFetcher(model, width, height, options));
    }

    /**
     * Accepts every Barcode model.
     */
    @Override
    public boolean a(Barcode model) {
        return true;
    }
}
