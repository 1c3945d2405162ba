/*
 * Runs when Glide has loaded a layer's image. It reports the image size, scaled by the layer's
 * stored scale, to the PhotoView, and 100 ms later places the image using the layer's saved angle,
 * scale and offset. Nothing is placed when mHandler is null.
 */
package com.velterio.imageeditlibrary.activity.presenter

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velterio.dataservicelibrary.bean.Layer
import com.velterio.imageeditlibrary.view.photoview.PhotoView

//图层图片加载完成后，按图层保存的角度、缩放和位置摆放图片
class ImageRequestListener(private val photoView: PhotoView, private val layer: Layer, private val mHandler: Handler?,
                           private val addview_layout: RelativeLayout, private val mTemplateScale: Float) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Sizes use the scale as it is stored: 800 px at 0.5 gives 400, and a stored 0 gives 0,
        // because the fallback to 1 has not run yet.
        photoView.setOriImageWidthHeight((resource.intrinsicWidth * layer.image.scaleXInLayer).toInt(), (resource.intrinsicHeight * layer.image.scaleYInLayer).toInt())
        mHandler?.postDelayed({
            if (layer.image.scaleXInLayer == 0f) {
                layer.image.scaleXInLayer = 1f
            }
            if (layer.image.scaleYInLayer == 0f) {
                layer.image.scaleYInLayer = 1f
            }
            // Only type-2 layers that are not QR codes are placed, and the view found by the layer
            // id must be a PhotoView.
            if (layer.templateType == 2 && !layer.image.isQrCode) {
                val childView = addview_layout.findViewById<View>(layer.id)
                if (childView is PhotoView) {
                    // Offsets are stored in template units and turned into pixels here: a left of
                    // 20 at mTemplateScale 2 becomes 40 px.
                    childView.doMatrix(layer.image.angleInLayer, layer.image.scaleXInLayer, layer.image.scaleYInLayer,
                            layer.image.leftInLayer * mTemplateScale, layer.image.topInLayer * mTemplateScale)
                }
            }
        }, 100)
        return false
    }
}
