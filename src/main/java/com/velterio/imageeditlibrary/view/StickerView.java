/*
 * Keeps a list of sticker bitmaps, each with its own matrix, and draws them in the order they were
 * added, so later ones lie on top. The selected sticker gets a white frame around its on-screen
 * bounds. The touch handler picks a sticker on the first touch, then changes only that sticker's
 * matrix, moving it by the finger's step or scaling it by the change in spread between two
 * fingers.
 */
package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Stickers over the image: each added image starts in the middle at about a third of the view's
 * width; one finger drags the touched sticker, two fingers scale it.
 */
public class StickerView extends View {
    /**
     * Ids start at 1 and come from mNextId, which clear() does not reset, so an id is not given
     * out twice by one view.
     */
    private final LinkedHashMap<Integer, StickerItem> mBank = new LinkedHashMap<>();
    private int mNextId;
    private StickerItem mCurrent;
    /**
     * The last touch point and finger spread, used to turn each move into a step since the one
     * before. A span of 0 means no pinch is under way.
     */
    private float mLastX, mLastY, mLastSpan;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2f);
    }

    public void addBitImage(Bitmap bitmap) {
        StickerItem item = new StickerItem(bitmap);
        // Example: a 900 px wide view and a 600 px wide bitmap give 300 / 600 = 0.5; a bitmap
        // narrower than 300 px keeps its size. Before layout the width is 0, the scale comes out
        // 0, and the check below falls back to 1.
        float scale = Math.min(1f, getWidth() / 3f / bitmap.getWidth());
        if (scale <= 0) {
            scale = 1f;
        }
        item.matrix.postScale(scale, scale);
        // Centres the scaled bitmap: with the example above, a 900 px view and 300 px of sticker
        // give a left edge of 300.
        item.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        mBank.put(++mNextId, item);
        mCurrent = item;
        invalidate();
    }

    /** The stickers by id, in the order they were added. */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        // Hands out the live map, so changes made through it show in this view at the next redraw.
        return mBank;
    }

    public void clear() {
        mBank.clear();
        mCurrent = null;
        invalidate();
    }

    private RectF bounds(StickerItem item) {
        RectF r = new RectF(0, 0, item.bitmap.getWidth(), item.bitmap.getHeight());
        // The matrix only ever gets scales and translations here, so the mapped rect is exactly
        // the sticker's drawn area.
        item.matrix.mapRect(r);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : mBank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, null);
        }
        if (mCurrent != null) {
            canvas.drawRect(bounds(mCurrent), mFramePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = null;
                for (StickerItem item : mBank.values()) {
                    if (bounds(item).contains(event.getX(), event.getY())) {
                        mCurrent = item; // the last one added on top wins
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                // Returning false when no sticker was hit leaves the rest of the gesture to other
                // views.
                return mCurrent != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent == null) {
                    return false;
                }
                if (event.getPointerCount() > 1 && mLastSpan > 0) {
                    // The ratio of the spreads is a step since the last move: 200 px growing to
                    // 250 px scales by 1.25, about the sticker's centre so it grows in place.
                    float s = span(event) / mLastSpan;
                    RectF b = bounds(mCurrent);
                    mCurrent.matrix.postScale(s, s, b.centerX(), b.centerY());
                    mLastSpan = span(event);
                } else {
                    mCurrent.matrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            default:
                // Any other action, including a finger lifting, ends the pinch, so a new second
                // finger must set a fresh span before scaling resumes.
                mLastSpan = 0;
                return true;
        }
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
