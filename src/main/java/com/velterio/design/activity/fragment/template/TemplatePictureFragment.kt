/*
 * Shows a browsable list of design templates in a two-column staggered grid, fed one page of 20 at
 * a time from the template-list API and filtered by a category, a sub-category and a filter popup.
 * The vertical category list, the horizontal sub-category strip and the "more" tag panel all write
 * the same shared query state (mCategoryId, Dir, mOffset, screenData) and then call
 * getTemplateData. Any new query must reset mOffset to 0 and clear mData first, because
 * getTemplateData only appends each returned page to mData. Tapping a template fetches its details
 * and opens them in a TemplatePopup.
 */
package com.velterio.design.activity.fragment.template

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velterio.commonlibrary.base.BaseFragment
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.CategoryBean
import com.velterio.dataservicelibrary.bean.ScreenData
import com.velterio.dataservicelibrary.bean.TemplateDataBean
import com.velterio.dataservicelibrary.bean.TemplateInfo
import com.velterio.dataservicelibrary.constant.AppConfig
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.activity.SearchTemplateActivity
import com.velterio.design.adapter.CategoryAdatper
import com.velterio.design.adapter.CategoryHorizontalAdatper
import com.velterio.design.adapter.TemplateDataAdapter
import com.velterio.design.dialog.ScreenPopup
import com.velterio.design.dialog.TemplatePopup

import com.flyco.roundview.RoundTextView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also acts as the click listener for the filter and search buttons, and subscribes itself to
 * EventBus from init until onDestroy.
 */
class TemplatePictureFragment : BaseFragment(), View.OnClickListener {

