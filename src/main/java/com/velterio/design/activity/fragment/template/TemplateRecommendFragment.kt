/*
 * Shows a vertical list of recommended topics and opens TemplateAllActivity with the id and title
 * of whichever topic is tapped. initView attaches the adapter and its click handler to the
 * RecyclerView. initData then fetches the topic list once. The request runs on an IO thread and
 * its reply is handed to the adapter on the main thread. A loading dialog is shown before the
 * request and hidden on both the success and the error path.
 */
package com.velterio.design.activity.fragment.template

import android.support.v7.widget.LinearLayoutManager
import com.velterio.commonlibrary.base.BaseFragment
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.TopicListBean
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.activity.TemplateAllActivity
import com.velterio.design.adapter.TemplateRecommendAdatper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_template_recommend.*

class TemplateRecommendFragment:BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_template_recommend

    val mTemplateRecommendAdatper=TemplateRecommendAdatper()
    override fun init() {

    }

    override fun initView() {
        recyclerview.layoutManager=LinearLayoutManager(activity)
        recyclerview.adapter=mTemplateRecommendAdatper
        // With nested scrolling off, the list moves with any scrolling parent instead of scrolling
        // on its own.
        recyclerview.setNestedScrollingEnabled(false)

        mTemplateRecommendAdatper.setOnItemClickListener { topicListBean, position ->
            val  activity=this.activity
             // activity is null once the fragment is detached, and in that case the tap is ignored
             // rather than starting a screen.
             if (activity!=null){
                 TemplateAllActivity.startTemplateAllActivity(activity,topicListBean.id,topicListBean.title)

             }
        }

    }

    override fun initData() {

        getRecommendListData()
    }

    override fun initEvent() {


    }

    /**
     * 推荐分类列表
     */
    private fun getRecommendListData(){
        showDialogs()
        val jsonObject =RequsterJsonObject.createBaseJsonObject()
        // The body is only the base JSON object. bindToLifecycle ties the subscription to the
        // fragment's lifecycle, and results are observed on the main thread because they touch
        // views.
        DesignApi.NetApi.Factory.getApi().getTopicList(ApiFactory.getJsonReqBody(jsonObject.toString()))
           .compose(bindToLifecycle())
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(Consumer<BaseEntity<ArrayList<TopicListBean>>>{ it ->
             hideDialogs()
             // Only status 1 counts as success. Any other status shows the server's message and
             // leaves the list as it was.
             if (it.status==1){
                 mTemplateRecommendAdatper.setData(it.data)
             }else {
                 showToast(it.message)
             }
         }, Consumer<Throwable>{
             // Network errors hide the dialog and are only logged, so the user sees no message.
             hideDialogs()
             LogUtils.v(it.message)
         }).isDisposed
 }

}
