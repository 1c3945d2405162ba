/*
 * When the photo reloads, gives the selected view the photo size times the layer's stored scale.
 * For example, 800x600 at 0.5 gives 400x300, with fractions truncated. After 100 ms,
 * CutOutPhotoMatrixRunnable restores the stored matrix, and unlike ChosenPhotoListener, the layer
 * values stay as they were.
 */
package com.velterio.imageeditlibrary.activity

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

//图片加载完成后，按图层已有的缩放恢复图片位置
internal class CutOutPhotoListener(val activity: TemplateEditActivity) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val imgView = activity.currentOnClickImg
        imgView!!.setOriImageWidthHeight((resource.intrinsicWidth * activity.currentLayer!!.image.scaleXInLayer).toInt(), (resource.intrinsicHeight * activity.currentLayer!!.image.scaleYInLayer).toInt())
        activity.mHandler?.postDelayed(CutOutPhotoMatrixRunnable(this), 100)
        return false
    }

}
