/*
 * Shows a paged, three-column grid of templates for a topic id or a list of search keywords, with
 * controls to sort, filter and remove keywords. The intent extras read in init build a ScreenData
 * that holds the request filters. The sort buttons, the filter popup's submit listener and keyword
 * removal each edit that ScreenData, clear mData, reset mOffset to 0 and call getTemplateData
 * again. Pull-to-refresh restarts from offset 0, while load-more moves mOffset on by 20 and sets
 * isLoadMore so the response is appended with a range insert. Tapping a template fetches its
 * details into a TemplatePopup, and the cancel and search controls return the keyword list with
 * result code 200.
 */
package com.velterio.design.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.ScreenData
import com.velterio.dataservicelibrary.bean.TemplateDataBean
import com.velterio.dataservicelibrary.bean.TemplateInfo
import com.velterio.dataservicelibrary.constant.AppConfig
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.adapter.SearchKeyAdapter
import com.velterio.design.adapter.TemplateDataAdapter
import com.velterio.design.dialog.ScreenPopup
import com.velterio.design.dialog.TemplatePopup
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_template_all.*

class TemplateAllActivity : BaseActivity(), View.OnClickListener, ((Int, Int) -> Unit){
    // Search keyword click: type 1 returns to the search page, otherwise the keyword at pos is removed
    override fun invoke(pos: Int, type: Int) {
        // SearchKeyAdapter calls this through setOnItemClickListener(this), because the activity
        // itself implements (Int, Int) -> Unit.
        if (type==1){
            var intent = Intent()
            intent.putExtra("SEARCH_WORD", mSearchWord)
            setResult(200, intent)
            finish()
        }else{
            // With two or more keywords the list shrinks and the grid reloads from the first page.
            // Removing the last keyword instead returns an empty list to the caller and closes the
            // screen.
            if (mSearchWord!!.size>1){
                mSearchWord!!.removeAt(pos)
                if (mSearchWord != null){
                    searchAdapter.setData(mSearchWord!!)
                    searchAdapter.notifyDataSetChanged()
                }
                // Old results are dropped and the offset is reset before initData, so the narrower
                // search starts again at offset 0 and does not append to stale items.
                mData.clear()
                mOffset = 0
                initData()
            }else{
                mSearchWord!!.removeAt(pos)
                var intent = Intent()
                intent.putExtra("SEARCH_WORD", mSearchWord)
                setResult(200, intent)
                finish()
            }

        }
    }

    // initView reads mSearchWord and screenPopup, which are set here, so this has to run before
    // it. If neither extra is present, screenData stays null and no request is ever sent.
    override fun init() {
        if (intent.hasExtra("TOPIC_ID")){
            mTopicId = intent.getIntExtra("TOPIC_ID", 0)
            screenData = ScreenData(LayerCounts, null, Ratios, null, null, 0, mTopicId, mDir, null)
        }
        // The topic starter sends both extras. In that case this second assignment replaces the
        // first ScreenData, so the layer count and ratio filters begin as null.
        if (intent.hasExtra("SEARCH_WORD")){
            mSearchWord = intent.getStringArrayListExtra("SEARCH_WORD")
            screenData = ScreenData(null, null, null, null, null, 0, mTopicId, mDir, mSearchWord)

        }


        setWhiteFakeStatus(R.id.layout)
        screenPopup = ScreenPopup(this)
    }

