/*
 * Stores each finished drag as a Shape in image pixel coordinates, so shapes follow the fitted
 * image and can be redrawn at full size. onTouchEvent, active only while mIdEdit is set, maps
 * touch points through toImage. It builds mDrawing on down, moves its end point on move and
 * commits it to mShapes on up. onDraw applies the fit matrix and paints the image, the committed
 * shapes and the one in progress. getBitmap replays the committed shapes on a mutable copy of the
 * image.
 */
package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image and, while editing, draws a shape per drag from where the finger goes down to
 * where it goes up. Draw types: 0 line, 1 oval, 2 rectangle, 3 arrow, 4 filled rectangle, 5 rectangle
 * corners.
 * getBitmap gives the image with the shapes.
 */
public class GraffitiView extends FitImageView {
    /**
     * Type and width are copied in at touch down, so later setter calls don't change a shape
     * already started.
     */
    private static class Shape {
        int type;
        float width;
        float x1, y1, x2, y2;
    }

    private final List<Shape> mShapes = new ArrayList<>();
    private Shape mDrawing;
    private boolean mIdEdit;
    /**
     * 2 matches no case, so like any unknown type it draws a plain rectangle outline through the
     * default branch.
     */
    private int mDrawType = 2;
    private float mStyle = 8f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setBitmap(Bitmap bitmap) {
        setImage(bitmap);
    }

    /** The image with the shapes drawn on it, at the image's size. */
    public Bitmap getBitmap() {
        // Needs setBitmap to have been called first. A shape still being dragged is left out.
        Bitmap out = mImage.copy(Bitmap.Config.ARGB_8888, true);
        drawShapes(new Canvas(out));
        return out;
    }

    public boolean isIdEdit() {
        return mIdEdit;
    }

    public void setIdEdit(boolean idEdit) {
        mIdEdit = idEdit;
    }

    public int getDrawType() {
        return mDrawType;
    }

    public void setDrawType(int drawType) {
        mDrawType = drawType;
    }

    /** Line width of the next shapes, in view pixels. */
    public void setStyle(float width) {
        mStyle = width;
    }

    /** Forgets the shapes. */
    public void clear() {
        mShapes.clear();
        mDrawing = null;
        invalidate();
    }

    private void drawShapes(Canvas canvas) {
        for (Shape s : mShapes) {
            drawShape(canvas, s);
        }
    }

    private void drawShape(Canvas canvas, Shape s) {
        // The shared paint is set again for every shape, so each shape keeps its own width.
        mPaint.setStrokeWidth(s.width);
        // The rectangle is normalised, so dragging up or left still gives a positive size for the
        // oval and rectangle types.
        RectF r = new RectF(Math.min(s.x1, s.x2), Math.min(s.y1, s.y2), Math.max(s.x1, s.x2), Math.max(s.y1, s.y2));
        switch (s.type) {
            case 0:
                canvas.drawLine(s.x1, s.y1, s.x2, s.y2, mPaint);
                break;
            case 1:
                canvas.drawOval(r, mPaint);
                break;
            case 3: {
                canvas.drawLine(s.x1, s.y1, s.x2, s.y2, mPaint);
                // The arrow head is two strokes of 4x the line width, 30 degrees either side of
                // the reversed direction at the end point. For example, width 5 from (0,0) to
                // (100,0) gives head points near (82.7, 10) and (82.7, -10).
                double angle = Math.atan2(s.y2 - s.y1, s.x2 - s.x1);
                float head = s.width * 4;
                Path p = new Path();
                p.moveTo((float) (s.x2 - head * Math.cos(angle - Math.PI / 6)), (float) (s.y2 - head * Math.sin(angle - Math.PI / 6)));
                p.lineTo(s.x2, s.y2);
                p.lineTo((float) (s.x2 - head * Math.cos(angle + Math.PI / 6)), (float) (s.y2 - head * Math.sin(angle + Math.PI / 6)));
                canvas.drawPath(p, mPaint);
                break;
            }
            case 4:
                // The style is switched to fill and back, because every other type relies on
                // stroke.
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(r, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                break;
            case 5: {
                // Each corner tick is a quarter of the shorter side; for example, 200x80 gives
                // ticks of 20.
                float c = Math.min(r.width(), r.height()) / 4;
                Path p = new Path();
                p.moveTo(r.left, r.top + c); p.lineTo(r.left, r.top); p.lineTo(r.left + c, r.top);
                p.moveTo(r.right - c, r.top); p.lineTo(r.right, r.top); p.lineTo(r.right, r.top + c);
                p.moveTo(r.right, r.bottom - c); p.lineTo(r.right, r.bottom); p.lineTo(r.right - c, r.bottom);
                p.moveTo(r.left + c, r.bottom); p.lineTo(r.left, r.bottom); p.lineTo(r.left, r.bottom - c);
                canvas.drawPath(p, mPaint);
                break;
            }
            default:
                canvas.drawRect(r, mPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage == null) {
            return;
        }
        canvas.save();
        canvas.concat(mFitMatrix);
        canvas.drawBitmap(mImage, 0, 0, null);
        drawShapes(canvas);
        if (mDrawing != null) {
            drawShape(canvas, mDrawing);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when not editing or without an image lets touches pass to the views
        // beneath.
        if (!mIdEdit || mImage == null) {
            return false;
        }
        float[] p = toImage(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrawing = new Shape();
                mDrawing.type = mDrawType;
                // The width is converted to image pixels at down, so it looks as set in view
                // pixels at the current fit.
                mDrawing.width = toImage(mStyle);
                mDrawing.x1 = p[0];
                mDrawing.y1 = p[1];
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Also reached by fall-through from down, where it sets the end to the start
                // point, so a tap without movement commits a zero-size shape on up.
                if (mDrawing != null) {
                    mDrawing.x2 = p[0];
                    mDrawing.y2 = p[1];
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing != null) {
                    mDrawing.x2 = p[0];
                    mDrawing.y2 = p[1];
                    mShapes.add(mDrawing);
                    mDrawing = null;
                }
                break;
            default:
                // Cancel and other actions drop the shape in progress without committing it.
                mDrawing = null;
        }
        invalidate();
        return true;
    }
}
