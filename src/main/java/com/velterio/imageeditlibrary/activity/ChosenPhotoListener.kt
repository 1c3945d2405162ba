/*
 * When a newly chosen photo finishes loading, resets the current layer to fit it: size in template
 * units, no flip, zero angle and offset, and one uniform scale that covers the layer's frame. The
 * view gets the photo's pixel size at once, and ChosenPhotoMatrixRunnable applies the matching
 * matrix 100 ms later through the activity's handler. currentLayer and its image must be non-null
 * when the load completes.
 */
package com.velterio.imageeditlibrary.activity

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

//图片加载完成后，按图片尺寸重置当前图层的宽高、翻转、角度、缩放和位置
internal class ChosenPhotoListener(val activity: TemplateEditActivity) : RequestListener<Drawable> {
    /**
     * Returning false leaves failure handling to Glide and the target, and the layer stays
     * unchanged.
     */
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        var scaleW: Float//缩放比例宽
        var scaleH: Float//缩放比例高
        println("dev---w=${resource.intrinsicWidth};h=${resource.intrinsicHeight}")
        activity.currentLayer!!.width = resource.intrinsicWidth / activity.mTemplateScale
        activity.currentLayer!!.height = resource.intrinsicHeight / activity.mTemplateScale
        activity.currentLayer?.image!!.isHorizontalFlip = false
        activity.currentLayer?.image!!.isVerticalFlip = false
        // This is the frame size in pixels over the photo size. For example, scaleWidth 300,
        // mTemplateScale 2, a 1200x600 photo and scaleHeight 200 give 0.5 and about 0.667. The
        // larger value, 0.667, is kept so the photo covers both sides of the frame.
        scaleW = activity.currentLayer!!.scaleWidth * activity.mTemplateScale / resource.intrinsicWidth
        scaleH = activity.currentLayer!!.scaleHeight * activity.mTemplateScale / resource.intrinsicHeight
        val maxScale = Math.max(scaleW, scaleH)
        activity.currentOnClickImg?.setOriImageWidthHeight(resource.intrinsicWidth, resource.intrinsicHeight)
        activity.currentLayer?.image!!.angleInLayer = 0f
        // The layer keeps the matrix's own scale, as the cut-out, the layer loader and saveData read it.
        activity.currentLayer?.image!!.scaleXInLayer = maxScale
        activity.currentLayer?.image!!.scaleYInLayer = maxScale
        activity.currentLayer?.image!!.topInLayer = 0f
        activity.currentLayer?.image!!.leftInLayer = 0f
        activity.mHandler?.postDelayed(ChosenPhotoMatrixRunnable(this, maxScale), 100)
        return false
    }

}
