/*
 * Sticker page of the image editor. It lists four built-in sticker drawables in a horizontal
 * RecyclerView, and a tap on one adds it to the activity's StickerView overlay. onShow puts the
 * activity into MODE_WATER_MARK, shows the main bitmap and reveals the overlay, while backToMain
 * hides and clears the overlay and returns the pager to page 0. applyTextImage draws the stickers
 * onto a copy of the main bitmap, hands the result to changeMainBitmap and leaves the page.
 */
package com.velterio.imageeditlibrary.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.adapter.StickerAdapter
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.bean.StickerBean
import com.velterio.imageeditlibrary.utils.Matrix3
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.StickerView
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList

class WatermarkFragment : ImageBaseFragment() {
    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        @SuppressLint("StaticFieldLeak")
        fun newInstance(customViewPager: CustomViewPager): WatermarkFragment {
            return WatermarkFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_watermark

    override fun onShow() {
        activity.mode = ImageEditActivity.MODE_WATER_MARK
        // The main bitmap is set again on every show, so the view starts from the activity's
        // current image.
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
        activity.findViewById<View>(R.id.sticker_image_view).setVisibility(View.VISIBLE)
    }

    val mStickerAdapter: StickerAdapter = StickerAdapter()
    var mImgList: ArrayList<StickerBean> = ArrayList()
    override fun initView() {
        activity.mCustomViewPager!!.setObjectForPosition(view, 5)
        val layoutManager = LinearLayoutManager(getActivity()).apply { this.orientation = LinearLayoutManager.HORIZONTAL }
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = mStickerAdapter
        // Each tap decodes a fresh bitmap from the drawable id and passes it to the overlay.
        mStickerAdapter.setOnItemClickListener {
            val bitmap = BitmapFactory.decodeResource(resources, it.drawableimage)
            activity.findViewById<StickerView>(R.id.sticker_image_view).addBitImage(bitmap)
        }
        view!!.findViewById<ImageView>(R.id.back).setOnClickListener {
            backToMain()
        }
    }

    override fun initData() {
        // Builds the fixed list sticker1 to sticker4 in that order; items are appended to
        // mImgList, so a second call would list each sticker twice.
        var isAddText = StickerBean()
        isAddText.drawableimage = R.drawable.sticker1
        mImgList.add(isAddText)
        var isAddImg = StickerBean()
        isAddImg.drawableimage = R.drawable.sticker2
        mImgList.add(isAddImg)
        var isAddSticker = StickerBean()
        isAddSticker.drawableimage = R.drawable.sticker3
        mImgList.add(isAddSticker)
        var isAddPrecise = StickerBean()
        isAddPrecise.drawableimage = R.drawable.sticker4
        mImgList.add(isAddPrecise)
        mStickerAdapter.setData(mImgList)
    }

    override fun backToMain() {
        activity.mode = ImageEditActivity.MODE_NONE
        activity.findViewById<StickerView>(R.id.sticker_image_view).visibility = View.GONE
        // Stickers are cleared on leaving; applyTextImage draws them into the bitmap before it
        // calls this.
        activity.findViewById<StickerView>(R.id.sticker_image_view).clear()
        activity.mCustomViewPager?.setCurrentItem(0)

    }

    fun applyTextImage() {
        // Bound to the fragment's lifecycle, so the work is dropped if the fragment goes away
        // before it completes.
        val sticker = Observable.create(ObservableOnSubscribe<Bitmap> {
            val src = activity.findViewById<ImageViewTouch>(R.id.image_view_touch).getImageViewMatrix()
            // createBitmap(src) gives an immutable bitmap, so copy(ARGB_8888, true) makes a
            // mutable one that Canvas can draw on, and the main bitmap is left as it is.
            var bitmap = Bitmap.createBitmap(activity.getMainBit()).copy(Bitmap.Config.ARGB_8888, true)
            var cv = Canvas(bitmap)
            val value = FloatArray(9)
            src.getValues(value)
            var m = Matrix3(value)
            // The image view matrix maps bitmap pixels to the screen, and its inverse maps the
            // screen back to bitmap pixels. Example: at scale 2 with translate (100, 50), the
            // inverse has scale 0.5 and translate (-50, -25), so screen point (300, 250) lands on
            // bitmap pixel (100, 100).
            m = m.inverseMatrix()
            //根据当前图层张的缩放比例、移动信息对子元素进行反向缩放，移动。
            val outMatrix = android.graphics.Matrix()
            outMatrix.setValues(m.values)
            val bank = activity.findViewById<StickerView>(R.id.sticker_image_view).bank
            for (i in bank.keys) {
                val item = bank[i]
                item?.apply {
                    // The inverse goes onto a copy, so the sticker's own matrix, which the
                    // sticker view draws with, stays as it is.
                    val itemMatrix = android.graphics.Matrix(item.matrix)
                    // postConcat applies the inverse after the sticker's own matrix: the sticker
                    // is first placed on the screen, then mapped into bitmap space.
                    itemMatrix.postConcat(outMatrix)
                    cv.drawBitmap(item.bitmap, itemMatrix, null)
                }
            }
            //回调背景图
            it.onNext(bitmap)
            // Emits one bitmap and completes, so the success handler runs at most once.
            it.onComplete()
        }).compose(bindToLifecycle<Bitmap>())
                // The views and the stickers are read on the main thread, which draws them.
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it != null) {
                activity.findViewById<StickerView>(R.id.sticker_image_view).clear()
                // The overlay is cleared first, so the stickers now drawn into the bitmap are not
                // shown a second time above it.
                activity.changeMainBitmap(it,true)
                backToMain()
            }
        }, {
            // An error only shows a toast when it carries a message, and the page stays open.
            it.message?.let { s -> showToast(s) }
        })
        sticker.isDisposed
    }
    override fun init() {

    }

    override fun initEvent() {
    }
}
