/*
 * Shows a row of photo frames over the editor's main image as one panel of the activity's pager,
 * and previews the chosen frame. onShow sets frame mode, hides the zoomable image view and shows a
 * separate frame image view holding the main bitmap. Tapping a frame sets it on the activity's
 * mPhotoFrame, keeps the combined bitmap in mTmpBmp and shows it through reset. Closing clears the
 * mode, hides the frame view, moves the pager to page 0 and puts the main bitmap back into that
 * view.
 */
package com.velterio.imageeditlibrary.fragment

import android.graphics.Bitmap
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.adapter.PhotoFrameAdatper
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.bean.StickerBean
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch

class PhotoFrameFragment : ImageBaseFragment(), View.OnClickListener {

    /**
     * initData fills this adapter with the frame list, and initView attaches it to the list and
     * sets its click handler.
     */
    val mPhotoFrameAdatper = PhotoFrameAdatper()
    var mImgList = ArrayList<StickerBean>()
    /**
     * Holds the last combined frame image. It is null until a frame is tapped and is only read by
     * reset.
     */
    private var mTmpBmp: Bitmap? = null


    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): PhotoFrameFragment {
            return PhotoFrameFragment()
        }
    }

    override fun onShow() {
        // photo frame editing mode
        activity.mode = ImageEditActivity.MODE_FRAME

        // The zoom view is given the main bitmap and then hidden, so the preview is drawn only in
        // the frame image view.
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).visibility = View.GONE
        activity.findViewById<ImageView>(R.id.frame_image_view).visibility = View.VISIBLE
        activity.findViewById<ImageView>(R.id.frame_image_view).setImageBitmap(activity.getMainBit())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_frame
    }

    override fun initView() {
        // pager position of this panel
        activity.mCustomViewPager!!.setObjectForPosition(view, 9)

        val linearLayoutManager = LinearLayoutManager(getActivity())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view?.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.recyclerview)?.setHasFixedSize(true)
        view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter = mPhotoFrameAdatper
        // If mPhotoFrame is null, both lets are skipped and mTmpBmp becomes null, so reset clears
        // the frame view's image.
        mPhotoFrameAdatper.setOnItemClickListener { stickerBean ->
            activity.mPhotoFrame?.let {
                it.frameType = 1
            }
            activity.mPhotoFrame?.let {
                it.setFrameResources(stickerBean.getDrawableimage())
            }
            mTmpBmp = activity.mPhotoFrame?.combineFrameRes()
            reset()
        }

        view?.findViewById<ImageView>(R.id.close)?.setOnClickListener {
            backToMain()
        }

    }

    override fun init() {
    }

    override fun initEvent() {
    }

    /**
     * Only one frame is offered. mImgList is appended to, so a second initData call would list it
     * twice.
     */
    override fun initData() {
        var imageBeann = StickerBean();
        imageBeann.setDrawableimage(R.drawable.frame_big1)
        mImgList.add(imageBeann)
        mPhotoFrameAdatper.setData(mImgList)
    }

    override fun onClick(v: View?) {

    }


    override fun backToMain() {
        activity.mode = ImageEditActivity.MODE_NONE
        activity.findViewById<ImageView>(R.id.frame_image_view).visibility = View.GONE
        activity.mCustomViewPager?.currentItem = 0
        // The preview is replaced by the main bitmap, so a tapped frame is dropped from view on
        // leaving.
        activity.findViewById<ImageView>(R.id.frame_image_view).setImageBitmap(activity.getMainBit())
    }

    private fun reset() {
        activity.findViewById<ImageView>(R.id.frame_image_view).setImageBitmap(mTmpBmp)
        activity.findViewById<ImageView>(R.id.frame_image_view).invalidate()
    }
}
