/*
 * Runs on its own thread to produce the saved result. Every bitmap in bitmapMap whose key is in
 * viewClickIds is written to a PNG, with its path and a count recorded, and then the temporary
 * image directory is cleared. A GIF template gets one handler message per frame; otherwise
 * addview_layout is rendered to one bitmap and passed to the presenter for a compressed save.
 */
package com.velterio.imageeditlibrary.activity

import android.graphics.Bitmap
import android.os.Message
import android.view.View
import android.widget.RelativeLayout

import com.velterio.commonlibrary.utils.FileUtils
import com.velterio.imageeditlibrary.R

//开始合成图片 或者gif
internal class ComposeTemplateRunnable(private val consumer: SaveTemplateConsumer) : Runnable {
    override fun run() {
        // Counters and pathMap are reset first, so a repeated save starts from zero instead of
        // adding to the previous one.
        consumer.activity.upLoadCount = 0
        consumer.activity.upLoadTotal = 0
        consumer.activity.pathMap.clear()
        val iterator = consumer.activity.bitmapMap.entries.iterator()
        while (iterator.hasNext()) {
            val temValue = iterator.next()
            val key = temValue.key
            val value = temValue.value
            if (consumer.activity.viewClickIds.contains(key)) {
                val path = FileUtils.saveBitmap("template" + System.currentTimeMillis() + ".png", value)
                consumer.activity.pathMap.put(key, path)
                consumer.activity.upLoadCount = consumer.activity.upLoadCount + 1
                println("dev----upLoadCount=${consumer.activity.upLoadCount};path=$path;key=$key")
            }
        }
        FileUtils.deletTempImageDir()
        if (consumer.activity.isContainGif) {
            consumer.activity.mSaveFrameCount = 0
            for (i in consumer.activity.listCount.indices) {
                // Each listCount entry is a wait in milliseconds before one message 1005 is sent,
                // so the handler receives exactly one message per entry.
                Thread.sleep(consumer.activity.listCount[i].toLong())
                val msg = Message()
                msg.what = 1005
                consumer.activity.mHandler!!.sendMessage(msg)
            }
        } else {
            val imgView = consumer.activity.findViewById<View>(R.id.addview_layout) as RelativeLayout
            consumer.activity.mainBitmap = consumer.activity.createViewBitmap(imgView)
            consumer.activity.mPresenter.saveCompressImage(consumer.activity.mainBitmap as Bitmap, consumer.activity, consumer.activity.mPresenter)
        }
    }



}
