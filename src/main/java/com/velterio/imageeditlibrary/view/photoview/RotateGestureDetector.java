package com.velterio.imageeditlibrary.view.photoview;

import android.view.MotionEvent;

/**
 * Two-finger rotation detector: like MyScaleGestureDetector, it reports the step since the previous
 * move (degrees of the line through pointers 0 and 1), with the focus relative to that line's middle.
 */
public class RotateGestureDetector {

    private final OnRotateListener mListener;
    private float mLastAngle;
    private boolean isRotateTouch = false;

    public RotateGestureDetector(OnRotateListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() > 1) {
                    mLastAngle = angle(event);
                    isRotateTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mListener != null && isRotateTouch && event.getPointerCount() > 1) {
                    float angle = angle(event);
                    float step = angle - mLastAngle;
                    // Across the ±180° seam the step is taken the short way round.
                    if (step > 180f) step -= 360f;
                    if (step < -180f) step += 360f;
                    mLastAngle = angle;
                    mListener.onRotate(step, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                isRotateTouch = false;
                break;
        }
        return true;
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
