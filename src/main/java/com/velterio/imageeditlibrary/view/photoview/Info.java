/*
 * Holds a snapshot of an image view's geometry: the image's rectangle on screen, the image's own
 * bounds, the area where it is drawn, the container bounds, the center point, the X and Y scale,
 * the rotation in degrees and the scale type. The constructor copies each rect and point into
 * fields it owns, so later changes to the caller's objects do not reach the snapshot.
 */
package com.velterio.imageeditlibrary.view.photoview;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class Info
{
    RectF mRect = new RectF();//图片处于屏幕里的宽高及图片所处的位置

    RectF mImgRect = new RectF();//图片的宽高（相对自身）

    RectF mWidgetRect = new RectF();  // (相对于自身ImageView)(即图片显示的地方宽高和相对于ImageView的起始点)

    RectF mBaseRect = new RectF();//父容器（ImageViewTouch）的宽高,（相对于自身）

    PointF mScreenCenter = new PointF();  // (相对于自身ImageView的中心点)

    float mScalex;      // this is the current applied matrix scale factor X ,相对于Image的宽度缩放比例

    float mScaley;      // this is the current applied matrix scale factor Y
    ImageView.ScaleType mScaleType;

    float mDegrees;

    public Info(RectF rect, RectF imgRect, RectF widgetRect, RectF baseRect, PointF screenCenter, float scalex, float scaley, float degrees, ImageView.ScaleType st)
    {
        mRect.set(rect);
        mImgRect.set(imgRect);
        mWidgetRect.set(widgetRect);
        mScalex = scalex;
        mScaley = scaley;
        mScaleType = st;
        mDegrees = degrees;
        mBaseRect.set(baseRect);
        mScreenCenter.set(screenCenter);
    }

    /**
     * Returns the stored rect itself, not a copy, so a caller that edits it also changes this
     * snapshot.
     */
    public RectF getRect()
    {
        return mRect;
    }

    public RectF getImgRect()
    {
        return mImgRect;
    }

    public float getScaleX()
    {
        return mScalex;
    }

    public float getScaleY()
    {
        return mScaley;
    }

    public float getDegrees()
    {
        return mDegrees;
    }
}
