/*
 * Serves as the editor's start page at pager index 0 and routes each tool button to that tool's
 * page. Every handler sets the pager's current item to a fixed index and then calls the matching
 * fragment's onShow, which prepares the activity's views for the tool. Indices 1 to 10 go to crop,
 * text, mosaic, sticker, watermark, arrow, wireframe, paint, frame and label; the arrow, mosaic
 * and label pages register themselves at 6, 3 and 10, which matches. A null pager or fragment just
 * skips that step. The frame handler also calls the activity's getPhotoFrame.
 */
package com.velterio.imageeditlibrary.fragment

import android.view.View
import android.widget.TextView

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager

class MenuFragment : ImageBaseFragment(), View.OnClickListener {
    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): MenuFragment {
            return MenuFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_menu
    }

    override fun initView() {
        // Index 0 is the page that ArrowFragment and MosaicFragment return to in backToMain, so
        // those tools land back on this menu.
        activity.mCustomViewPager!!.setObjectForPosition(view, 0)
        view!!.findViewById<TextView>(R.id.btn_crop).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.add_text).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mosaic).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.sticker).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.watermark).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.arrow).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.wireframe).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.paint).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.frame).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.label).setOnClickListener(this)
    }

    /**
     * Ids are tested one at a time; a click from any view not listed here falls through the chain
     * and does nothing.
     */
    override fun onClick(v: View) {
        val id = v.id
        // 切图
        if (id == R.id.btn_crop) {
            onCropClick()
        } else if (id == R.id.add_text) {
            onTextClick()
        } else if (id == R.id.mosaic) {
            onMosaicClick()
        } else if (id == R.id.sticker) {
            // 贴图
            onStickerClick()
        } else if (id == R.id.watermark) {
            // 封装为onWaterMarkClick()方法
            onWaterMarkClick()
        } else if (id == R.id.arrow) {
            // 封装为onArrowClick()方法
            onArrowClick()
        } else if (id == R.id.wireframe) {
            // 封装为onWireframeClick()方法
            onWireframeClick()
        } else if (id == R.id.paint) {
            // 封装为onPaintframeClick()方法
            onPaintframeClick()
        } else if (id == R.id.frame) {
            // 封装为onFrameframeClick()方法
            onFrameframeClick()
        }else if(id == R.id.label){
            onLabelClick()
        }


    }

    /**
     * Each handler below keeps this order: select the page first, then call that fragment's onShow
     * to set up the activity's views for the tool. A null pager skips the page change and a null
     * fragment skips the setup, with no error either way. Watermark is index 5.
     */
    private fun onWaterMarkClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 5
        }
        val mWatermarkFragment = activity.mWatermarkFragment
        if (mWatermarkFragment != null) {
            mWatermarkFragment.onShow()
        }
    }

    private fun onCropClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 1
        }
        val mCropFragment = activity.mCropFragment
        if (mCropFragment != null) {
            mCropFragment.onShow()
        }
    }

    private fun onTextClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 2
        }
        val mAddTextFragment = activity.mAddTextFragment
        if (mAddTextFragment != null) {
            mAddTextFragment.onShow()
        }
    }

    /**
     * Index 3 matches MosaicFragment.initView's setObjectForPosition(view, 3); onShow there
     * rebuilds the mosaic layers each time this runs.
     */
    private fun onMosaicClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 3
        }
        val mMosaicFragment = activity.mMosaicFragment
        if (mMosaicFragment != null) {
            mMosaicFragment.onShow()
        }
    }

    private fun onStickerClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 4
        }
        val mStickerFragment = activity.mStickerFragment
        if (mStickerFragment != null) {
            mStickerFragment.onShow()
        }
    }

    // 箭头图标 选中的跳转
    private fun onArrowClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 6  // 跳转点索引为6的那个界面
        }
        // Index 6 above matches ArrowFragment's registration; its onShow loads the main bitmap
        // into the arrow drawing view.
        val mArrowFragment = activity.mArrowFragment
        if (mArrowFragment != null) {
            mArrowFragment.onShow()
        }
    }

    private fun onWireframeClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 7
        }
        val mWireframeFragment = activity.mWireframeFragment
        if (mWireframeFragment != null) {
            mWireframeFragment.onShow()
        }
    }

    private fun onPaintframeClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 8
        }
        val mPaintFragment = activity.mPaintFragment
        if (mPaintFragment != null) {
            mPaintFragment.onShow()
        }
    }

    private fun onFrameframeClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            mViewPager.currentItem = 9
        }
        val mPhotoFrameFragment = activity.mPhotoFrameFragment
        if (mPhotoFrameFragment != null) {
            mPhotoFrameFragment.onShow()
        }
        // Only the frame tool makes this extra activity call. It runs after onShow whether or not
        // the pager and fragment were found.
        activity.getPhotoFrame()
    }

    private fun onLabelClick() {
        val mViewPager = activity.mCustomViewPager
        if (mViewPager != null) {
            // Index 10 matches LabelFragment.initView; its onShow sets label mode and reloads the
            // zoom view's bitmap.
            mViewPager.currentItem = 10
        }
        val mLabelFragment = activity.mLabelFragment
        if (mLabelFragment != null) {
            mLabelFragment.onShow()
        }
    }

    /**
     * The menu page sets no mode and has no views to restore, so these lifecycle hooks stay empty.
     */
    override fun onShow() {}
    override fun backToMain() {}
    override fun init() {}
    override fun initData() {}
    override fun initEvent() {}
}
