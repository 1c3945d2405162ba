/*
 * Holds two rectangles in view coordinates: mImageRect is the bound and mCropRect is the
 * selection, both set by setRatioCropRect. A touch down picks a corner or the interior through
 * findCorner. Moves then either offset the selection, clamped to the image, or call resize, which
 * keeps the opposite corner fixed. onDraw dims the four bands around the selection and outlines
 * it, and callers read the result through getCropRect.
 */
package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop rectangle drawn over the shown image: dims what lies outside it; dragging inside moves
 * it, dragging near a corner resizes it (keeping the ratio when one is set). It stays inside the
 * image's rectangle.
 */
public class CropImageView extends View {
    /**
     * Serves twice: as the corner hit distance in findCorner and as the smallest width and height
     * resize allows.
     */
    private static final float MIN_SIZE = 40f;
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private float mRatio = -1f;
    private final Paint mDimPaint = new Paint();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCorner = -1; // 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom, 4 move
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDimPaint.setColor(Color.parseColor("#99000000"));
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3f);
    }

    /** The crop rectangle in view coordinates (a copy). */
    public RectF getCropRect() {
        return new RectF(mCropRect);
    }

    /** Crops the whole image rectangle, free ratio. */
    public void setCropRect(RectF imageRect) {
        setRatioCropRect(imageRect, -1f);
    }

    /** The largest rectangle of width/height = ratio centred in the image (ratio < 0: free, all). */
    public void setRatioCropRect(RectF imageRect, float ratio) {
        mImageRect.set(imageRect);
        mRatio = ratio;
        mCropRect.set(imageRect);
        // For example, an image of 400x300 with ratio 1 gives w 400 and h 400. Since 400 > 300, h
        // becomes 300 and w 300, centred so that left sits 50 in from the image's left edge.
        if (ratio > 0 && imageRect.height() > 0) {
            float w = imageRect.width();
            float h = w / ratio;
            if (h > imageRect.height()) {
                h = imageRect.height();
                w = h * ratio;
            }
            mCropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Full-width bands above and below, then left and right bands only between top and bottom,
        // so no area is dimmed twice.
        canvas.drawRect(0, 0, w, mCropRect.top, mDimPaint);
        canvas.drawRect(0, mCropRect.bottom, w, h, mDimPaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, w, mCropRect.bottom, mDimPaint);
        canvas.drawRect(mCropRect, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCorner = findCorner(x, y);
                mLastX = x;
                mLastY = y;
                // Returning false for a touch outside the rectangle leaves the gesture to the
                // views beneath, and the rest of that gesture is not delivered here.
                return mCorner >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mCorner == 4) {
                    // dx is clamped between the room on the left and the room on the right. For
                    // example, with the crop 10 px from the image's left edge, a drag of -25 moves
                    // it only -10.
                    float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, y - mLastY));
                    mCropRect.offset(dx, dy);
                } else if (mCorner >= 0) {
                    resize(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                mCorner = -1;
                return true;
        }
    }

    private int findCorner(float x, float y) {
        float[][] corners = {{mCropRect.left, mCropRect.top}, {mCropRect.right, mCropRect.top},
                {mCropRect.right, mCropRect.bottom}, {mCropRect.left, mCropRect.bottom}};
        // Corners are tested before the interior, so near a corner the resize wins. The hit area
        // is a 2*MIN_SIZE square around each corner, which reaches outside the rectangle too.
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < MIN_SIZE && Math.abs(y - corners[i][1]) < MIN_SIZE) {
                return i;
            }
        }
        return mCropRect.contains(x, y) ? 4 : -1;
    }

    private void resize(float x, float y) {
        // The finger is clamped to the image first, so the moving corner never leaves it.
        x = Math.max(mImageRect.left, Math.min(mImageRect.right, x));
        y = Math.max(mImageRect.top, Math.min(mImageRect.bottom, y));
        boolean left = mCorner == 0 || mCorner == 3, top = mCorner == 0 || mCorner == 1;
        float fixedX = left ? mCropRect.right : mCropRect.left;
        float fixedY = top ? mCropRect.bottom : mCropRect.top;
        // The MIN_SIZE floor keeps the rectangle from collapsing. Crossing the fixed corner does
        // not flip it, because the side comes from mCorner, not from the finger.
        float w = Math.max(MIN_SIZE, Math.abs(x - fixedX));
        float h = Math.max(MIN_SIZE, Math.abs(y - fixedY));
        if (mRatio > 0) {
            // With a ratio, height follows width and is then capped by the room from the fixed
            // corner to the image edge, shrinking the width to match. For example, ratio 2 and w
            // 300 give h 150; with only 100 of room, h is 100 and w 200.
            h = w / mRatio;
            float maxH = top ? fixedY - mImageRect.top : mImageRect.bottom - fixedY;
            if (h > maxH) {
                h = maxH;
                w = h * mRatio;
            }
        }
        mCropRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY,
                left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
    }
}
