/*
 * Shows the user's plotting items in a three-column staggered grid, loaded from DesignApi in pages
 * of 20 that are appended to mData. A load starts when the fragment becomes visible, on
 * pull-to-refresh, on load-more, and on login or profile-refresh events from EventBus. mLoadType
 * records which gesture started a load, so the response can end the matching SmartRefreshLayout
 * state. After each successful load, mPlottingList is rebuilt from mData, so a tapped item opens
 * PersonPlottingActivity with the whole list and its position. The response, errors and the
 * load-finish event switch the empty and loading pages on or off.
 */
package com.velterio.design.activity.fragment.mine

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velterio.commonlibrary.base.BaseFragment
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.PersonPlottingBean
import com.velterio.dataservicelibrary.bean.TemplateDataBean
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.activity.PersonPlottingActivity
import com.velterio.design.adapter.PlottingDataAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonPlottingFragment : BaseFragment() {

    var mCollectDataAdapter:PlottingDataAdapter= PlottingDataAdapter()

    /**
     * 1 means pull-to-refresh and 2 means load-more, and the response uses it to pick
     * finishRefresh or finishLoadMore; any other value finishes neither.
     */
    private var mLoadType = 0
    /**
     * True while a request is in flight. MAINE_LOADFINISH shows the loading page only while this is
     * set.
     */
    private var isLoadData:Boolean=false

    /**
     * Mirrors mData item for item, so an adapter position is also an index into this list when it
     * is passed to PersonPlottingActivity.
     */
    private var mPlottingList = ArrayList<PersonPlottingBean>()
    /**
     * Item index of the next page's start, sent as Offset; it moves in steps of 20 to match the
     * requested Length.
     */
    private var mOffset=0
    /**
     * Every page loaded since the last reset; it is cleared before a fresh load and appended to on
     * load-more.
     */
    private var mData=ArrayList<TemplateDataBean>()

    override fun getLayoutId(): Int = R.layout.fragment_person_template

    override fun init() {
        // The guard stops a second registration if init runs again; onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initView() {
        var staggeredGridLayoutManager= StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE, items are not moved between columns to fill gaps left by uneven
        // heights.
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        var mWidth = activity!!.resources.displayMetrics.widthPixels
        // Screen width minus DisPlayUtil.dip2px(activity, 48f), split into three columns; for
        // example, if that call returns 144 on a 1080-pixel screen, each image is 312 pixels wide.
        mCollectDataAdapter.image_with = (mWidth-DisPlayUtil.dip2px(activity!!,48f))/3
        view!!.findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = staggeredGridLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = mCollectDataAdapter

        view!!.findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }
        })
    }

    override fun initData() {
        // If items survive from an earlier load when the view is built again, the empty page is
        // hidden at once.
        if(mPlottingList.size>0){
            view!!.findViewById<View>(R.id.black_page).visibility=View.GONE
        }
    }

    override fun initEvent() {
        mCollectDataAdapter.setOnItemClickListener { templateDataBean: TemplateDataBean, i: Int ->
            var intent= Intent(activity,PersonPlottingActivity::class.java)
            // The whole list and the tapped position are passed, so the next screen can show every
            // item, starting at the tapped one.
            intent.putParcelableArrayListExtra("plottingList",mPlottingList)
            intent.putExtra("pos",i)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity!!.startActivity(intent)
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener {
            mLoadType = 1
            // Resetting the offset and clearing mData before the request makes the response
            // replace the grid rather than add to it.
            mOffset=0
            mData.clear()
            getPlottingList()
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadMoreListener {
            mLoadType=2
            // mData is kept here, so the next 20 items are appended after those already shown.
            mOffset+=20
            getPlottingList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the fragment becomes visible, it reloads from the first page.
        if (isVisibleToUser){
            mOffset=0
            mData.clear()
            getPlottingList()
        }

    }

    private fun getPlottingList(){
        // The flag stays set until either callback runs, and MAINE_LOADFINISH reads it to decide
        // whether to show the loading page.
        isLoadData=true
        val jsonObject: JsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("Offset",mOffset)
        jsonObject.addProperty("Length",20)
        var disposable = DesignApi.NetApi.Factory.getApi().getUserPlottingList(ApiFactory.getJsonReqBody(jsonObject.toString()))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseEntity<ArrayList<TemplateDataBean>>> {
                // The flag is cleared and the refresh state ended before the status is checked, so
                // a failed status does not leave the spinner running.
                isLoadData=false
                if(mLoadType== 1){
                    view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishRefresh()
                }else if(mLoadType == 2){
                    view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadMore()
                }

                // Only status 1 counts as success; any other status shows the server's message and
                // leaves the list as it was.
                if(it.status==1){
                    if(it.data!=null&&it.data.size!=0){
                        view!!.findViewById<View>(R.id.black_page).visibility=View.GONE
                        view!!.findViewById<View>(R.id.loading_page).visibility=View.GONE

                        mData.addAll(it.data)
                        // A full page of 20 means more may follow, and a shorter page turns
                        // load-more off.
                        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(it.data.size>=20)
                        // The plotting list is rebuilt from all pages, not only the new one, so
                        // click positions keep matching.
                        creatPlottingData(mData)
                        mCollectDataAdapter.setData(mData)
                        // Example: after a second page of 20 there are 40 items, so the 20
                        // inserted ones start at 20.
                        if (mLoadType==2&&mData.size>it.data.size+1){
                            mCollectDataAdapter.notifyItemRangeInserted(mData.size-it.data.size,it.data.size)
                        }else{
                            mCollectDataAdapter.notifyDataSetChanged()
                        }
                    }else if (it.data!=null&&it.data.size==0&&mData.size==0) {
                        mData = it.data
                        creatPlottingData(mData)
                        mCollectDataAdapter.setData(mData)
                        mCollectDataAdapter.notifyDataSetChanged()

                        view!!.findViewById<View>(R.id.black_page).visibility=View.VISIBLE
                        view!!.findViewById<View>(R.id.loading_page).visibility=View.GONE
                    }else{
                        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).isEnableLoadMore
                    }
                }else{
                    showToast(it.message)
                }
            }, Consumer<Throwable> {
                // On a network or parse error, the flag and refresh state are reset as on success,
                // and the empty page is shown even over items already loaded.
                isLoadData=false
                if(mLoadType== 1){
                    view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishRefresh()
                }else if(mLoadType == 2){
                    view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadMore()
                }
                view!!.findViewById<View>(R.id.black_page).visibility=View.VISIBLE
                view!!.findViewById<View>(R.id.loading_page).visibility=View.GONE

            })
        disposable.apply {
            isDisposed
        }
    }

    private fun creatPlottingData(data: ArrayList<TemplateDataBean>){
        // Clearing first stops repeated calls from duplicating entries, since every call copies
        // all of data.
        mPlottingList.clear()
        for(bean in data){
            var plottingData=PersonPlottingBean()
            plottingData.setID(bean.id)
            plottingData.setWidth(bean.width)
            plottingData.setHeight(bean.height)
            plottingData.setThumbnail(bean.thumbnail)
            plottingData.setImgUrl(bean.imgUrl)
            mPlottingList.add(plottingData)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(eventMessage: EventMessage<*>){
        // REFRESH_PERSONINFO and LOGIN_SUCCESS trigger a full reload from the first page.
        if (eventMessage.getMessage() == EventMessage.Code.REFRESH_PERSONINFO||eventMessage.getMessage() == EventMessage.Code.LOGIN_SUCCESS){
            mOffset=0
            mData.clear()
            getPlottingList()
        }else if (eventMessage.getMessage() == EventMessage.Code.LOGIN_OUT){
            // LOGIN_OUT empties the grid locally without a request.
            mData.clear()
            mCollectDataAdapter.setData(mData)
            mCollectDataAdapter.notifyDataSetChanged()
        }else if (eventMessage.getMessage() == EventMessage.Code.MAINE_LOADFINISH){
            if (isLoadData){
                view!!.findViewById<View>(R.id.loading_page).visibility=View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this@PersonPlottingFragment)
    }

}
