/*
 * Runs the arrow tool as page 6 of the editor's pager. initView registers the page and wires its
 * style, colour and back buttons, which only switch which of two panels is visible. onShow puts
 * the activity in arrow mode, hands the main bitmap to the GraffitiView and shows it in place of
 * the zoom view. applyTextImage passes the GraffitiView's bitmap to changeMainBitmap, then
 * backToMain undoes that swap and returns the pager to page 0. applyTextImage therefore needs
 * onShow to have run first, since onShow is where the GraffitiView receives its bitmap.
 */
package com.velterio.imageeditlibrary.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.GraffitiView
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch

/**
 * 箭头
 */
class ArrowFragment : ImageBaseFragment(), View.OnClickListener {
    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): ArrowFragment {
            return ArrowFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_arrow

    override fun initView() {

        // Index 6 is the one MenuFragment's onArrowClick selects; view!! throws unless the
        // fragment's view already exists when initView runs.
        activity.mCustomViewPager!!.setObjectForPosition(view, 6)

        view!!.findViewById<TextView>(R.id.style_btn).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.color_btn).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.button_back).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.style_btn -> changeUi(true)
            R.id.color_btn -> changeUi(false)
            // Back hides both the colour layout and the style list.
            R.id.button_back -> {
                view!!.findViewById<LinearLayout>(R.id.color_layout).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.style_list).visibility = View.GONE
            }
        }
    }

    /**
     * true leaves only the style list visible and false only the colour layout, so after any call
     * exactly one of the two panels is shown.
     */
    private fun changeUi(isTheme: Boolean) {
        if (isTheme) {
            view!!.findViewById<LinearLayout>(R.id.color_layout).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.style_list).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.color_layout).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.style_list).visibility = View.GONE
        }
    }


    override fun onShow() {
        activity.mode = ImageEditActivity.MODE_ARROW

        activity.findViewById<GraffitiView>(R.id.arrow_image_view).visibility = View.VISIBLE
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).setBitmap(activity.getMainBit())
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).isIdEdit = true
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).drawType = 3
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).visibility = View.GONE
        // The hidden zoom view still gets the main bitmap, so it already holds the current image
        // when backToMain makes it visible again.
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
    }

    override fun backToMain() {
        activity.mode = ImageEditActivity.MODE_NONE
        // When reached from applyTextImage, clear() runs only after changeMainBitmap has been
        // given the GraffitiView's bitmap.
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).clear()
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).visibility = View.VISIBLE
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).visibility = View.GONE
        activity.mCustomViewPager?.currentItem = 0
    }

    override fun init() {

    }

    override fun initData() {

    }

    override fun initEvent() {

    }

    fun applyTextImage() {
        activity.changeMainBitmap(activity.findViewById<GraffitiView>(R.id.arrow_image_view).bitmap, true)
        backToMain()
    }
}
