package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the image turned by an angle around its centre, scaled so the turned image fits where the
 * unturned one was shown.
 */
public class RotateImageView extends View {
    private Bitmap mBitmap;
    private final RectF mShownRect = new RectF();
    private float mAngle;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image and where it is shown (view coordinates). */
    public void addBit(Bitmap bitmap, RectF shownRect) {
        mBitmap = bitmap;
        mShownRect.set(shownRect);
        invalidate();
    }

    public void rotateImage(int angle) {
        mAngle = angle;
        invalidate();
    }

    public void reset() {
        mAngle = 0;
        invalidate();
    }

    public float getRotateAngle() {
        return mAngle;
    }

    /** The bounds of the turned image, in the image's pixels, at the origin. */
    public RectF getImageNewRect() {
        if (mBitmap == null) {
            return new RectF();
        }
        Matrix m = new Matrix();
        m.setRotate(mAngle, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        m.mapRect(r);
        return new RectF(0, 0, r.width(), r.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mShownRect.isEmpty()) {
            return;
        }
        RectF turned = getImageNewRect();
        float fit = Math.min(mShownRect.width() / turned.width(), mShownRect.height() / turned.height());
        Matrix m = new Matrix();
        m.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        m.postRotate(mAngle);
        m.postScale(fit, fit);
        m.postTranslate(mShownRect.centerX(), mShownRect.centerY());
        canvas.drawBitmap(mBitmap, m, mPaint);
    }
}
