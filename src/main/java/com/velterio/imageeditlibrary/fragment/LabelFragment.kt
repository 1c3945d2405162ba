package com.velterio.imageeditlibrary.fragment

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch

class LabelFragment : ImageBaseFragment() {
    override fun init() {}

    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): LabelFragment {
            return LabelFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_label

    override fun initView() {
        // Index 10 matches the page MenuFragment opens for the label tool.
        activity.mCustomViewPager!!.setObjectForPosition(view, 10)
    }

    override fun onShow() {
        activity.mode = ImageEditActivity.MODE_LABEL
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
    }

    override fun backToMain() {

    }

    override fun initData() {

    }

    override fun initEvent() {

    }
}
