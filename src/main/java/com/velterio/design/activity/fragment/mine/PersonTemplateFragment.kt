/*
 * Reuses the personal-template layout only to show its empty state, with a fixed image and message
 * put in initView. It loads no data and handles no events, because init, initData and initEvent
 * are empty.
 */
package com.velterio.design.activity.fragment.mine

import android.widget.ImageView
import android.widget.TextView

import com.velterio.commonlibrary.base.BaseFragment
import com.velterio.design.R

class PersonTemplateFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_person_template

    override fun init() {

    }

    override fun initView() {
        view!!.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.doing_empty)
        view!!.findViewById<TextView>(R.id.tv_empty).text ="非常抱歉，工程师正在建设中~"
    }

    override fun initData() {

    }

    override fun initEvent() {

    }

}
