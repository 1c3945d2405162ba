/*
 * Shows a two-tab pager of template pages and a search entry. The recommended and picture tabs are
 * child fragments supplied by a FragmentPagerItemAdapter. A SmartTabLayout is bound to the same
 * ViewPager, and tapping the search text opens SearchTemplateActivity.
 */
package com.velterio.design.activity.fragment

import android.widget.TextView
import android.support.v4.view.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.velterio.commonlibrary.base.BaseFragment
import com.velterio.design.R
import com.velterio.design.activity.SearchTemplateActivity
import com.velterio.design.activity.fragment.template.TemplatePictureFragment
import com.velterio.design.activity.fragment.template.TemplateRecommendFragment

class TemplateFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_template
    }

    override fun init(){}

    override fun initData(){}

    override fun initView(){
        // childFragmentManager is used because the tab pages are nested inside this fragment, not
        // the activity.
        val adapter = FragmentPagerItemAdapter(
                childFragmentManager, FragmentPagerItems.with(activity)
                .add("推荐", TemplateRecommendFragment::class.java)
                .add("图片", TemplatePictureFragment::class.java)
                .create())

        view!!.findViewById<ViewPager>(R.id.viewpager).adapter = adapter

        // The tab strip is bound after the adapter is set, so it takes its tab titles from that
        // adapter.
        view!!.findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(view!!.findViewById(R.id.viewpager))

        view!!.findViewById<TextView>(R.id.search_tv).setOnClickListener {
            // If the fragment is no longer attached to an activity, the click does nothing.
            activity?.let {
                SearchTemplateActivity.startSearchTemplateActivity(it)
            }
        }
    }

    override fun initEvent() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }
}
