package com.velterio.imageeditlibrary.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.base.TemplateBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager

class TemplateMenuFragment : TemplateBaseFragment(), View.OnClickListener {
    companion object {

        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        @SuppressLint("StaticFieldLeak")
        fun newInstance(customViewPager: CustomViewPager): TemplateMenuFragment {
            return TemplateMenuFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_template_menu

    override fun initView() {
        // This page registers its view as position 0 of the pager.
        activity.mCustomViewPager!!.setObjectForPosition(view, 0)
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
