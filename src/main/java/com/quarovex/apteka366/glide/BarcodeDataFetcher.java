/*
 * Draws a Barcode in memory with ZXing and hands it to Glide as an IntBuffer of ARGB pixels.
 * loadData picks a ZXing writer from the FORMAT option and encodes the barcode number at the
 * requested size. Without under text, it maps the bit matrix straight to pixels. With under text,
 * it draws the text along the bottom edge and places the code rows above it. Colour, text size and
 * padding come from the options defined in BarcodeModelLoader, and BarcodeBitmapDecoder later
 * turns the buffer into a bitmap.
 */
package com.quarovex.apteka366.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.quarovex.apteka366.repository.model.Barcode;

import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.OneDimensionalCodeWriter;
import com.google.zxing.WriterException;

import java.nio.IntBuffer;

/**
 * Renders a {@link Barcode} into a buffer of ARGB pixels.
 */
public class BarcodeDataFetcher implements com.bumptech.glide.load.data.DataFetcher<IntBuffer> {
    private final Barcode barcode;
    /**
     * The target size in pixels, given by Glide through BarcodeModelLoader; both the bit matrix
     * and the output pixel array use it.
     */
    private final int width;
    private final int height;
    private final Options options;

    public BarcodeDataFetcher(Barcode barcode, int width, int height, Options options) {
        this.barcode = barcode;
        this.width = width;
        this.height = height;
        this.options = options;
    }

    /**
     * Reads the bitmap back into a row-major ARGB array whose stride equals the bitmap's width.
     */
    private int[] toPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    @Override
    public Class<IntBuffer> getDataClass() {
        return IntBuffer.class;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    @Override
    public void cancel() {
        // Rendering is synchronous, there is nothing to cancel.
    }

    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        // Reported as LOCAL because the image is generated on the device.
        return com.bumptech.glide.load.DataSource.LOCAL;
    }

    @Override
    public void loadData(com.bumptech.glide.Priority priority, com.bumptech.glide.load.data.DataFetcher.DataCallback<? super IntBuffer> callback) {
        com.google.zxing.common.BitMatrix bitMatrix;
        try {
            com.google.zxing.BarcodeFormat format = options.get(BarcodeModelLoader.FORMAT);
            OneDimensionalCodeWriter writer;
            // Only CODE_128, EAN_8 and EAN_13 get a writer. Any other format throws
            // IllegalArgumentException, which leaves loadData, because the catch below takes only
            // WriterException.
            switch (format) {

                case CODE_128:
                    writer = new com.google.zxing.oned.Code128Writer();
                    break;
                case EAN_8:
                    writer = new EAN8Writer();
                    break;
                case EAN_13:
                    writer = new EAN13Writer();
                    break;
                default:
                    throw new IllegalArgumentException(format + " not supported yet");

            }
            bitMatrix = writer.encode(barcode.getNumber(), format, width, height);
        } catch (WriterException e) {
            // A WriterException from encoding is reported through onLoadFailed and ends the load
            // with no data.
            callback.onLoadFailed(e);
            return;
        }
        int[] pixels;
        String underText = barcode.getUnderText();
        int color = options.get(BarcodeModelLoader.COLOR);
        // TextUtils.isEmpty is true for both null and empty text; in that case the code uses the
        // full height.
        if (TextUtils.isEmpty(underText)) {
            // the code fills the whole area
            pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Set modules get the option colour and the rest get 0, which is fully
                    // transparent. The index is y * width + x, so with width 300 the module at (5,
                    // 2) lands at 605.
                    pixels[offset + x] = bitMatrix.get(x, y) ? color : 0x0;
                }
            }
        } else {
            // the code is drawn above the text
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(options.get(BarcodeModelLoader.TEXT_SIZE));
            paint.setColor(color);
            Rect bounds = new Rect();
            paint.getTextBounds(underText, 0, underText.length(), bounds);
            int px = options.get(BarcodeModelLoader.TEXT_PADDING);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0x0);
            // The text baseline sits on the bottom edge and is centred horizontally; with width
            // 300 and text 120 wide, the text starts at x = 90.
            canvas.drawText(underText, (bitmap.getWidth() - bounds.width()) / 2, height, paint);

            // Gives the rows left for the code above the text and padding: for height 200, text 30
            // tall and the default padding of 42, that is 200 - 30 - 42 = 128. Height must exceed
            // text height plus padding, or this value drops to zero or below.
            int codeHeight = height - bounds.height() - px;

            {
                int[] codePixels = new int[width * codeHeight];
                for (int y = 0; y < codeHeight; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        codePixels[offset + x] = bitMatrix.get(x, y) ? color : 0x0;
                    }
                }
                // Copies only the top codeHeight rows of the full-height bit matrix, so the code
                // is cut off above the text rather than rescaled.
                bitmap.setPixels(codePixels, 0, width, 0, 0, width, codeHeight);
            }

            pixels = toPixels(bitmap);
        }
        // wrap puts the buffer on top of the same array without copying; BarcodeBitmapDecoder
        // reads it back through array().
        IntBuffer buffer = IntBuffer.wrap(pixels);
        buffer.position(0);
        callback.onDataReady(buffer);
    }
}
