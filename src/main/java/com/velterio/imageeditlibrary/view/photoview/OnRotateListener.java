package com.velterio.imageeditlibrary.view.photoview;

/**
 * Receives a rotation plus a focus point measured from the image centre.
 */
interface OnRotateListener
{

    /***
     *
     * @param rotate
     * @param focusX  必须是相对于图像中心的点
     * @param focusY  必须是相对于图像中心的点
     */
    void onRotate(float rotate,float focusX ,float focusY);
}
