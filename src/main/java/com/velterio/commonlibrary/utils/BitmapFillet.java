package com.velterio.commonlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds the corners of a bitmap: all of them, or only those of one side.
 */
public class BitmapFillet {

    public static final int ALL = 0x85920;
    public static final int TOP = 0x85930;
    public static final int LEFT = 0x85940;
    public static final int RIGHT = 0x85950;
    public static final int BOTTOM = 0x85960;

    /**
     * A new bitmap with the corners of the given side rounded by radius px; the source is left as
     * it is.
     */
    public static Bitmap fillet(int type, Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // the square corners that stay are painted over the rounded ones
        if (type == TOP) {
            canvas.drawRect(0, height - radius, width, height, paint);
        } else if (type == BOTTOM) {
            canvas.drawRect(0, 0, width, radius, paint);
        } else if (type == LEFT) {
            canvas.drawRect(width - radius, 0, width, height, paint);
        } else if (type == RIGHT) {
            canvas.drawRect(0, 0, radius, height, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
