package com.velterio.commonlibrary.view.photo_view;

import android.view.MotionEvent;

/**
 * Interface definition for a callback to be invoked when a {@link MotionEvent} triggers a single
 * fling.
 */
public interface OnSingleFlingListener {

    /**
     * A callback when a {@link MotionEvent} triggers a single fling
     *
     * @param e1        Previous down event.
     * @param e2        Previous up event.
     * @param velocityX Horizontal velocity component, in pixels per second.
     * @param velocityY Vertical velocity component, in pixels per second.
     * @return true if the event is consumed
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
