/*
 * Package-private callbacks reporting drag offsets, fling start and velocity, and scale factor
 * with focus.
 */
package com.velterio.commonlibrary.view.photo_view;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
