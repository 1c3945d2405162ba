/*
 * Runs the editor's frame-drawing page, which draws over the current image on the activity's
 * GraffitiView and writes the result back. onShow sets the activity's mode, loads the main bitmap
 * into the GraffitiView, shows that view and hides the ImageViewTouch. The buttons then switch
 * between option panels and pass a draw type or a stroke value to the same GraffitiView.
 * applyTextImage hands the drawn bitmap to the activity and calls backToMain, which restores the
 * touch view and returns the pager to page 0. No view references are kept: each one is looked up
 * by id on every use.
 */
package com.velterio.imageeditlibrary.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.GraffitiView
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch

/**
 * One onClick serves every clickable view this fragment registers, and it tells them apart by view
 * id.
 */
class WireframeFragment : ImageBaseFragment(), View.OnClickListener {
    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): WireframeFragment {
            return WireframeFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_wireframe

    override fun init(): Unit {}

    override fun initView(): Unit {
        // The pager gets this fragment's root view for position 7. The `!!` throws if the activity
        // has no pager yet, and requireView throws if the view has not been created.
        activity.mCustomViewPager!!.setObjectForPosition(requireView(),7)
        requireView().findViewById<TextView>(R.id.style_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.color_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.thickness_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bg_btn).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener(this)

        // These style rows only change the GraffitiView's draw type in onClick. They do not close
        // the style panel.
        requireView().findViewById<RelativeLayout>(R.id.wireframe_style_corners).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.wireframe_style_rectangular).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.wireframe_style_round).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.wireframe_style_line).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.wireframe_style_rectangular_color).setOnClickListener(this)

        // These rows set the stroke value through setStyle.
        requireView().findViewById<LinearLayout>(R.id.coarse).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.middle).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fine).setOnClickListener(this)

    }

    override fun initData(): Unit {}
    override fun initEvent(): Unit {}

    /**
     * Draw type 2 is the same value the rectangular style row sets, so every showing starts from
     * that style. The hidden touch view still gets the main bitmap, so it shows the current image
     * when backToMain makes it visible again.
     */
    override fun onShow(): Unit {
        activity.mode = ImageEditActivity.MODE_WIREFRAME
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).visibility=View.VISIBLE
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).setBitmap(activity.getMainBit())
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).setIdEdit(true)
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).setDrawType(2)
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).visibility = View.GONE
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
    }

    /**
     * The GraffitiView's bitmap is read and passed to changeMainBitmap before backToMain runs,
     * because backToMain calls clear on that view.
     */
    fun applyTextImage() = run {
        activity.changeMainBitmap(activity.findViewById<GraffitiView>(R.id.arrow_image_view).getBitmap(),
            true)
        backToMain()
    }
    
    /**
     * Undoes onShow's mode and visibility changes. It uses a safe call on the pager, so it does
     * nothing there when the pager is null, unlike initView, which throws.
     */
    override fun backToMain() {
        activity.mode = ImageEditActivity.MODE_NONE
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).clear()
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).visibility = View.VISIBLE
        activity.findViewById<GraffitiView>(R.id.arrow_image_view).visibility = View.GONE
        activity.mCustomViewPager?.setCurrentItem(0)
    }

    /**
     * Type 0 hides all four option panels. Types 1 to 4 show exactly one panel and hide the rest:
     * 1 shows style_list, 2 shows color_layout, 3 shows thickness_layout and 4 shows bg_layout.
     * Any other value leaves the panels unchanged.
     */
    private fun changeUi(type: Int): Unit {
        when(type){
            0->{
                requireView().findViewById<LinearLayout>(R.id.color_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.thickness_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.bg_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.style_list).visibility = View.GONE
            }
            1->{
                requireView().findViewById<LinearLayout>(R.id.color_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.thickness_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.bg_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.style_list).visibility = View.VISIBLE
            }
            2->{
                requireView().findViewById<LinearLayout>(R.id.color_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.thickness_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.bg_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.style_list).visibility = View.GONE
            }
            3->{
                requireView().findViewById<LinearLayout>(R.id.color_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.thickness_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.bg_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.style_list).visibility = View.GONE
            }
            4->{
                requireView().findViewById<LinearLayout>(R.id.color_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.thickness_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.bg_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.style_list).visibility = View.GONE
            }
        }
    }

    /**
     * For example, tapping color_btn calls changeUi(2), which shows color_layout and hides the
     * other three panels, and button_back hides them all.
     */
    override fun onClick(v: View): Unit {
        when (v.id) {
            R.id.style_btn -> {
                changeUi(1)
            }
            R.id.color_btn -> {
                changeUi(2)
            }
            R.id.thickness_btn -> {
                changeUi(3)
            }
            R.id.bg_btn -> {
                changeUi(4)
            }
            R.id.button_back -> {
                changeUi(0)
            }
            R.id.wireframe_style_corners -> {
                activity.findViewById<GraffitiView>(R.id.arrow_image_view).setDrawType(5)

            }
            R.id.wireframe_style_rectangular -> {
                activity.findViewById<GraffitiView>(R.id.arrow_image_view).setDrawType(2)

            }
            R.id.wireframe_style_round -> {
                activity.findViewById<GraffitiView>(R.id.arrow_image_view).setDrawType(1)

            }
            R.id.wireframe_style_line -> {
                activity.findViewById<GraffitiView>(R.id.arrow_image_view).setDrawType(0)

            }
            R.id.wireframe_style_rectangular_color -> {
                activity.findViewById<GraffitiView>(R.id.arrow_image_view).setDrawType(4)

            }
            // Coarse, middle and fine pass 12, 8 and 4 to setStyle. A value set here stays on the
            // GraffitiView until another row is tapped.
            R.id.coarse -> {
                activity.findViewById<GraffitiView>(R.id.arrow_image_view).setStyle(12.0f)

            }
            R.id.middle -> {
                activity.findViewById<GraffitiView>(R.id.arrow_image_view).setStyle(8.0f)

            }
            R.id.fine -> {
                activity.findViewById<GraffitiView>(R.id.arrow_image_view).setStyle(4.0f)

            }
        }
    }
}
