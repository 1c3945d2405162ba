package com.velterio.imageeditlibrary.view;

import android.graphics.Bitmap;

/**
 * Mosaic (pixelated) copies of images.
 */
public class MosaicUtil {

    /** A copy of the image made of square blocks, about 1/40 of its longer side each. */
    public static Bitmap getMosaic(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int block = Math.max(2, Math.max(w, h) / 40);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / block), Math.max(1, h / block), false);
        Bitmap mosaic = Bitmap.createScaledBitmap(small, w, h, false);
        if (small != mosaic && small != bitmap) {
            small.recycle();
        }
        return mosaic;
    }
}
