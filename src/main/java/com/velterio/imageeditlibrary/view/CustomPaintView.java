/*
 * Collects strokes into an off-screen ARGB bitmap that onTouchEvent creates on the first touch and
 * draws into segment by segment; onDraw only copies that layer to the screen. Colour, width and
 * eraser mode all change the one shared paint, so they apply only to segments drawn afterwards.
 * reset drops the layer, so the next touch starts a blank one.
 */
package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Free-hand painting over the image, on a transparent layer of the view's size (created at the
 * first stroke); the eraser clears the layer where it passes.
 */
public class CustomPaintView extends View {
    private Bitmap mPaintBit;
    private Canvas mPaintCanvas;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX, mLastY;

    public CustomPaintView(Context context) {
        this(context, null);
    }

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(10f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    public void setEraser(boolean eraser) {
        // CLEAR writes transparent pixels along the stroke, turning painted pixels of the layer
        // back to transparent.
        mPaint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
    }

    /** The painted layer (view coordinates); null before the first stroke. */
    public Bitmap getPaintBit() {
        return mPaintBit;
    }

    /** Drops the painted layer. */
    public void reset() {
        mPaintBit = null;
        mPaintCanvas = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaintBit != null) {
            canvas.drawBitmap(mPaintBit, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (mPaintBit == null) {
            // Before layout the view has no size to allocate a layer from, so the touch is
            // refused.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return false;
            }
            mPaintBit = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mPaintCanvas = new Canvas(mPaintBit);
        }
        // On down the previous point is set to the touch point itself, so the first segment is a
        // zero-length dot (shown by the round cap) and no line joins it to the previous stroke.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = x;
            mLastY = y;
        }
        // Every event once the layer exists, including up and cancel, adds a segment from the
        // previous point.
        mPaintCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }
}
