/*
 * Turns two-finger touch input into a stream of step-by-step scale ratios for a listener. A second
 * finger going down records the current finger spacing and arms scaling. Each later move with at
 * least two pointers reports the new spacing divided by the previous one, then keeps the new
 * spacing as the base, so the ratios multiply to the total change. Lifting any finger disarms it
 * until another second finger goes down.
 */
package com.velterio.imageeditlibrary.view.photoview;

import android.content.Context;
import android.view.MotionEvent;

public class MyScaleGestureDetector {

    private float scaleFactor = 0;
    private float oldDist;
    private boolean isScaleTouch = false;
    private final OnScaleGestureListener mListener;
    private final Context mContext;

    public MyScaleGestureDetector(Context context, OnScaleGestureListener listener)
    {
        mContext = context;
        mListener = listener;
    }

    public interface OnScaleGestureListener {

        /***
         * @param scaleFactor 当前两指间距与上一次两指间距的比值
         */
        boolean onScale(float scaleFactor);
    }

    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN: //单个触点落下
                break;
            case MotionEvent.ACTION_POINTER_DOWN://有非主要的点按下
                oldDist = spacing(event);
                isScaleTouch = true;
                break;
            case MotionEvent.ACTION_MOVE://触点移动
                if (mListener != null && isScaleTouch && event.getPointerCount() > 1)
                {
                    try
                    {
                        float newDist = spacing(event);
                        // Example: a spacing of 200 then 220 gives 1.1; a following 242 gives 1.1
                        // again, not 1.21, because the base moved to 220.
                        scaleFactor = newDist / oldDist;
                        oldDist = newDist;
                        mListener.onScale(scaleFactor);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case MotionEvent.ACTION_UP://最后一个触点松开
            case MotionEvent.ACTION_POINTER_UP://有非主要的点松开
                isScaleTouch = false;
                break;
        }
        // Every event is reported as consumed, whatever its action.
        return true;
    }

    /**
     * Only pointers 0 and 1 are measured, so a third finger does not affect the spacing.
     */
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
