/*
 * Runs when Glide has loaded a GIF. It parses the header again from the raw bytes, appends each
 * frame's delay to the given listCount and tells the presenter's view that the template contains a
 * GIF.
 */
package com.velterio.imageeditlibrary.activity.presenter

import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velterio.commonlibrary.base.mvp.BasePresenter
import com.velterio.imageeditlibrary.activity.view.ITemplateEditView

//gif图层加载完成后，记下每一帧的时长，并告诉页面模板含有gif
class GifRequestListener(private val listCount: ArrayList<Int>, private val mPresenter: BasePresenter<ITemplateEditView>) : RequestListener<GifDrawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: GifDrawable, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // The read-only copy shares the bytes but has its own position, so rewinding it leaves the
        // drawable's buffer position alone.
        val buffer = resource.buffer.asReadOnlyBuffer()
        buffer.rewind()
        val header = GifHeaderParser().setData(buffer).parseHeader()
        val decoder = StandardGifDecoder(GifBitmapProvider(BitmapPoolAdapter()), header, buffer)
        // Each call appends without clearing, so listCount collects the delays of every GIF loaded
        // through it; each delay is in milliseconds.
        for (i in 0 until decoder.frameCount) {
            listCount.add(decoder.getDelay(i))
        }
        mPresenter.getView()?.setContainGifFlag(true)
        // Returning false lets Glide still set the GIF on its target.
        return false
    }
}
