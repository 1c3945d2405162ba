/*
 * Builds a home screen that loads recommended template topics, a banner carousel, hot search words
 * and a cached welcome image from the design API, and sends taps on them to template, search, web
 * and image-editing screens. Each request runs on the io scheduler, delivers on the main thread
 * and, except the image download, is bound to the fragment lifecycle through bindToLifecycle. The
 * first load starts from initData only after camera and storage permissions are granted.
 * Pull-to-refresh reruns the recommendation, banner and keyword requests, and isReflash tells the
 * recommendation callbacks to end the refresh animation. Banner entries live in mDatas, which
 * getBannerData refills in place and which setBanner and the banner click handler read by
 * position.
 */
package com.velterio.design.activity.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Outline
import android.graphics.Rect
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import com.velterio.commonlibrary.base.BaseFragment
import com.velterio.commonlibrary.matisse.Glide4Engine
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BannerBean
import com.velterio.dataservicelibrary.bean.HomeKeyListBean
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.activity.MoreActivity
import com.velterio.design.activity.SearchTemplateActivity
import com.velterio.design.activity.TemplateAllActivity
import com.velterio.design.adapter.TemplateHorizontalAdatper
import com.velterio.design.adapter.TemplateRecommendAdatper
import com.velterio.design.dialog.TemplatePopup
import com.velterio.design.util.FileUtils
import com.velterio.personalcentermodule.activity.setting.AboutWebViewActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_home_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is its own click listener: initView registers it on the search box, the photo
 * button and the more button, and onClick tells them apart by view id.
 */
class HomePageFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only by the refresh listener and cleared by whichever recommendation callback runs,
     * success or error, so finishRefresh is called once per pull even when the request fails.
     */
    private var isReflash = false

    val mTemplateRecommendAdatper = TemplateRecommendAdatper()

    val mTemplateHorizontalAdatper = TemplateHorizontalAdatper()

    /**
     * Passed to Matisse.forResult and checked in onActivityResult; both sides must use this same
     * value.
     */
    private val REQUEST_CODE_CHOOSE: Int = 100

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_page
    }

    override fun init() {

        // Paired with unregister in onDestroy; EventBus refuses to register an object without a
        // @Subscribe method, which onEventMsg supplies.
        EventBus.getDefault().register(this)

    }

    override fun initView() {

        tools_more.setOnClickListener(this)

        photo_tag.setOnClickListener(this)

        recyclerview.layoutManager = LinearLayoutManager(activity)

        recyclerview.adapter = mTemplateRecommendAdatper
        // Nested scrolling is turned off here and for the hot-word list, so neither list takes
        // part in nested scrolling with its parent.
        recyclerview.isNestedScrollingEnabled = false

        // 横向列表

        recyclerview_horizontal.layoutManager = GridLayoutManager(activity, 5)

        // The hot-word list is laid out by a five-column grid, so the five words GetHomeKeyList
        // asks for fill one row.
        recyclerview_horizontal.adapter = mTemplateHorizontalAdatper
        recyclerview_horizontal.isNestedScrollingEnabled = false

        search_edit.setOnClickListener(this)


        // item 点击事件

        mTemplateRecommendAdatper.setOnItemClickListener { t, position ->

            activity?.let {

                // Opens the template list for the tapped topic, passing its id and title.
                TemplateAllActivity.startTemplateAllActivity(it, t.id, t.title)
            }

        }

        // A tap on a single template inside a recommendation item fetches that template's details
        // and shows them in a popup.
        mTemplateRecommendAdatper.setOnTemplateClickListener {

            getTemplateInfo(it)
        }

        // A hot-word tap opens TemplateAllActivity with a one-element word list under
        // "SEARCH_WORD", the same extra the banner's type 3 uses.
        mTemplateHorizontalAdatper.setOnItemClickListener { t, position ->

            var dataSource = mutableListOf<String>()

            dataSource.clear()

            // 将选择的词传入搜索页面
            dataSource.add(t.key)

            val intent = Intent(activity, TemplateAllActivity::class.java)

            // mutableListOf returns an ArrayList, which is Serializable, so the cast holds and
            // selects the Serializable overload of putExtra.
            intent.putExtra("SEARCH_WORD", dataSource as Serializable)

            startActivity(intent)

        }

    }

    @SuppressLint("CheckResult")
    override fun initData() {

        // RxPermissions emits one Boolean that is true only if all three permissions are granted;
        // on refusal only the toast shows and none of the four first loads start.
        RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { aBoolean ->

            if (!aBoolean) {
                showToast("请设置权限。")
            } else {

                // True shows the loading dialog for this first load; refreshes pass false because
                // the refresh header already shows progress.
                getRecommendListData(true)

                getStartImage()

                // Type 0 makes setBanner do the full first-time banner setup.
                getBannerData(0)

                GetHomeKeyList()

            }
        }

    }

    override fun initEvent() {

        // Only pull-down refresh is used; the lists are not paged.
        srl_content.setEnableLoadMore(false)

        srl_content.setOnRefreshListener {

            isReflash = true

            // isReflash is set just before, so this call's callback ends the refresh animation.
            getRecommendListData(false)

            // With no banner shown yet (the first load failed, was empty or never ran) the banner
            // is set up as on a first load.
            getBannerData(if (mDatas.isEmpty()) 0 else 1)

            GetHomeKeyList()
        }

    }

    /**
     * The body is empty, so posted EventMessage objects reach the fragment but change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(eventMessage: EventMessage<*>) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 照片选择
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {

            // The output file for the editor is created before the selection is read; only the
            // first selected item is used, matching maxSelectable(1) in the picker.
            val Mediafile = FileUtils.genEditFile()

            val mSelected = Matisse.obtainResult(data)

            // The "/image/imageedit" route receives the picked image Uri as "IMAGE" and the output
            // file path as "EXTRA_OUTPUT".
            ARouter.getInstance().build("/image/imageedit")
                    .withParcelable("IMAGE", mSelected[0])
                    .withString("EXTRA_OUTPUT",Mediafile.absolutePath).navigation()
        }

    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.search_edit -> {
                // 搜索
                activity?.let { SearchTemplateActivity.startSearchTemplateActivity(it) }

            }
            // Permissions are asked again before the picker opens; the picker allows one image,
            // offers camera capture stored through the file provider authority in "design_img",
            // and returns to onActivityResult with REQUEST_CODE_CHOOSE.
            R.id.photo_tag -> {
                // 相册编辑

                RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { aBoolean ->

                    if (aBoolean) {

                        //获取图片
                        Matisse.from(this)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .capture(true)
                                .captureStrategy(

                                        CaptureStrategy(
                                                true,
                                                // 权限
                                                "com.velterio.design.fileprovider",
                                                // 目录名
                                                "design_img")

                                )
                                .maxSelectable(1)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(Glide4Engine())
                                .theme(R.style.Matisse_Dracula)
                                .forResult(REQUEST_CODE_CHOOSE)

                    } else
                        showToast("请设置权限。")
                }
            }
            R.id.tools_more -> {

                // 更多

                activity?.let { MoreActivity.startMoreActivity(it) }


            }
        }
    }


    // 模板详情

    private fun getTemplateInfo(Id: Int) {

        // The dialog shown here is hidden in both the success and the error callback.
        showDialogs()

        val dataCenter = RequsterJsonObject.createBaseJsonObject()

        // The template id goes into the base JSON object from RequsterJsonObject, which is then
        // serialized into the request body.
        dataCenter.addProperty("Id", Id)

        DesignApi.NetApi.Factory.getApi()
                .getTemplateInfo(ApiFactory.getJsonReqBody(dataCenter.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    hideDialogs()

                    // Status 1 means success; any other status shows the server's message instead
                    // of the popup.
                    if (it.status == 1) {

                        // The popup is created with the activity: it needs its window.
                        TemplatePopup(activity!!, it.data).showPopupWindow()

                    } else {

                        showToast(it.message)
                    }

                }, {

                    // Network errors only close the dialog and show no message.
                    hideDialogs()

                }).isDisposed
    }


    //智能推荐

    private fun getRecommendListData(showLoading: Boolean) {

        // The dialog is shown and later hidden only when showLoading is true, so refreshes never
        // touch it.
        if (showLoading) {
            showDialogs()
        }

        val dataCenter = RequsterJsonObject.createBaseJsonObject()

        DesignApi.NetApi.Factory.getApi()
                .getTopicList(ApiFactory.getJsonReqBody(dataCenter.toString()))

        // bindToLifecycle ends this subscription with the fragment, and observeOn delivers the
        // result on the main thread where the views can be updated.
        DesignApi.NetApi.Factory.getApi()
                .getTopicList(ApiFactory.getJsonReqBody(dataCenter.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    if (showLoading) {
                        hideDialogs()
                    }

                    // Both callbacks repeat this block, so a refresh ends whether the request
                    // succeeds, returns an error status or fails.
                    if (isReflash) {

                        srl_content.finishRefresh()

                        isReflash = false
                    }

                    if (it.status == 1) {

                        // The adapter's data is replaced by the returned topics.
                        mTemplateRecommendAdatper.setData(it.data)

                    } else {

                        showToast(it.message)
                    }

                }, {

                    if (showLoading) {
                        hideDialogs()
                    }


                    if (isReflash) {

                        srl_content.finishRefresh()

                        isReflash = false
                    }
                }).isDisposed
    }

    // 获取欢迎页图片
    private fun getStartImage() {

        val dataCenter = RequsterJsonObject.createBaseJsonObject()

        dataCenter.addProperty("TypeEnum", 6)

        DesignApi.NetApi.Factory.getApi()
                .getStartImage(ApiFactory.getJsonReqBody(dataCenter.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // Only the first returned image is used; an empty list clears the stored path.
                    if (it.data.size > 0) {

                        // 如果数量不为0的情况下，只根据保存的图片的文件名判断是否需要下载图片

                        val startImageBean = it.data[0]

                        val newImagePath = startImageBean.url // 获取 获取到的图片 url 地址

                        // Takes the part after the last slash, e.g. "a/b/start.png" gives
                        // "start.png".
                        val nameNewPath = newImagePath.substring(newImagePath.lastIndexOf("/") + 1) // 获取获取到的图片地址的地址名

                        // Holds the full local path written by SaveStartImage, or "" after the
                        // server returned no image.
                        val oldImagePath = DesignCache.getStartImage() // 获取本地的欢迎页图片的地址

                        // A stored full path differs from a bare file name, so the real check is
                        // the file-name comparison below; e.g. stored "x/start.png" and new
                        // "start.png" download nothing, while stored "x/old.png" downloads the new
                        // image.
                        if (oldImagePath != nameNewPath) {

                            if (oldImagePath != "") {

                                // 本地图片地址名
                                val nameOldPath = oldImagePath.substring(oldImagePath.lastIndexOf("/") + 1) // 获取本地的欢迎图片地址的文件名

                                if (nameOldPath != nameNewPath) {

                                    SaveStartImage(startImageBean.url, nameNewPath)
                                }

                            } else {

                                // Nothing stored yet, so the image is always downloaded.
                                SaveStartImage(startImageBean.url, nameNewPath)
                            }

                        }

                    } else {

                        // 没有欢迎页图片时清空本地保存的欢迎页图片地址
                        DesignCache.saveStartImage("")

                    }

                }, {

                }).isDisposed
    }


    /**
     * Downloads the raw bytes from the URL, writes them under the given file name, and stores the
     * returned path; this request is not bound to the lifecycle.
     */
    private fun SaveStartImage(url: String, name: String) {

        DesignApi.NetApi.Factory.getApi()
                .getData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    hideDialogs()

                    if (it != null) {

                        // 关于图片的 save 不涉及转码以及处理，直接通过网络请求保存到文件夹中，
                        val path = com.velterio.commonlibrary.utils.FileUtils.writeFileToSDCard(it, activity, name)


                        // A null path means the write failed; the old cache entry stays, so the
                        // next getStartImage call tries the download again.
                        if (path != null) {

                            // 保存欢迎页图片地址
                            DesignCache.saveStartImage(path)

                        }

                    }

                }, {

                }).isDisposed
    }

    override fun onDestroy() {
        super.onDestroy()

        // Matches the register call in init.
        EventBus.getDefault().unregister(this)
    }


    // 首页 banner 图

    private fun getBannerData(type: Int) {

        val dataCenter = RequsterJsonObject.createBaseJsonObject()

        // The request asks for at most six banners.
        dataCenter.addProperty("length", 6) // 只显示6个 banner 图

        DesignApi.NetApi.Factory.getApi()
                .GetHomeBanners(ApiFactory.getJsonReqBody(dataCenter.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    if (it.status == 1) {


                        // The list is refilled in place rather than replaced, because the banner
                        // click listener set up once in setBanner keeps reading this same mDatas
                        // by position.
                        mDatas.clear()

                        mDatas.addAll(it.data)

                        // An empty list hides the banner and skips setBanner; error statuses and
                        // failures leave mDatas and the banner as they were.
                        if (mDatas.size == 0) {

                            banner.visibility = View.GONE

                        } else {

                            banner.visibility = View.VISIBLE

                            setBanner(type)
                        }

                    } else {

                        showToast(it.message)
                    }

                }, {

                }).isDisposed
    }


    override fun onStop() {
        super.onStop()

        // Autoplay is paused while the fragment is stopped and resumed in onStart.
        banner.stopAutoPlay()
    }

    override fun onStart() {
        super.onStart()

        banner.startAutoPlay()
    }

    // 获取首页热搜词语

    private fun GetHomeKeyList() {

        val dataCenter = RequsterJsonObject.createBaseJsonObject()

        // The request asks for at most five words, one per grid column.
        dataCenter.addProperty("length", 5) // 只显示5个搜索词

        DesignApi.NetApi.Factory.getApi()
                .getHomeKeyList(ApiFactory.getJsonReqBody(dataCenter.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    if (it.status == 1) {

                        // The words are copied into a new ArrayList before being handed to the
                        // adapter, so the adapter does not hold the response's own list.
                        var temp = ArrayList<HomeKeyListBean>()

                        temp.clear()

                        temp.addAll(it.data)

                        mTemplateHorizontalAdatper.setData(temp)

                    } else {

                        showToast(it.message)
                    }

                }, {

                }).isDisposed
    }

    /**
     * @param mType 设置 banner 点击事件的时候，如果 mType == 0 则表示第一次加载，为 banner 设置点击事件
     *              如果 == 1 则为下拉刷新的时候加载的数据
     */
    fun setBanner(mType: Int) {

        // URLs are collected in mDatas order, so a banner position equals the mDatas index the
        // click listener looks up.
        var temp: MutableList<String> = mutableListOf()

        temp.clear()

        for (i in mDatas.indices) {

            temp.add(this.mDatas[i].url)
        }

        // The loader, delay, click listener, outline and start() are set up only when the type is
        // 0. Refreshes after banners were shown pass 1 and only swap the image URLs.
        if (mType == 0) {
            // 设置图片加载器
            banner!!.setImageLoader(GlideImageLoader())
            // 设置图片集合
            banner!!.setImages(temp)
            // 设置轮播时间
            banner!!.setDelayTime(5000)
            //添加点击事件

            banner!!.setOnBannerListener(object : OnBannerListener {
                // Type 1 opens a topic's templates with typeCont parsed as an Int id, which throws
                // NumberFormatException if typeCont is not numeric; type 2 opens typeCont as a web
                // page, type 3 searches for typeCont, and any other type does nothing.
                override fun OnBannerClick(position: Int) {

                    when (mDatas?.get(position)?.type) {
                        1 -> {

                            activity?.let {

                                TemplateAllActivity.startTemplateAllActivity(it, mDatas!![position].typeCont.toInt(), mDatas!![position].topicName)
                            }

                        }
                        2 -> {

                            // 网页

                            val intent = Intent(activity, AboutWebViewActivity::class.java)
                                    .putExtra("url", mDatas?.get(position)?.typeCont)
                                    .putExtra("title", "网页")


                            startActivity(intent)

                        }
                        3 -> {

                            // 搜索关键字

                            var dataSource = mutableListOf<String>()

                            dataSource.clear()

                            // 将选择的词传入搜索页面
                            dataSource.add(mDatas[position].typeCont)

                            val intent = Intent(activity, TemplateAllActivity::class.java)

                            intent.putExtra("SEARCH_WORD", dataSource as Serializable)

                            startActivity(intent)


                        }
                        else -> {

                        }
                    }

                }
            })

            // Clipping to the outline rounds the banner's corners with the same 8 dp radius that
            // GlideImageLoader applies to each image.
            banner!!.setOutlineProvider(SetBannerOutlineProvider())
            banner!!.setClipToOutline(true)
            // 开始执行将数据显示在界面上
            banner!!.start()

        } else {

            // 刷新时只更新图片
            banner.update(temp)

        }

    }


    /**
     * The rounded rectangle spans the view's measured size, with the 8 dp radius converted by
     * DisPlayUtil.dip2px; it needs an attached activity.
     */
    private inner class SetBannerOutlineProvider: ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(Rect(0, 0, view.measuredWidth, view.measuredHeight), DisPlayUtil.dip2px(activity!!, 8.0f).toFloat())
        }
    }

    /**
     * Glide loads each banner path center-cropped with 8 dp rounded corners, showing default_logo
     * while loading and on error; the path is cast to String, which holds because setBanner passes
     * only URL strings.
     */
    inner class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {

            val screenWidth = activity!!.resources.displayMetrics.widthPixels
            val mImageMarginLeftRight = DisPlayUtil.dip2px(activity, 24f)
            //不同比例的绘制宽高
            val mImageCloudRatioDrawHeight = DisPlayUtil.dip2px(activity, 116f)

            var requestOptions = RequestOptions()
                .placeholder(R.drawable.default_logo)
                .error(R.drawable.default_logo)
                .transforms(CenterCrop(), RoundedCorners(DisPlayUtil.dip2px(activity,8f)))


            Glide.with(context).asDrawable().apply(requestOptions).load(path).into(imageView)

            imageView.setImageURI(Uri.parse(path as String))
        }


    }

    /**
     * Banner entries shared by getBannerData, setBanner, the click listener and the refresh
     * listener, which checks whether it is empty to choose setup type 0 or 1.
     */
    val mDatas = ArrayList<BannerBean>()

}
