package com.melvaren.usb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Image preparation for the thermal printer: scaling to the paper, alignment, dithering,
 * binarizing and packing into raster bytes (eight pixels per byte, first pixel in bit 0x80,
 * 1 = dot printed).
 */
public class ImageUtils {

    /**
     * Printable width in dots; CieUsbPrinter.setPrinterWidth sets it.
     */
    private static int maxImgPrintWidth = 384;

    public static void setMaxImgPrintWidth(int width) {
        maxImgPrintWidth = width;
    }

    /**
     * Returns null when the file can't be decoded.
     */
    public static Bitmap LoadImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * An image wider than the paper is shrunk to maxImgPrintWidth, keeping its aspect ratio. A
     * narrower one is returned as it is.
     */
    public static Bitmap scaleImage(Bitmap src) {
        if (src.getWidth() <= maxImgPrintWidth) return src;
        return scaleToWidth(src, maxImgPrintWidth);
    }

    private static Bitmap scaleToWidth(Bitmap src, int width) {
        int height = Math.max(1, src.getHeight() * width / src.getWidth());
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Floyd-Steinberg dithering: every pixel becomes black or white, and its grey error is passed
     * on to the right and lower neighbours (7/16, 3/16, 5/16, 1/16), so grey areas print as dot
     * patterns.
     */
    public static Bitmap ditherBitmap(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] gray = new int[w * h];
        for (int i = 0; i < gray.length; i++) gray[i] = PixelConverter.grayLevel(pixels[i]);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int level = gray[i] < 128 ? 0 : 255;
                int err = gray[i] - level;
                pixels[i] = level == 0 ? Color.BLACK : Color.WHITE;
                if (x + 1 < w) gray[i + 1] += err * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) gray[i + w - 1] += err * 3 / 16;
                    gray[i + w] += err * 5 / 16;
                    if (x + 1 < w) gray[i + w + 1] += err / 16;
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap alignBitmap(Bitmap src, int width, int align, boolean doGrayScale) {
        return alignBitmapForSave(src, width, align, true, doGrayScale);
    }

    /**
     * Places src on a white canvas exactly width dots wide: align 1 centres it, 2 puts it right,
     * anything else left. A wider src is shrunk to width when scaleToFit, else cut at the
     * edges. doGrayScale draws it in greys. Returns null for a null src (an image that didn't
     * load).
     */
    public static Bitmap alignBitmapForSave(Bitmap src, int width, int align, boolean scaleToFit, boolean doGrayScale) {
        if (src == null) return null;
        if (scaleToFit && src.getWidth() > width) src = scaleToWidth(src, width);
        Bitmap out = Bitmap.createBitmap(width, src.getHeight(), Bitmap.Config.ARGB_8888);
        out.eraseColor(Color.WHITE);
        int x = align == 1 ? (width - src.getWidth()) / 2 : align == 2 ? width - src.getWidth() : 0;
        Paint paint = null;
        if (doGrayScale) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(out).drawBitmap(src, x, 0, paint);
        return out;
    }

    /**
     * A black and white copy: a pixel is black when its grey level is below the threshold (128
     * when autoThreshold, else thresholdValue); invert swaps black and white.
     */
    public static Bitmap BinarizeImageNew(Bitmap src, boolean autoThreshold, boolean invert, int thresholdValue) {
        int threshold = autoThreshold ? 128 : thresholdValue;
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            boolean black = PixelConverter.grayLevel(pixels[i]) < threshold;
            pixels[i] = black != invert ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static byte[] BinarizeBWImage(Bitmap src) {
        return BinarizeBWImage(src, false, 128);
    }

    /**
     * Raster bytes of src: dithered when doGrayScale, else cut at thresholdValue.
     */
    public static byte[] BinarizeBWImage(Bitmap src, boolean doGrayScale, int thresholdValue) {
        return toRasterBytes(doGrayScale ? ditherBitmap(src) : BinarizeImageNew(src, false, false, thresholdValue));
    }

    public static byte[] grayScaleToRasterBytes(Bitmap src) {
        return toRasterBytes(ditherBitmap(src));
    }

    /**
     * Packs the bitmap eight pixels per byte, width / 8 bytes per row (the row length the raster
     * commands send; pixels past the last whole byte are dropped), rows one after another.
     */
    public static byte[] toRasterBytes(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight(), bytesPerRow = w / 8;
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] dots = new byte[w * h];
        PixelConverter.toMonoPixels(pixels, w, h, dots);
        byte[] raster = new byte[bytesPerRow * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < bytesPerRow * 8; x++) {
                if (dots[y * w + x] == 1) raster[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
        return raster;
    }

    /**
     * Black text on white, wrapped at the printable width.
     */
    public static Bitmap textToBitmap(Context context, String text, Layout.Alignment alignment, TextPaint textPaint) {
        StaticLayout layout = new StaticLayout(text, textPaint, maxImgPrintWidth, alignment, 1.0f, 0.0f, false);
        Bitmap bitmap = Bitmap.createBitmap(maxImgPrintWidth, layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        return bitmap;
    }
}
