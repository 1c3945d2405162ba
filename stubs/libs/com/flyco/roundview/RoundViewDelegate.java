// Stand-in for FlycoRoundView's RoundViewDelegate (com.flyco.roundview), which no registry serves; written
// from the app's callers. It paints its view's background as a rounded rectangle: fill colour, corner
// radius and stroke (sizes in px). Each setter repaints at once. Layouts may set the same values with the
// attributes of declare-styleable RoundView (res/values/stubs.xml): app:rv_backgroundColor,
// app:rv_cornerRadius, app:rv_strokeWidth, app:rv_strokeColor, app:rv_isRadiusHalfHeight (a pill shape).
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.velterio.design.R;

public class RoundViewDelegate {
    private final View view;
    private int backgroundColor = Color.TRANSPARENT;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;
    private boolean radiusHalfHeight;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = a.getColor(R.styleable.RoundView_rv_backgroundColor, Color.TRANSPARENT);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = a.getColor(R.styleable.RoundView_rv_strokeColor, Color.TRANSPARENT);
        radiusHalfHeight = a.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        a.recycle();
        setBgSelector();
    }

    public int getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; setBgSelector(); }

    public int getCornerRadius() { return cornerRadius; }
    public void setCornerRadius(int cornerRadius) { this.cornerRadius = cornerRadius; setBgSelector(); }

    public int getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(int strokeWidth) { this.strokeWidth = strokeWidth; setBgSelector(); }

    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int strokeColor) { this.strokeColor = strokeColor; setBgSelector(); }

    public boolean isRadiusHalfHeight() { return radiusHalfHeight; }
    public void setIsRadiusHalfHeight(boolean radiusHalfHeight) { this.radiusHalfHeight = radiusHalfHeight; setBgSelector(); }

    /** Paints the background from the current values. */
    public void setBgSelector() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(radiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
        background.setStroke(strokeWidth, strokeColor);
        view.setBackground(background);
    }
}
