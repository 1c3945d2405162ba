package com.velterio.imageeditlibrary.utils.transform

import android.graphics.Bitmap
import android.graphics.Matrix

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class MatrixTransformation(var imgWidth: Float, var imgHeight: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Maps the requested output size onto imgWidth by imgHeight; for example, an imgWidth of
        // 540 and an outWidth of 1080 give a scaleX of 0.5. The whole source is scaled by it,
        // whatever its own size.
        val scaleX = imgWidth / outWidth
        val scaleY = imgHeight / outHeight

        val matrix = Matrix()
        matrix.postScale(scaleX, scaleY)
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    // The sizes are part of the key, so results for other sizes are not taken from the disk cache.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("com.velterio.imageeditlibrary.utils.transform.MatrixTransformation($imgWidth,$imgHeight)".toByteArray(Key.CHARSET))
    }

}
