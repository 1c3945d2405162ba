/*
 * Lists the user's collected templates in a three-column staggered grid, fetched from the server
 * in pages of 20 by offset. Refresh, becoming visible, initData and the reload events all reset
 * the offset and clear mData before calling getCollectList. Load-more instead advances the offset
 * and appends. mLoadType lets the shared response handler stop the matching refresh or load-more
 * indicator. Tapping an item fetches that template's detail and shows it in a TemplatePopup, and
 * the EventBus registration made in init is removed in onDestroy.
 */
package com.velterio.design.activity.fragment.mine

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velterio.commonlibrary.base.BaseFragment
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.TemplateDataBean
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.adapter.CollectDataAdapter
import com.velterio.design.dialog.TemplatePopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * 个人模板收藏列表页面
 */
class PersonCollectFragment: BaseFragment(){
    /**
     * The adapter receives mData through setData after every change, followed by a notify call.
     */
    var mCollectDataAdapter = CollectDataAdapter()
    private var mData = arrayListOf<TemplateDataBean>()

    /**
     * Offset of the first item to request. It advances by 20 for each load-more.
     */
    private var mOffset = 0
    /**
     * 1 after pull-to-refresh, 2 after load-more, 0 before either. Other loads leave it unchanged,
     * so it holds the last gesture's value.
     */
    private var mLoadType = 0

    override fun init(){

        // Checks first so that repeated init calls do not register this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun initView(){
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL)
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        val dm = requireActivity().resources.displayMetrics
        val screenWidth = dm.widthPixels
        // Cell width is the screen width minus the DisPlayUtil.dip2px result for 48, split three
        // ways. For example, on a 1080px screen where that call returns 144, each cell is 312px.
        mCollectDataAdapter.image_with = (screenWidth- DisPlayUtil.dip2px(activity,48f))/3

        view!!.findViewById<RecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = staggeredGridLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = mCollectDataAdapter
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).isEnabled = true

        view!!.findViewById<ImageView>(R.id.iv_empty).setImageResource(R.drawable.collect_empty)
        view!!.findViewById<TextView>(R.id.tv_empty).text = "暂时没有收藏任何东西~"

        //列表滚动事件
        view!!.findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun initData(){
        // Hides the empty-page placeholder when items are already shown, before the list is
        // cleared and reloaded.
        if (mData.size>0){
            view!!.findViewById<View>(R.id.black_page).visibility = View.GONE
        }
        mOffset = 0
        mData.clear()
        getCollectList()
    }

    override fun initEvent() {
        mCollectDataAdapter.setOnItemClickListener{
            model,position->
            getTemplateInfo(model.id)
        }

        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener{
            mLoadType = 1
            mOffset = 0
            mData.clear()
            getCollectList()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadMoreListener{refreshLayout ->
            mLoadType = 2
            // The offset grows before the request, so the second page asks for Offset 20 and the
            // third for Offset 40.
            mOffset += 20
            getCollectList()
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads from the first page every time the fragment becomes visible in its pager.
        if(isVisibleToUser){
            mOffset = 0
            mData.clear()
            getCollectList()
        }
    }

    /**获取模板详情*/
    private fun getTemplateInfo(id:Int){
        showDialogs()
        val reqParams = RequsterJsonObject.createBaseJsonObject()
        reqParams.addProperty("Id",id)
        DesignApi.NetApi.Factory.getApi().getTemplateInfo(ApiFactory.getJsonReqBody(reqParams.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // The progress dialog is hidden on both success and error.
                    hideDialogs()
                    if(it.status == 1){
                        // On status 1 the code assumes data is non-null.
                        TemplatePopup(requireActivity(), it.data!!).showPopupWindow()
                    }else{
                        showToast(it.message)
                    }
                }, {
                    hideDialogs()
                })
    }

    /**获取收藏模板列表*/
    private fun getCollectList(){
        val reqParams = RequsterJsonObject.createBaseJsonObject()
        reqParams.addProperty("Offset",mOffset)
        reqParams.addProperty("Length",20)
        DesignApi.NetApi.Factory.getApi().getCollectTemplateList(ApiFactory.getJsonReqBody(reqParams.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The indicator is stopped before the status is checked, so it ends even when
                    // the server reports failure.
                    if (mLoadType == 1){
                        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishRefresh()
                    }else if(mLoadType == 2){
                        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadMore()
                    }
                    if(it.status == 1){
                        if(it.data != null && it.data!!.size != 0){
                            view!!.findViewById<View>(R.id.black_page).visibility = View.GONE

                            mData.addAll(it.data!!)
                            // Load-more stays on only after a full page. For example, a page of 13
                            // items turns it off.
                            view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(it.data!!.size >= 20)
                            mCollectDataAdapter.setData(mData)
                            // When appending, only the new page is notified, as inserted. For
                            // example, with 40 items after a second page of 20, the range starts
                            // at index 20.
                            if (mLoadType == 2 && mData.size>it.data!!.size+1){
                                mCollectDataAdapter.notifyItemRangeInserted(mData.size-it.data!!.size,it.data!!.size)
                            }else{
                                // Initial loads and refreshes redraw the whole list, since mData
                                // was cleared before the request.
                                mCollectDataAdapter.notifyDataSetChanged()
                            }
                        }else{
                            // An empty result with no items held shows the placeholder. An empty
                            // page during load-more only turns load-more off.
                            if(it.data != null && it.data!!.size ==0 && mData.size ==0){
                                // mData now refers to the empty list from the response.
                                mData = it.data!!
                                mCollectDataAdapter.setData(mData)
                                mCollectDataAdapter.notifyDataSetChanged()
                                view!!.findViewById<View>(R.id.black_page).visibility = View.VISIBLE
                            }else{
                                view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(false)
                            }
                        }
                    }else{
                        showToast(it.message)
                    }
                },{
                    // On a request error only the indicator is stopped. The list stays as it was
                    // and no message is shown.
                    if (mLoadType == 1){
                        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishRefresh()
                    }else if(mLoadType == 2){
                        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadMore()
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_person_template_collect
    }

    /**
     * MAIN delivery lets the handler touch the adapter and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(eventMessage: EventMessage<*>) {
        // REFRESH_PERSONINFO and LOGIN_SUCCESS reload from the first page. LOGIN_OUT clears the
        // list locally without a request.
        when(eventMessage.message){
            EventMessage.Code.REFRESH_PERSONINFO, EventMessage.Code.LOGIN_SUCCESS ->{
                mOffset = 0
                mData.clear()
                getCollectList()
            }
            EventMessage.Code.LOGIN_OUT ->{
                mData.clear()
                mCollectDataAdapter.setData(mData)
                mCollectDataAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init.
        EventBus.getDefault().unregister(this)
    }
}
