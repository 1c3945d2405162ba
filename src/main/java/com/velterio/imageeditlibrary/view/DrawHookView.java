/*
 * Draws progress as an arc that starts at twelve o'clock and sweeps clockwise, with a stroke width
 * scaled to the view, inside the top-left square of the shorter side. At 100 two line segments
 * form the check mark inside the ring.
 */
package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress ring (0..100) that shows a check mark once complete.
 */
public class DrawHookView extends View {
    private int mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawHookView(Context context) {
        this(context, null);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#00D6D3"));
    }

    public void setProgress(int progress) {
        // Clamped so the sweep stays within 0 to 360 degrees. For example, 150 is drawn as 100 and
        // shows the mark.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(2f, size / 12f);
        mPaint.setStrokeWidth(stroke);
        // Inset by one stroke width, and the stroke extends half its width on each side of the
        // path, so the ring stays inside the square. For example, size 120 gives stroke 10 and a
        // ring from 10 to 110.
        RectF ring = new RectF(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(ring, -90, 360f * mProgress / 100f, false, mPaint);
        if (mProgress >= 100) {
            canvas.drawLine(size * 0.28f, size * 0.52f, size * 0.45f, size * 0.68f, mPaint);
            canvas.drawLine(size * 0.45f, size * 0.68f, size * 0.72f, size * 0.36f, mPaint);
        }
    }
}
