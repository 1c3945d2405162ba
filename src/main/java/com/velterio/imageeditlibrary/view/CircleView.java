/*
 * Draws a colour swatch whose colour comes from background-colour calls instead of being painted
 * as a View background. setBackground and setBackgroundColor store the colour and redraw.
 * setChecked shrinks the disc and adds an outer ring in a fixed colour.
 */
package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A colour swatch: a disc in the view's background colour, ringed when checked.
 */
public class CircleView extends View {
    private int mColor; // no initialiser: View's constructor sets it through setBackground
    private boolean mChecked;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackground(Drawable background) {
        // A ColorDrawable is kept here and never passed to super, so View paints no rectangle
        // behind the disc. Other drawables become the normal background.
        if (background instanceof ColorDrawable) {
            mColor = ((ColorDrawable) background).getColor();
            invalidate();
        } else {
            super.setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Also overridden, so a colour set this way never becomes a View background either.
        mColor = color;
        invalidate();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Taking the radius from the shorter side keeps the disc round in a non-square view. For
        // example, 60x40 gives r 20, so the disc radius is 17 unchecked and 14 checked.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, mChecked ? r * 0.7f : r * 0.85f, mPaint);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.STROKE);
            // A stroke of 0.12r centred on 0.92r spans 0.86r to 0.98r, so the ring stays inside
            // the view and clear of the 0.7r disc.
            mPaint.setStrokeWidth(r * 0.12f);
            mPaint.setColor(Color.parseColor("#00D6D3"));
            canvas.drawCircle(cx, cy, r * 0.92f, mPaint);
        }
    }
}
