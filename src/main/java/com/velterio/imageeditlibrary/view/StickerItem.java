package com.velterio.imageeditlibrary.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One sticker of a StickerView: its image and where it is drawn (image to view coordinates).
 */
public class StickerItem {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
