/*
 * Reveals a pixelated copy through a brush. The touch path, stored in image pixel coordinates, is
 * stroked with a paint whose shader is the mosaic bitmap, so each stroked pixel takes the mosaic's
 * pixel at the same spot; CLAMP repeats the mosaic's edge pixels beyond its bounds. onDraw strokes
 * the path over the image through the fit matrix, and getMosaicBitmap replays the same path on a
 * full-size copy.
 */
package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows the image; where the finger passes (brush width in view pixels), the mosaic image shows
 * through. getMosaicBitmap gives the image with those strokes.
 */
public class MosaicView extends FitImageView {
    private Bitmap mMosaic;
    private final Path mPath = new Path();
    private final Paint mBrush = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept in view pixels and converted on every draw.
     */
    private int mBrushWidth = 20;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBrush.setStyle(Paint.Style.STROKE);
        mBrush.setStrokeCap(Paint.Cap.ROUND);
        mBrush.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMosaicBackgroundResource(Bitmap bitmap) {
        setImage(bitmap);
    }

    /** The mosaic image (copied: the caller may recycle its own). */
    public void setMosaicResource(Bitmap bitmap) {
        mMosaic = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        mBrush.setShader(new BitmapShader(mMosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void setMosaicBrushWidth(int width) {
        mBrushWidth = width;
    }

    /** Forgets the strokes. */
    public void clear() {
        mPath.reset();
        invalidate();
    }

    /** The image with the mosaic strokes, at the image's size. */
    public Bitmap getMosaicBitmap() {
        Bitmap out = mImage.copy(Bitmap.Config.ARGB_8888, true);
        drawStrokes(new Canvas(out));
        return out;
    }

    private void drawStrokes(Canvas canvas) {
        // Nothing is stroked until a mosaic has been set and the path holds a stroke.
        if (mMosaic != null && !mPath.isEmpty()) {
            // Converted at draw time through the current fit. For example, brush 20 at fit scale
            // 0.5 strokes 40 image pixels, so resizing the view changes the stroke's width on the
            // image.
            mBrush.setStrokeWidth(toImage(mBrushWidth));
            canvas.drawPath(mPath, mBrush);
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
        drawStrokes(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null) {
            return false;
        }
        float[] p = toImage(event.getX(), event.getY());
        // Each down starts a new subpath. All strokes share one path, so clear removes every one
        // of them.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPath.moveTo(p[0], p[1]);
        }
        // Every event, up and cancel included, extends the line. The down point alone gives a
        // zero-length segment, drawn as a dot by the round cap.
        mPath.lineTo(p[0], p[1]);
        invalidate();
        return true;
    }
}
