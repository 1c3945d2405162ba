/*
 * Lets the user place sticker images over the editor's main image and then draws them into that
 * image, as one panel of the activity's pager. onShow sets sticker mode and shows the sticker view
 * over the zoomable image view. Tapping a list item decodes its drawable and adds it to the
 * sticker view. applyTextImage copies the main bitmap and maps each sticker from view coordinates
 * into bitmap coordinates through the inverse of the zoom view's matrix. It draws the stickers
 * onto the copy, makes the result the new main bitmap and returns to page 0. backToMain hides and
 * clears the sticker view, so stickers that were not applied are dropped.
 */
package com.velterio.imageeditlibrary.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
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

class StickerFragment : ImageBaseFragment() {
    val mStickerAdapter = StickerAdapter()
    var mImgList = ArrayList<StickerBean>()

    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): StickerFragment {
            return StickerFragment()
        }
    }

    override fun onShow() {
        // sticker editing mode
        activity.mode = ImageEditActivity.MODE_STICKER
        activity.findViewById<StickerView>(R.id.sticker_image_view).visibility = View.VISIBLE
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sticker
    }


    override fun initView() {
        // pager position of this panel
        activity.mCustomViewPager!!.setObjectForPosition(view, 4)
        val linearLayoutManager = LinearLayoutManager(getActivity())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view?.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerview)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter = mStickerAdapter

        mStickerAdapter.setOnItemClickListener {
            // A new bitmap is decoded from the item's drawable on each tap before it goes to the
            // sticker view.
            val bitmap = BitmapFactory.decodeResource(resources, it.getDrawableimage())
            activity.findViewById<StickerView>(R.id.sticker_image_view).addBitImage(bitmap)
        }
        view?.findViewById<ImageView>(R.id.back)?.setOnClickListener {
            backToMain()
        }

    }

    override fun init() {
    }

    override fun initEvent() {
    }


    /**
     * Four stickers are listed in this fixed order. Each initData call appends, so a repeat call
     * would duplicate them.
     */
    override fun initData() {
        var imageBeann = StickerBean();
        imageBeann.setDrawableimage(R.drawable.sticker1)
        mImgList.add(imageBeann)
        var imageBeann2 = StickerBean();
        imageBeann2.setDrawableimage(R.drawable.sticker2)
        mImgList.add(imageBeann2)
        var imageBeann3 = StickerBean();
        imageBeann3.setDrawableimage(R.drawable.sticker3)
        mImgList.add(imageBeann3)

        var imageBeann4 = StickerBean();
        imageBeann4.setDrawableimage(R.drawable.sticker4)
        mImgList.add(imageBeann4)
        mStickerAdapter.setData(mImgList)
    }


    override fun backToMain() {
        activity.mode = ImageEditActivity.MODE_NONE
        activity.findViewById<StickerView>(R.id.sticker_image_view).visibility = View.GONE
        activity.mCustomViewPager?.currentItem = 0
        // Clearing here removes any placed stickers, whether or not they were applied.
        activity.findViewById<StickerView>(R.id.sticker_image_view).clear()
    }


    fun applyTextImage() {
        Observable.create(ObservableOnSubscribe<Bitmap> { e ->
            val matrix = activity.findViewById<ImageViewTouch>(R.id.image_view_touch).imageViewMatrix
            // Canvas needs a mutable bitmap, so the copy is made with mutable set to true, leaving
            // the main bitmap untouched.
            val bitmap = Bitmap.createBitmap(activity.getMainBit()).copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bitmap)
            val value = FloatArray(9)
            matrix.getValues(value)
            // map sticker positions from view space back to bitmap space
            val m: Matrix3 = Matrix3(value).inverseMatrix()

            val m1: Matrix = Matrix()
            // The Matrix3 result is copied into an android Matrix so Canvas can use it.
            m1.setValues(m.values)
            val bank = activity.findViewById<StickerView>(R.id.sticker_image_view).getBank();
            for (w in bank.keys) {
                var stickerItem = bank.get(w)
                if (stickerItem != null) {
                    // The inverse goes onto a copy, so the sticker's own matrix, which the
                    // sticker view draws with, stays as it is.
                    val stickerMatrix = Matrix(stickerItem.matrix)
                    // postConcat applies the sticker's own placement first and then the inverse,
                    // giving bitmap coordinates.
                    stickerMatrix.postConcat(m1)
                    canvas.drawBitmap(stickerItem.bitmap, stickerMatrix, null)
                }
            }
            // Exactly one bitmap is emitted before completion. An exception thrown above goes to
            // the error handler instead.
            e.onNext(bitmap)
            e.onComplete()
        }).compose(bindToLifecycle<Bitmap>())
                // The views and the stickers are read on the main thread, which draws them.
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    if (null != bitmap) {
                        // Stickers are cleared before the main bitmap is swapped, and backToMain
                        // then hides the view and returns the pager to page 0.
                        activity.findViewById<StickerView>(R.id.sticker_image_view).clear()
                        activity.changeMainBitmap(bitmap, true)
                        backToMain()
                    }
                }, { throwable ->
                    val message = throwable.message
                    // A throwable with no message is dropped without a toast.
                    if (message != null) {
                        showToast(message)
                    }
                })
                .isDisposed
    }

}
