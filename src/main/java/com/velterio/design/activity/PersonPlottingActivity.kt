/*
 * Shows a user's saved plottings in a swipeable pager, opened at a given index, and acts on the
 * page on screen: edit, delete, share to WeChat or download. initView reads the list and start
 * index from the intent, builds the adapter and moves the pager there, while onPageSelected keeps
 * currentPos and the "n/total" counter in step with the visible page. Every action reads
 * mPlottingList[currentPos] and runs an RxJava request on the io scheduler, observed on the main
 * thread, showing the loading dialog first and hiding it in both the success and error consumers.
 * initEvent uses adapter, which initView creates, so initView has to run first.
 */
package com.velterio.design.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.view.ViewPager
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.commonlibrary.utils.ToastUtils
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.PersonPlottingBean
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.dataservicelibrary.constant.AppConfig
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.dataservicelibrary.util.ToolClass
import com.velterio.design.R
import com.velterio.design.adapter.PlottingPagerAdapter
import com.velterio.design.dialog.ShareDialog
import com.velterio.design.util.FileUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_person_plotting.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PersonPlottingActivity : BaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener,PlottingPagerAdapter.onItemClickListener,ShareDialog.OnConfirmSelectListenter {


    /**
     * Index of the page to open, taken from the "pos" extra; it stays 1 when the extra is absent.
     */
    private var pos = 1
    /**
     * Index into mPlottingList of the page on screen; -1 until initView copies pos into it, and
     * every button and share action reads the item at this index.
     */
    private var currentPos = -1
    private lateinit var adapter: PlottingPagerAdapter

    /**
     * Items shown by the pager, in page order, as passed in the "plottingList" extra.
     */
    private lateinit var mPlottingList:ArrayList<PersonPlottingBean>

    /**
     * Created in initData; the option picked in it comes back through onConfirm.
     */
    private lateinit var mShareDialog:ShareDialog


    companion object {
        // initView needs the list and the position to open, as PersonPlottingFragment passes them.
        fun startMoreActivity(context: Context, plottingList: ArrayList<PersonPlottingBean>, pos: Int) {
            context.startActivity(Intent(context,PersonPlottingActivity::class.java)
                    .putParcelableArrayListExtra("plottingList", plottingList).putExtra("pos", pos))
        }
    }

    override fun init() {

    }

    override fun initView() {
        pos = intent.getIntExtra("pos", 1)


        // The !! throws if the intent carries no extras at all.
        mPlottingList =  intent.getExtras()!!.getParcelableArrayList("plottingList")

        // The counter is 1-based: with pos 0 and five items it reads "1/5".
        tv_page.setText("" + (pos + 1) + "/" + mPlottingList.size)
        currentPos =pos
        adapter = PlottingPagerAdapter(currentPos,mPlottingList,this)
        vp_plotting.adapter = adapter
       // The adapter is set before this call, so the requested page exists when the pager jumps to
       // it.
       vp_plotting.setCurrentItem(pos)

    }


    override fun initLayout(): Int {
        return R.layout.activity_person_plotting
    }

    override fun initData() {
        mShareDialog = ShareDialog(this)
        mShareDialog.setConfirmListener(this)
    }

    override fun initEvent() {
        iv_edit.setOnClickListener(this)
        iv_del.setOnClickListener(this)
        iv_share.setOnClickListener(this)

        vp_plotting.addOnPageChangeListener(this)

        // A page tap reported by the adapter reaches onItemClick, which closes the viewer.
        adapter.setmItemClickListener(this)

    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_edit ->{
               getEditData(mPlottingList.get(currentPos).id)
            }
            R.id.iv_share ->{
               mShareDialog.show()
            }
            R.id.iv_del ->{
                getDeltetData(mPlottingList.get(currentPos).id)
            }
        }

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * position is 0-based, so selecting the third of five pages sets currentPos to 2 and shows
     * "3/5".
     */
    override fun onPageSelected(position: Int) {
        currentPos = position
        tv_page.setText("" + (currentPos + 1) + "/" + mPlottingList.size)
    }

    override fun onItemClick() {
        finish()
    }


    /**
     * Fetches the full template for the plotting id, decrypts and parses it, then opens the
     * template editor on it.
     */
    private fun getEditData(id:Int) {
        showDialogs()
        val requestJsonData = RequsterJsonObject.createBaseJsonObject()
        // The detail request sends the id under "Id" on the base Gson JsonObject, so it uses
        // addProperty rather than put.
        requestJsonData.addProperty("Id",id)

        val disposable = DesignApi.NetApi.Factory.getApi().getUserPlottingDetailNew(ApiFactory.getJsonReqBody(requestJsonData.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseEntity<String>> { response ->
                    hideDialogs()
                    if (response.status == 1) {
                        // The response data is decrypted before it can be parsed as JSON.
                        val resultData = ToolClass.getdecryptAESstring(response.data)
                        LogUtils.v(resultData)
                        // The anonymous TypeToken subclass carries the TemplateDetailBean type for
                        // Gson to deserialize into.
                        val templateDetailBean = Gson().fromJson<TemplateDetailBean>(resultData, object : TypeToken<TemplateDetailBean>() {

                        }.type)

                        val output = Gson().toJson(templateDetailBean).toString()
                        // genEditFile supplies the file whose absolute path the editor receives as
                        // EXTRA_OUTPUT.
                        val path = FileUtils.genEditFile()

                        // TEMPLATE_EDIT set to true sends the editor the fetched template together
                        // with the output path.
                        ARouter.getInstance().build("/image/templateedit")
                                .withSerializable("TEMPLATE_DETAIL", templateDetailBean)
                                .withString("EXTRA_OUTPUT", path.absolutePath)
                                .withBoolean("TEMPLATE_EDIT",true)
                                .navigation()
                       // Closes only after a successful fetch; otherwise the server message is
                       // shown and the viewer stays open.
                       finish()
                    }else{
                        ToastUtils.showToast(response.message)

                    }


                }, Consumer<Throwable> {
                    // A network or parse error only hides the loading dialog, with no message to
                    // the user.
                    hideDialogs()

                })
        disposable.isDisposed

    }

    /**删除
     */

    private fun getDeltetData(id:Int){
        showDialogs()

        // This base object is an org.json JSONObject, so fields go in with put, unlike the Gson
        // object in getEditData.
        val requestJsonData = RequsterJsonObject.createBaseJsonObject2()
        // Ids is sent as an array even for one item, for example [42].
        val jsonArray = JSONArray()
        jsonArray.put(id)

        requestJsonData.put("Ids",jsonArray)

        val body = requestJsonData.toString()


        val disposable = DesignApi.NetApi.Factory.getApi().getUserPlottingDelete(ApiFactory.getJsonReqBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseEntity<String>> { response ->
                    hideDialogs()
                    if (response.status == 1) {
                       // REFRESH_PERSONINFO tells listeners the plotting list changed. The
                       // activity then closes, because its list and currentPos no longer match the
                       // server.
                       EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.REFRESH_PERSONINFO))
                        finish()
                    }

                    // The server message is toasted on both success and failure.
                    showToast(response.message)
                }, Consumer<Throwable> {
                    hideDialogs()

                })
        disposable.isDisposed

    }

    /**保存
     */
    @Throws(JSONException::class)
    private fun getSaveData(data:TemplateDetailBean) {
        // Serializes the template bean back to JSON and adds the session and app fields before
        // posting it to the save endpoint.
        showDialogs()

        val requestJsonData = JSONObject(Gson().toJson(data))

        // userid is added only when a session exists; otherwise the body carries no userid.
        if (DesignCache.getSession() != null) {
            requestJsonData.put("userid", DesignCache.getSession()?.userid)

        }
        // devicetype, system and projecttype come from AppConfig and are sent with every save.
        requestJsonData.put("devicetype", AppConfig.devicetype)
        requestJsonData.put("system", AppConfig.system)
        requestJsonData.put("projecttype", AppConfig.projecttype)

        val body = requestJsonData.toString()

        val disposable = DesignApi.NetApi.Factory.getApi().getUserPlottingSave(ApiFactory.getJsonReqBody(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseEntity<String>> { response ->
                    hideDialogs()
                    if (response.status == 1) {
                        EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.REFRESH_PERSONINFO))
                        finish()
                    }
                    showToast(response.message)

                }, Consumer<Throwable> {
                    hideDialogs()

                })
        disposable.isDisposed

    }

    /**
     * Maps the share dialog's choice to a handler for the current page; TYPE_MORE has no action
     * here.
     */
    override fun onConfirm(type: Int) {
        if (type == ShareDialog.TYPE_FRIEND_CIRCLE) {
            shareFriendCircle(currentPos)

        } else if (type == ShareDialog.TYPE_FRIEND) {
            shareFriend(currentPos)
        } else if (type == ShareDialog.TYPE_DOWN){
            downLoad(currentPos)
        }else if (type == ShareDialog.TYPE_MORE) {

        }
    }

    /**
     * Downloads the current item's thumbnail, decodes it to a bitmap and hands it to WXAPIUtils
     * for a friend-circle share.
     */
    private fun shareFriendCircle(position: Int){
        showDialogs()

        val disposable = DesignApi.NetApi.Factory.getApi().getData(mPlottingList.get(currentPos).getThumbnail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResponseBody> { body ->
                    hideDialogs()
                    if (null != body) {
                        val bitmap =  BitmapFactory.decodeStream(body.byteStream())
                        // When the bytes cannot be decoded the bitmap is null and nothing is
                        // shared, with no message.
                        if (bitmap != null) {
                            WXAPIUtils.WXShareFriendCircle(bitmap)
                        }

                    } else {
                        ToastUtils.showToast("image get failed")
                    }
                }, Consumer<Throwable> {
                    hideDialogs()

                })
        disposable.isDisposed
    }

    /**
     * Like shareFriendCircle, but sends to a single friend and treats GIF thumbnails separately.
     */
    private fun shareFriend(position: Int){
        showDialogs()


        val disposable = DesignApi.NetApi.Factory.getApi().getData(mPlottingList.get(currentPos).getThumbnail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResponseBody> { body ->
                    hideDialogs()
                    if (null != body) {
                        val file_url = mPlottingList.get(currentPos).getThumbnail()
                        // Any URL containing ".gif" counts, for example "a.gif?v=2"; such files
                        // are written out and shared as a file, since BitmapFactory would keep
                        // only one frame.
                        if (file_url.contains(".gif")) {
                            val file = com.velterio.commonlibrary.utils.FileUtils.writeGifFileToSDCard(body,this)
                            WXAPIUtils.WXShareFriendGif(file)
                        } else {
                            val bitmap =  BitmapFactory.decodeStream(body.byteStream())
                            if (bitmap != null) {
                                WXAPIUtils.WXShareFriend(bitmap)
                            }
                        }

                    } else {
                        ToastUtils.showToast("image get failed")
                    }
                }, Consumer<Throwable> {
                    hideDialogs()

                })
        disposable.isDisposed
    }

    /**
     * Saves the current thumbnail to storage, taking the GIF file path or the plain byte path by
     * the same URL check.
     */
    private fun downLoad(position: Int){
        showDialogs()

        val disposable = DesignApi.NetApi.Factory.getApi().getData(mPlottingList.get(currentPos).getThumbnail())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResponseBody> { body ->
                    hideDialogs()
                    if (null != body) {

                        val file_url = mPlottingList.get(currentPos).getThumbnail()
                        if (file_url.contains(".gif")) {
                            val file = com.velterio.commonlibrary.utils.FileUtils.writeGifFileToSDCard(body,this)
                            // Success is judged by a non-null file for GIFs and by the boolean
                            // from writeFileToSDCard otherwise; a failed write shows no toast.
                            if (file != null)showToast("下载成功")
                        } else {
                            if (com.velterio.commonlibrary.utils.FileUtils.writeFileToSDCard(body,this)){
                                showToast("下载成功")
                            }
                        }



                    } else {
                        // Shown only when the response body itself is null.
                        ToastUtils.showToast("image get failed")
                    }
                }, Consumer<Throwable> {
                    hideDialogs()

                })
        disposable.isDisposed
    }


}
