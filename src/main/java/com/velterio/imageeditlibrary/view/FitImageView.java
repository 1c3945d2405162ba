package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the editing views that show the image fitted to the view (like ImageViewTouch's
 * FIT_TO_SCREEN) and take touches on it: maps between view and image coordinates.
 */
abstract class FitImageView extends View {
    protected Bitmap mImage;
    protected final Matrix mFitMatrix = new Matrix();
    protected final Matrix mInverse = new Matrix();

    FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setImage(Bitmap image) {
        mImage = image;
        updateFit();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFit();
    }

    private void updateFit() {
        mFitMatrix.reset();
        if (mImage != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / (float) mImage.getWidth(), getHeight() / (float) mImage.getHeight());
            mFitMatrix.setScale(scale, scale);
            mFitMatrix.postTranslate((getWidth() - mImage.getWidth() * scale) / 2f,
                    (getHeight() - mImage.getHeight() * scale) / 2f);
        }
        mFitMatrix.invert(mInverse);
    }

    /** View to image coordinates. */
    protected float[] toImage(float x, float y) {
        float[] p = {x, y};
        mInverse.mapPoints(p);
        return p;
    }

    /** A view length in image pixels. */
    protected float toImage(float length) {
        return mInverse.mapRadius(length);
    }
}
