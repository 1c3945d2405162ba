/*
 * Runs the mosaic tool as pager page 3. Each onShow clears the MosaicView, gives it a mutable
 * ARGB_8888 copy of the main bitmap as background, and gives it a pixelated layer that
 * MosaicUtil.getMosaic builds from that same copy. It also sets a brush width of 20 and shows the
 * MosaicView in place of the zoom view. applyTextImage passes the view's mosaicBitmap to
 * changeMainBitmap, then backToMain clears the mode, swaps the views back and selects page 0.
 */
package com.velterio.imageeditlibrary.fragment

import android.graphics.Bitmap
import android.view.View

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.MosaicUtil
import com.velterio.imageeditlibrary.view.MosaicView
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch

class MosaicFragment : ImageBaseFragment(), View.OnClickListener {
    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): MosaicFragment {
            return MosaicFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mosaic
    }

    override fun initView() {
        // Index 3 is the page that MenuFragment's onMosaicClick selects.
        activity.mCustomViewPager!!.setObjectForPosition(view, 3)
    }

    override fun onClick(v: View?) {

    }

    /**
     * copy(ARGB_8888, true) gives a mutable bitmap separate from the main one, and it serves both
     * as the background and as getMosaic's input. mosaicBit is recycled straight after
     * setMosaicResource returns, so nothing here may use it after that.
     */
    override fun onShow() {// 显示
        activity.findViewById<MosaicView>(R.id.mosaic_image_view).clear()

        // ARGB_8888 编码获取背景图
        var bitmap = activity.getMainBit().copy(Bitmap.Config.ARGB_8888, true)

        activity.mode = ImageEditActivity.MODE_MOSAIC

        //触摸图像视图  设置图像
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
        //图像视图触摸  设置为不显示
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).visibility = View.GONE
        //马赛克图像视图   设置显示
        activity.findViewById<MosaicView>(R.id.mosaic_image_view).visibility = View.VISIBLE
        //马赛克图像视图  设置  马赛克背景资源为事前获取的背景资源
        activity.findViewById<MosaicView>(R.id.mosaic_image_view).setMosaicBackgroundResource(bitmap)


        // 获取到马赛克图像
        val mosaicBit = MosaicUtil.getMosaic(bitmap)

        //马赛克图像视图   设置 马赛克资源   图像
        activity.findViewById<MosaicView>(R.id.mosaic_image_view).setMosaicResource(mosaicBit)
        // 清除图片
        mosaicBit.recycle()

        //马赛克图像视图   设置 马赛克画笔宽度
        activity.findViewById<MosaicView>(R.id.mosaic_image_view).setMosaicBrushWidth(20)
    }

    override fun backToMain() {
        activity.mode = ImageEditActivity.MODE_NONE

        //隐藏这个
        activity.findViewById<MosaicView>(R.id.mosaic_image_view).visibility = View.GONE
        //显示
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).visibility = View.VISIBLE

        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            // Page 0 is MenuFragment; a null pager leaves the current page selected.
            mViewPager.currentItem = 0
        }
    }

    override fun init() {}
    override fun initData() {}
    override fun initEvent() {}

    /**
     * 保存马赛克效果到背景
     */
    fun applyTextImage() {
        // mosaicBitmap is read before backToMain hides the view, and true is passed as the second
        // argument, as ArrowFragment does.
        activity.changeMainBitmap(activity.findViewById<MosaicView>(R.id.mosaic_image_view).mosaicBitmap, true)
        backToMain()
    }


}
