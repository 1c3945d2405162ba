package com.velterio.imageeditlibrary.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.base.TemplateBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager

class TemplateMenuFragment : TemplateBaseFragment(), View.OnClickListener {
    companion object {

        @SuppressLint("StaticFieldLeak")
        private var mCustomViewPager: CustomViewPager? = null

        @SuppressLint("StaticFieldLeak")
        fun newInstance(customViewPager: CustomViewPager): TemplateMenuFragment {
            // The pager sits in a static field, so the latest newInstance call sets it for every
            // instance, and it must run before initView.
            mCustomViewPager = customViewPager
            return TemplateMenuFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_template_menu

    override fun initView() {
        // This page registers its view as position 0 of the pager.
        mCustomViewPager!!.setObjectForPosition(view, 0)
        requireView().findViewById<RelativeLayout>(R.id.change_template).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.change_template) {
            activity.finish()
        }
    }

    override fun backToMain() {

    }

    override fun init() {

    }

    override fun initData() {

    }

    override fun initEvent() {

    }

    override fun onShow() {

    }
}
