/*
 * Restores the current layer's saved angle, scale and offset on its PhotoView after a reload.
 */
package com.velterio.imageeditlibrary.activity

import android.view.View
import android.widget.RelativeLayout

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.view.photoview.PhotoView

internal class CutOutPhotoMatrixRunnable(private val listener: CutOutPhotoListener) : Runnable {
    override fun run() {
        // A stored scale of 0 is replaced by 1 in the layer itself, so the matrix never shrinks
        // the image to nothing and later reads also see 1.
        if (listener.activity.currentLayer!!.image.scaleXInLayer == 0f) {
            listener.activity.currentLayer!!.image.scaleXInLayer = 1f
        }
        if (listener.activity.currentLayer!!.image.scaleYInLayer == 0f) {
            listener.activity.currentLayer!!.image.scaleYInLayer = 1f
        }
        //重新定位
        if (listener.activity.currentLayer!!.templateType == 2 && !listener.activity.currentLayer!!.image.isQrCode) {
            val imgView = listener.activity.findViewById<View>(R.id.addview_layout) as RelativeLayout
            val childView = imgView.findViewById<View>(listener.activity.currentLayer!!.id)
            if (childView is PhotoView) {
                // Offsets are kept in template units and multiplied by mTemplateScale into view
                // pixels, so left 10 at scale 2 gives 20. Only template type 2 layers that are not
                // QR codes get here.
                childView.doMatrix(listener.activity.currentLayer!!.image.angleInLayer, listener.activity.currentLayer!!.image.scaleXInLayer, listener.activity.currentLayer!!.image.scaleYInLayer, listener.activity.currentLayer!!.image.leftInLayer * listener.activity.mTemplateScale, listener.activity.currentLayer!!.image.topInLayer * listener.activity.mTemplateScale)
            }
        }
    }


}
