/*
 * Applies the uniform scale from ChosenPhotoListener to the selected image view with zero angle
 * and offset, and does nothing if no view is selected.
 */
package com.velterio.imageeditlibrary.activity

//按最大缩放比例重置当前图片的矩阵
internal class ChosenPhotoMatrixRunnable(private val listener: ChosenPhotoListener, private val maxScale: Float) : Runnable {
    override fun run() {
        val imgView = listener.activity.currentOnClickImg
        imgView?.doMatrix(0f, maxScale, maxScale, 0f, 0f)
    }

}