    /**
     * The isRegistered check keeps a second call to init from registering the same subscriber
     * twice.
     */
    override fun init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_template_picture
    }

    override fun initView() {

        //初始化筛选条件
        screenData = ScreenData(null, null, null, null, null, 0, null, null, null)
        // The popup is only created when an activity is attached, yet the listener setup further
        // down dereferences it with !!.
        if (activity != null)
            screenPopup = ScreenPopup(this.activity!!)
        requireView().findViewById<ImageView>(R.id.screen_btn).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.search_edit).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.category_recycle)
                .layoutManager = LinearLayoutManager(this.activity)
        requireView().findViewById<RecyclerView>(R.id.category_recycle).adapter = mCategoryAdatper
        //横向布局
        requireView().findViewById<RecyclerView>(R.id.id_recyclerview_template).layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.id_recyclerview_template).adapter = mCategoryHorizontalAdatper
        requireView().findViewById<RecyclerView>(R.id.id_recyclerview_template).isNestedScrollingEnabled = false
        // Selecting a main category resets its remembered sub-tab to 0 and restarts paging.
        // mCategoryId must be assigned before getCategoryMoreData runs, because that request sends
        // it as ParentId.
        mCategoryAdatper.setOnItemClickListener { item, position ->
            requireView().findViewById<LinearLayout>(R.id.ll_right_bg).visibility = View.GONE
            mPos = position
            mCategoryAdatper.getData()[position].position = 0
            mCategoryAdatper.getData()[position].isSelect = true
            mCategoryAdatper.notifyDataSetChanged()

            requireView().findViewById<RecyclerView>(R.id.id_recyclerview_template).scrollToPosition(0)
            // Position 0 sorts by "new" and every other position by "hot".
            Dir = if (position == 0) "new" else "hot"
            mOffset = 0
            mData.clear()
            mCategoryId = item.id
            screenData?.let { getTemplateData(it, 1) }
            //加载子标签
            if (position == 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
            } else {
                showDialogs()
                requireView().findViewById<LinearLayout>(R.id.ll_top).visibility = View.VISIBLE
                getCategoryMoreData(position)
            }
        }
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        //设置item不交换位置
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<RecyclerView>(R.id.content_recycle).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.content_recycle).layoutManager = staggeredGridLayoutManager
        //取消动画效果
        requireView().findViewById<RecyclerView>(R.id.content_recycle).itemAnimator = null
        // Each grid item is half of the screen width that is left after the 126 dp margin. On a
        // screen 1080 pixels wide, with dip2px returning 378, the width is (1080 - 378) / 2 = 351.
        mTemplateDataAdapter.image_with = (activity!!.resources.displayMetrics.widthPixels - DisPlayUtil.dip2px(activity, 126f)) / 2
        requireView().findViewById<RecyclerView>(R.id.content_recycle).adapter = mTemplateDataAdapter
        requireView().findViewById<RecyclerView>(R.id.content_recycle)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                    }
                })

        // A pull-to-refresh reloads from offset 0 with loadType 2, so the refresh indicator is
        // closed when the request ends. It also fetches the categories again if they never loaded.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setOnRefreshListener {
                    mOffset = 0
                    mData.clear()
                    screenData?.let { getTemplateData(it, 2) }
                    if (mCategoryAdatper.getData().size == 0) {
                        getCategoryData()
                    }
                }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                .setOnLoadMoreListener {
                    // The offset is advanced by one page of 20 before the request, so after a
                    // first page at 0 the next request asks for offset 20.
                    mOffset += 20
                    screenData?.let { getTemplateData(it, 3) }
                }

        mTemplateDataAdapter.setOnItemClickListener { item, position ->
            getTemplateInfo(item.id)
        }

        // Rebuilds every filter in screenData from the popup's selections and then reloads from
        // the first page. isCheck records whether any layer, pay, ratio or QR option was picked,
        // and that decides the label on the filter button.
        screenPopup!!.setOnSubmitClickListener { payList, imgNukList, proportionList, qrcodeList, colorList ->

            LayerCounts.clear()
            Ratios.clear()
            // Free and QR code are set again only from a selected option: none selected sends neither.
            screenData?.isFree = null
            screenData?.isHasQrCode = null
            var isCheck = false
            imgNukList.map {

                if (it.isSelect) {
                    // The one non-numeric layer label is sent as 9. Every other selected label is
                    // parsed as an integer.
                    if (it.text == "\u22659") {
                        LayerCounts.add(9)
                    } else {
                        LayerCounts.add(Integer.parseInt(it.text))
                    }
                    isCheck = true
                }
            }
            screenData?.layerCounts = LayerCounts

            if (payList.size != 0) {
                payList.map {
                    if (it.isSelect) {
                        // Any selected label other than 付费 counts as free. When several options
                        // are selected, the last one in list order wins.
                        isfree = it.text != "付费"
                        screenData?.isFree = isfree
                        isCheck = true
                    }
                }
            } else {
                screenData?.isFree = null
            }
            proportionList.map {
                if (it.isSelect) {
                    Ratios.add(it.text)
                    isCheck = true
                }
            }
            screenData?.ratios = Ratios

            if (qrcodeList.size != 0) {
                qrcodeList.map {
                    if (it.isSelect) {
                        // Any selected label other than 没有 means the template has a QR code. As
                        // with the pay option, the last selected entry decides.
                        isQrCode = it.text != "没有"
                        screenData?.isHasQrCode = isQrCode
                        isCheck = true
                    }
                }
            } else {
                screenData?.isHasQrCode = null
            }
            // Colours are passed through as given and never set isCheck. A colour-only filter is
            // still sent, but the button keeps the 筛选 label.
            screenData?.mainColors = colorList

            mData.clear()
            mOffset = 0
            if (isCheck) {
                requireView().findViewById<CheckBox>(R.id.screen_btn_state).text =
                        "已筛选"
                requireView().findViewById<CheckBox>(R.id.screen_btn_state).isChecked = true
            } else {
                requireView().findViewById<CheckBox>(R.id.screen_btn_state).text = "筛选"
                requireView().findViewById<CheckBox>(R.id.screen_btn_state).isChecked = false
                screenData?.isFree = null
            }
            screenData?.let { getTemplateData(it, 1) }
        }
        // Clearing the popup's labels only resets the button state. No new request is made until
        // the user submits again.
        screenPopup!!.setOnClearLableListener {
            requireView().findViewById<CheckBox>(R.id.screen_btn_state).text = "筛选"
            requireView().findViewById<CheckBox>(R.id.screen_btn_state).isChecked = false
        }

        // Opens an overlay listing every sub-category of the selected main category. The tag at
        // the index stored in that category's position field is drawn with the highlighted style.
        requireView().findViewById<RelativeLayout>(R.id.rl_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //显示更多的标签
                requireView().findViewById<LinearLayout>(R.id.ll_right_bg).visibility = View.VISIBLE
                val mAdapter = object : TagAdapter<String>(datasMore) {
                    override fun getView(parent: FlowLayout, position: Int, o: String): View {

                        val view = LayoutInflater.from(activity!!).inflate(R.layout.flow_text_more_layout,
                                parent, false) as LinearLayout
                        val text = view.findViewById<RoundTextView>(R.id.text)
                        if (mCategoryAdatper.getData()[mPos].position == position) {
                            //设置选中状态
                            text.delegate.cornerRadius = dp2px(activity!!, 8f)
                            text!!.delegate.backgroundColor = Color.parseColor("#E5FBFB")
                            text.setTextColor(Color.parseColor("#00D6D3"))
                            text.delegate.strokeWidth = dp2px(activity!!, 0.5f)
                            text.delegate.strokeColor = Color.parseColor("#00D6D3")
                        } else {
                            //设置默认状态
                            text!!.delegate.cornerRadius = dp2px(activity!!, 8f)
                            text!!.delegate.backgroundColor = Color.parseColor("#F7F7F7")
                            text.setTextColor(Color.parseColor("#666666"))
                            text.delegate.strokeWidth = dp2px(activity!!, 0f)
                        }
                        text.text = o
                        return view
                    }
                }
                requireView().findViewById<TagFlowLayout>(R.id.id_flowlayout_more)
                        .adapter = mAdapter
                requireView().findViewById<TagFlowLayout>(R.id.id_flowlayout_more).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                    // Picking a tag closes the overlay and stores the index on the main category.
                    // It then marks only that entry selected in datasAll, redraws both the tag
                    // panel and the horizontal strip, and starts a fresh query for that
                    // sub-category.
                    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                        requireView().findViewById<LinearLayout>(R.id.ll_right_bg).visibility = View.GONE
                        mCategoryAdatper.getData()[mPos].position = position
                        for (it in datasAll.indices) {
                            datasAll[it].isSelect = false
                        }
                        datasAll[position].isSelect = true
                        mAdapter.notifyDataChanged()
                        mCategoryHorizontalAdatper.notifyDataSetChanged()

                        requireView().findViewById<RecyclerView>(R.id.id_recyclerview_template).scrollToPosition(position)
                        // Index 0 is the 热门 entry that getCategoryMoreData puts at the front of
                        // the list, so it sorts by "hot" and the real children sort by "new".
                        Dir = if (position == 0) "hot" else "new"
                        mCategoryId = datasAll[position].id
                        mOffset = 0
                        mData.clear()
                        screenData?.let { getTemplateData(it, 1) }
                        return true
                    }

                })
                requireView().findViewById<LinearLayout>(R.id.ll_empty).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        requireView().findViewById<LinearLayout>(R.id.ll_right_bg).visibility = View.GONE
                    }
                })
                requireView().findViewById<RelativeLayout>(R.id.rl_cancel).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        requireView().findViewById<LinearLayout>(R.id.ll_right_bg).visibility = View.GONE
                    }
                })


            }
        })
        //分类标签的点击事件
        mCategoryHorizontalAdatper.setOnItemClickListener { item, position ->
            (0 until mCategoryHorizontalAdatper.getData().size).forEach {
                mCategoryHorizontalAdatper.getData()[it].isSelect = false
            }
            mCategoryHorizontalAdatper.getData()[position].isSelect = true
            mCategoryAdatper.getData()[mPos].position = position
            mCategoryHorizontalAdatper.notifyDataSetChanged()

            mCategoryId = item.id
            Dir = if (position == 0) "hot" else "new"
            mOffset = 0
            mData.clear()
            screenData?.let { getTemplateData(it, 1) }
        }
    }

    //标签数据
    var mPos = 0
    private var mCategoryAdatper = CategoryAdatper()
    //模板信息
    private var mTemplateDataAdapter = TemplateDataAdapter()
    //标签id
    private var mCategoryId = 0
    //标签筛选
    private var Dir = "new"
    //分页偏移量
    private var mOffset = 0
    //数据容器
    private var mData = ArrayList<TemplateDataBean>()

    //筛选弹窗
    var screenPopup: ScreenPopup? = null
    /**
     * Stays null until initView creates it. Each call to getTemplateData is wrapped in
     * screenData?.let, so no template request is made while it is null.
     */
    private var screenData: ScreenData? = null


    private var LayerCounts = ArrayList<Int>()

    private var isfree = false
    private var isQrCode = false
    private var Ratios = ArrayList<String>()

    /**
     * Loads the categories and the first page of templates. The template load only runs if
     * initView has already created screenData.
     */
    override fun initData() {

        getCategoryData()
        screenData?.let { getTemplateData(it, 1) }

    }


    //更多标签
    private var mCategoryHorizontalAdatper = CategoryHorizontalAdatper()
    var datasAll = ArrayList<CategoryBean>()
    var datasMore = ArrayList<String>()
    var datas = ArrayList<String>()

    /**
     * Shows a loading dialog while the template's details are fetched. A status of 1 opens the
     * details popup; any other status shows the server message. A network error only hides the
     * dialog.
     */
    private fun getTemplateInfo(Id: Int) {
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("Id", Id)
        DesignApi.NetApi.Factory.getApi().getTemplateInfo(ApiFactory.getJsonReqBody(jsonObject.toString())).compose(bindToLifecycle<BaseEntity<TemplateInfo>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    hideDialogs()
                    if (result.status == 1) {
                        //实例化
                        TemplatePopup(activity!!, result.data).showPopupWindow()
                    } else {
                        showToast(result.message)
                    }
                }, io.reactivex.functions.Consumer<Throwable> {
                    hideDialogs()
                })
    }


    /**
     * Requests the top-level categories with no ParentId and marks the first one selected, which
     * matches the first category's default "new" ordering and its hidden strip.
     */
    private fun getCategoryData() {
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        DesignApi.NetApi.Factory.getApi().getCategoryList(ApiFactory.getJsonReqBody(jsonObject.toString())).compose(bindToLifecycle<BaseEntity<ArrayList<CategoryBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.status == 1) {
                        result.data[0].isSelect = true
                        mCategoryAdatper.setData(result.data)
                    } else {
                        showToast(result.message)
                    }
                }, io.reactivex.functions.Consumer<Throwable> {
                    LogUtils.v(it.message)
                })
    }

    /**
     * pos is the index of the tapped main category. Its id is used for the 热门 entry at the front,
     * while the request asks for the children of mCategoryId.
     */
    private fun getCategoryMoreData(pos: Int) {
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("ParentId", mCategoryId)
        DesignApi.NetApi.Factory.getApi().getCategoryList(ApiFactory.getJsonReqBody(jsonObject.toString())).compose(bindToLifecycle<BaseEntity<ArrayList<CategoryBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.status == 1) {
                        datasAll.clear()
                        datas.clear()
                        datasMore.clear()
                        // The leading 热门 entry is built with the parent category's id. Choosing it
                        // therefore queries the whole parent category rather than one child.
                        datasAll.add(0, CategoryBean("", mCategoryAdatper.getData()[pos].id, false, "热门", -1, -1, true, 0))
                        datasAll.addAll(result.data)

                        (0 until datasAll.size).forEach { i ->
                            datas.add(datasAll[i].name)
                            datasMore.add(datasAll[i].name)
                        }
                        // When there are more than three names, datas is rebuilt from the first
                        // three children taken from result.data, so the 热门 entry is not among
                        // them.
                        if (datas.size > 3) {
                            datas.clear()
                            (0 until 3).forEach { i ->
                                datas.add(result.data[i].name)
                            }
                        }
                        if (datas.size >= 3) {
                            // When the first two names together are 12 to 16 characters long, the
                            // third is dropped. For example, names of 7 and 6 characters give 13,
                            // so only two names remain.
                            val length = (datas[0] + datas[1]).length
                            if (12 <= length && 16 >= length) {
                                datas.removeAt(2)
                            }
                        }
                        (0 until datasAll.size).forEach {
                            datasAll[it].isSelect = false
                        }
                        if (datasAll.size > 0) {
                            datasAll[0].isSelect = true
                            mCategoryHorizontalAdatper.setData(datasAll)
                        }
                    } else {
                        showToast(result.message)
                    }
                }, io.reactivex.functions.Consumer<Throwable> {
                    LogUtils.v(it.message)
                })
    }

    private lateinit var hashMap: HashMap<String, Any?>
    /**
     * loadType 1 is a normal load with a blocking dialog, 2 is a pull-to-refresh and 3 is a
     * load-more. The load type decides which progress UI is closed on both success and error. The
     * request map is rebuilt on every call from the shared paging and category state plus the
     * non-null filters in data.
     */
    private fun getTemplateData(data: ScreenData, loadType: Int) {
        if (loadType == 1) {
            showDialogs()
        }
        hashMap = HashMap()
        // The user id is only sent when a session exists.
        if (DesignCache.getSession() != null)
            hashMap["userid"] = DesignCache.getSession()?.userid
        hashMap["devicetype"] = AppConfig.devicetype
        hashMap["system"] = AppConfig.system
        hashMap["projecttype"] = AppConfig.projecttype
        hashMap["Dir"] = Dir
        hashMap["Offset"] = mOffset
        // The page size of 20 here must match the 20 added to mOffset on load-more and the 20 used
        // to decide whether more pages exist.
        hashMap["Length"] = 20
        hashMap["CategoryId"] = mCategoryId

        if (data.layerCounts != null) {
            hashMap["LayerCounts"] = data.layerCounts
        }
        if (data.isFree != null) {
            hashMap["IsFree"] = data.isFree
        }
        if (data.ratios != null) {
            hashMap["Ratios"] = data.ratios
        }
        if (data.isHasQrCode != null) {
            hashMap["IsHasQrCode"] = data.isHasQrCode
        }
        if (data.mainColors != null) {
            hashMap["MainColors"] = data.mainColors
        }

        val string = Gson().toJson(hashMap)
        DesignApi.NetApi.Factory.getApi().getTemplateList(ApiFactory.getJsonReqBody(string)).compose(bindToLifecycle<BaseEntity<ArrayList<TemplateDataBean>>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (loadType == 1) {
                        hideDialogs()
                    } else if (loadType == 2) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    }
                    if (result.status == 1) {
                        // An empty or missing page turns load-more off. A page of 20 keeps it on,
                        // and a shorter page, such as 13 items, turns it off.
                        if (result.data == null || result.data.size == 0) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
                        } else {
                            requireView().findViewById<View>(R.id.black_page).visibility = View.GONE
                            mData.addAll(result.data)
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(result.data.size >= 20)
                        }
                        // The empty-state view is shown only when nothing has been loaded at all,
                        // not when one later page comes back empty.
                        if (mData.size == 0) {
                            requireView().findViewById<View>(R.id.black_page).visibility = View.VISIBLE
                        }
                        mTemplateDataAdapter.setData(mData)
                        // The check needs more than one item ahead of the new page. With 1 old
                        // item and 20 new, 21 is not greater than 21, so the list is fully
                        // redrawn.
                        if (loadType == 3 && result.data != null && mData.size > 1 + result.data.size) {
                            // A load-more page is reported as inserted after the old items. With 40
                            // old items and 20 new, mData holds 60, so the call gets start 40 and
                            // count 20. Every other load type, or a page with no list, redraws the
                            // whole list.
                            mTemplateDataAdapter.notifyItemRangeInserted(mData.size - result.data.size, result.data.size)
                        } else {
                            mTemplateDataAdapter.notifyDataSetChanged()
                        }
                    } else {
                        showToast(result.message)
                    }
                }, io.reactivex.functions.Consumer<Throwable> {
                    if (loadType == 1) {
                        hideDialogs()
                    } else if (loadType == 2) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    }
                })
    }


    override fun initEvent() {
    }


    override fun onClick(v: View) {
        // The popup is shown only if it was created, and search starts only while an activity is
        // attached.
        when (v.id) {
            R.id.screen_btn -> {
                if (screenPopup != null)
                    screenPopup!!.showPopupWindow()
            }
            R.id.search_edit -> {
                if (activity != null)
                    SearchTemplateActivity.startSearchTemplateActivity(activity!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(eventMessage: EventMessage<*>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in init, so the event bus no longer keeps a reference to
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Converts dp to pixels using the screen density and truncates the result. At density 3, 0.5
     * dp gives 1.5, which becomes 1.
     */
    fun dp2px(context: Context, dpVal: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.resources.displayMetrics).toInt()
    }

}