    override fun initView() {
        new_btn.setOnClickListener(this)
        hot_btn.setOnClickListener(this)
        screen_tv.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        search_botttom.setOnClickListener(this)
        iv_select.setOnClickListener(this)
        new_btn.setSelected(true)
        // The flow layout shows the keywords as tags, and selecting any tag only closes the
        // activity.
        val adapter = object : TagAdapter<String>(mSearchWord) {
            override fun getView(parent: FlowLayout, position: Int, o: String): View {
                val tv = LayoutInflater.from(this@TemplateAllActivity).inflate(R.layout.flow_text_close_layout, parent, false) as TextView
                tv.setText(o)
                return tv
            }
        }
        id_flowlayout.setAdapter(adapter)
        id_flowlayout.setOnSelectListener{ finish() }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        if (mSearchWord != null){
            searchAdapter.setData(mSearchWord!!)

        }
        rlv_key.layoutManager = linearLayoutManager
        rlv_key.adapter = searchAdapter
        searchAdapter.setOnItemClickListener(this)
        // The image width is the screen width minus the value DisPlayUtil.dip2px returns for 48f,
        // split into three columns. If that call returns 144 on a 1080-pixel-wide screen, each
        // image gets (1080 - 144) / 3 = 312 pixels.
        mTemplateDataAdapter.image_with = (resources.displayMetrics.widthPixels - DisPlayUtil.dip2px(this, 48f)) / 3
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        content_recycle.setHasFixedSize(true)
        content_recycle.layoutManager = staggeredGridLayoutManager
        content_recycle.adapter = mTemplateDataAdapter
        content_recycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // The refresh indicator is closed at once, not when the response arrives. The request then
        // restarts from offset 0 with the filters currently in screenData.
        refresh_layout.setOnRefreshListener {
            it.finishRefresh()
            mOffset = 0
            mData.clear()
            if (screenData != null){
                getTemplateData(screenData!!)
            }

        }
        // The offset moves on by 20, the same as the Length sent with each request. So the second
        // page asks from offset 20, and the third from offset 40.
        refresh_layout.setOnLoadMoreListener {
            it.finishLoadMore()
            isLoadMore = true
            mOffset += 20
            if (screenData != null){
                getTemplateData(screenData!!)
            }

        }
        // The tapped item's id is used to fetch its full details, and the list position is
        // ignored.
        mTemplateDataAdapter.setOnItemClickListener {
            t: TemplateDataBean, i: Int ->
                getTemplateInfo(t.id)


        }

        // Only the filter label and icon are reset here. screenData keeps whatever filters it
        // held.
        screenPopup!!.setOnClearLableListener {

            screen_tv.setText("筛选")
            screen_tv.setTextColor(resources.getColor(R.color.textColor))
            iv_select.setImageResource(R.drawable.type_normal)

        }
        // The submit listener rebuilds every filter from the popup's selections, then reloads from
        // offset 0. sclect records whether any option was chosen at all.
        screenPopup!!.setOnSubmitClickListener { payList, imgNumList, proportionList, qrcodeList, colorList ->
            var sclect = false
            LayerCounts.clear()
            Ratios.clear()
            // Free and QR code are set again only from a selected option: none selected sends neither.
            screenData?.isFree = null
            screenData?.isHasQrCode = null
            for (innerBean in imgNumList) {
                if (innerBean.isSelect) {
                    // The open-ended bucket is sent as the number 9, while every other option's
                    // text is parsed as an integer.
                    if (innerBean.text == "≥9") {
                        LayerCounts.add(9)
                    } else {
                        LayerCounts.add(innerBean.text.toInt())
                    }
                    sclect = true
                }
            }
            if (screenData != null){
                screenData!!.layerCounts = LayerCounts

            }

            if (payList.size != 0) {
                for (innerBean in payList) {
                    if (innerBean.isSelect) {
                        sclect = true
                        // A selected option counts as free unless its text equals the one literal
                        // tested here. If several pay options are selected, the last one in list
                        // order wins.
                        isfree = innerBean.text != "付费"
                        if (screenData != null){
                            screenData!!.isFree = isfree
                        }

                    }
                }
            } else {
                if (screenData != null){
                    screenData!!.isFree = null
                }
            }


            for (innerBean in proportionList) {
                if (innerBean.isSelect) {
                    sclect = true
                    Ratios.add(innerBean.text)
                }
            }
            if (screenData != null){
                screenData!!.ratios = Ratios

            }

            if (qrcodeList.size != 0) {
                for (innerBean in qrcodeList) {
                    if (innerBean.isSelect) {
                        sclect = true
                        // A selected option means a QR code is present unless its text equals the
                        // tested literal. As with the pay options, the last selected one wins.
                        isQrCode = innerBean.text != "没有"
                        if (screenData != null){
                            screenData!!.isHasQrCode = isQrCode

                        }

                    }
                }
            } else {
                if (screenData != null){
                    screenData!!.isHasQrCode = null

                }

            }
            if (screenData != null){
                // The colour list is copied over as given, with no selection check, and is sent
                // whenever it is not null.
                screenData!!.mainColors = colorList

            }


            mData.clear()
            mOffset = 0
            // With nothing selected, every filter was already rebuilt from empty selections.
            if (sclect) {
                screen_tv.setText("已筛选")
                screen_tv.setTextColor(resources.getColor(R.color.pink))
                iv_select.setImageResource(R.drawable.type_press)
            } else {
                if (screenData != null){
                    screenData!!.isFree = null

                }

                screen_tv.setText("筛选")
                screen_tv.setTextColor(resources.getColor(R.color.textColor))
                iv_select.setImageResource(R.drawable.type_normal)

            }
            if (screenData != null){
                getTemplateData(screenData!!)
            }

        }
    }

