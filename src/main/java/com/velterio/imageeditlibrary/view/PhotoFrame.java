package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Puts a frame drawable on the image. frameType 1: the frame is stretched over the whole image.
 */
public class PhotoFrame {
    public int frameType;
    private final Context mContext;
    private final Bitmap mBitmap;
    private int mFrameRes;

    public PhotoFrame(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    public void setFrameResources(int resId) {
        mFrameRes = resId;
    }

    /** The image with its frame; null while no frame is set. */
    public Bitmap combineFrameRes() {
        if (mFrameRes == 0 || frameType != 1) {
            return null;
        }
        Bitmap out = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Drawable frame = mContext.getResources().getDrawable(mFrameRes);
        frame.setBounds(0, 0, out.getWidth(), out.getHeight());
        frame.draw(new Canvas(out));
        return out;
    }
}