    override fun initData() {
        if (screenData != null){
            getTemplateData(screenData!!)
        }


    }

    // The new and hot buttons act as a two-way toggle. Each sets the sort direction and reloads
    // from offset 0.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.new_btn -> {
                new_btn.setSelected(true)
                hot_btn.setSelected(false)
                mDir = "new"
                if (screenData != null) {
                    screenData!!.dir = mDir
                }
                mData.clear()
                mOffset = 0
                if (screenData != null){
                    getTemplateData(screenData!!)

                }
            }
            R.id.hot_btn -> {
                new_btn.setSelected(false)
                hot_btn.setSelected(true)
                mDir = "hot"
                mData.clear()
                mOffset = 0
                if (screenData != null) {
                    screenData!!.dir = mDir
                }
                if (screenData != null){
                    getTemplateData(screenData!!)

                }
            }
            R.id.screen_tv->{
                screenPopup!!.showPopupWindow()
            }
            // The cancel and search-bottom controls both hand the current keyword list back with
            // result code 200 and close the screen.
            R.id.cancel_btn->{
                var intent = Intent()
                intent.putExtra("SEARCH_WORD", mSearchWord)
                setResult(200, intent)
                finish()
            }
            R.id.search_botttom->{
                var intent = Intent()
                intent.putExtra("SEARCH_WORD", mSearchWord)
                setResult(200, intent)
                finish()
            }
            R.id.iv_select->{
                screenPopup!!.showPopupWindow()
            }

        }
    }

    override fun initEvent() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_template_all
    }
    // Nothing here changes this value, so every request sends CategoryId 0.
    private var mCategoryId: Int = 0
    var mTopicId: Int = 0
    // This is the start index of the next page. It is 0 for fresh loads and grows by 20 with each
    // load-more.
    private var mOffset: Int = 0
    // This flag chooses between a range insert and a full refresh when a response arrives. It is
    // reset on every outcome.
    private var isLoadMore = false
    private var isQrCode: Boolean = false
    private var mTemplateDataAdapter = TemplateDataAdapter()
    private var isfree: Boolean = false
    var mSearchWord: ArrayList<String>? = null
    private var screenData: ScreenData? = null
    private var searchAdapter = SearchKeyAdapter()
    var screenPopup: ScreenPopup? = null
    private var mDir = "new"
    // Loaded pages pile up here, and the list is cleared before any fresh load.
    private var mData = ArrayList<TemplateDataBean >()
    private var LayerCounts = ArrayList<Int>()
    private var Ratios = ArrayList<String>()
    // The parameters are built into a map, serialised with Gson and posted. The response is
    // handled on the main thread through bindToLifecycle.
    private fun getTemplateData(screeData: ScreenData){
        showDialogs()
        val dataParams = java.util.HashMap<String, Any>()
        // userid is added only when DesignCache holds a session, and the other fields are sent
        // either way.
        if (DesignCache.getSession() != null) {
            val session = DesignCache.getSession()
            if (session != null) dataParams["userid"] = session.userid
        }
        dataParams["devicetype"] = AppConfig.devicetype
        dataParams["system"] = AppConfig.system
        dataParams["projecttype"] = AppConfig.projecttype
        dataParams["Offset"] = mOffset
        dataParams.put("Length",20)
        dataParams.put("CategoryId",mCategoryId)
        dataParams.put("TopicId",screeData.topicId!!)
        dataParams.put("Dir",screeData.dir!!)

        // Keywords go out as Names only when the topic id is 0, which is the case for the
        // keyword-only starter.
        if (screeData.topicId!=null&&screeData.topicId==0){
            if (mSearchWord != null){
                dataParams.put("Names",mSearchWord!!)
            }

        }

        // Each optional filter is sent only when it is not null. This is how the filter popup
        // leaves free and QR code out when nothing is selected.
        if (screeData.layerCounts != null){
            dataParams.put("LayerCounts",screeData.layerCounts!!)

        }
        if (screeData.isFree != null){
            dataParams.put("IsFree",screeData.isFree!!)

        }
        if (screeData.ratios != null){
            dataParams.put("Ratios",screeData.ratios!!)

        }
        if (screeData.isHasQrCode != null){
            dataParams.put("IsHasQrCode",screeData.isHasQrCode!!)

        }
        if (screeData.mainColors != null){
            dataParams.put("MainColors",screeData.mainColors!!)

        }

        DesignApi.NetApi.Factory.getApi().getTemplateList(ApiFactory.getJsonReqBody(Gson().toJson(dataParams)))
                .compose(this.bindToLifecycle<BaseEntity<ArrayList<TemplateDataBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            hideDialogs()
                            // Status 1 means success. Any other status shows the server message
                            // instead.
                            if (it.status == 1) {
                                if (it.data != null && it.data.size != 0) {
                                    black_page.visibility = View.GONE
                                    mData.addAll(it.data)
                                    // More pages are offered only after a full page of 20 arrives.
                                    // A shorter or empty page turns load-more off.
                                    refresh_layout.setEnableLoadMore(it.data.size >= 20)

                                } else {
                                    refresh_layout.setEnableLoadMore(false)
                                }
                                // The empty page shows only when nothing has been loaded at all,
                                // not when a later page comes back empty.
                                if (mData.size == 0) {
                                    black_page.visibility = View.VISIBLE
                                }
                                mTemplateDataAdapter.setData(mData)
                                if (isLoadMore) {
                                    isLoadMore = false
                                    // The new page is reported as inserted after the old items. For
                                    // example, 20 old items plus 20 new gives mData.size 40, a start
                                    // of 40 - 20 = 20 and a count of 20. A page with no list added
                                    // nothing.
                                    if (it.data != null && mData.size>(it.data.size+1)){
                                        mTemplateDataAdapter.notifyItemRangeInserted(mData.size - it.data.size, it.data.size)
                                    }

                                } else {
                                    mTemplateDataAdapter.notifyDataSetChanged()
                                }
                            } else {
                                // A failed page leaves no load-more pending for the next load.
                                isLoadMore = false
                                showToast(it.message)
                            }
                        },
                        {
                            hideDialogs()
                            isLoadMore = false
                        }
                ).isDisposed
    }

    // This fetches one template's details by id for the grid's item click. The loading dialog is
    // hidden on success, on error and on a non-success status.
    private fun getTemplateInfo(id: Int){
        showDialogs()
        val paramsData = RequsterJsonObject.createBaseJsonObject()
        paramsData.addProperty("Id", id)
        DesignApi.NetApi.Factory.getApi().getTemplateInfo(ApiFactory.getJsonReqBody(paramsData.toString()))
                .compose(this.bindToLifecycle<BaseEntity<TemplateInfo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { t: BaseEntity<TemplateInfo> ->
                            hideDialogs()
                            if (t.status == 1) {
                                // The activity is passed: a popup or dialog needs its window.
                                TemplatePopup(this,t.data).showPopupWindow()
                            } else {
                                showToast(t.message)
                            }
                        },
                        {
                            hideDialogs()
                        }
                ).isDisposed
    }
    companion object{
        /**
         * This opens the grid for a topic. The title is also sent as a one-item keyword list, so
         * closing or removing it returns that list to the caller.
         */
        fun startTemplateAllActivity(context: Context, topicId:Int,title: String) {
            val intent = Intent(context, TemplateAllActivity::class.java)
            intent.putExtra("TOPIC_ID", topicId)
            var list = ArrayList<String>()
            list.add(title)
            intent.putExtra("SEARCH_WORD", list)
            context.startActivity(intent)
        }
        /**
         * This opens the grid for keywords only. TopicId then stays 0, so every request includes
         * the keywords as Names.
         */
        fun startTemplateAllActivity(context: Context, searchWord: ArrayList<String>) {
            val intent = Intent(context, TemplateAllActivity::class.java)
            intent.putExtra("SEARCH_WORD", searchWord)
            context.startActivity(intent)
        }
    }
}
