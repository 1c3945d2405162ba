/*
 * Shows a bottom-anchored popup for one template, with a thumbnail, an ID label, a favorite star,
 * a share button and a use button. The secondary constructor stores the TemplateInfo, then binds
 * the views and fills them, and getVipStatus decides whether the use button acts as a membership
 * prompt. onClick sends each click down the collect, share or load path. Each path shows the
 * shared loading dialog before its RxJava request and dismisses it on the main thread on both
 * success and error. Loading may first check local fonts and open a font popup, whose dismissal
 * then fetches the template detail and opens the editor.
 */
package com.velterio.design.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flyco.roundview.RoundRelativeLayout
import com.flyco.roundview.RoundViewDelegate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velterio.commonlibrary.utils.LoadingDialog
import com.velterio.commonlibrary.utils.ToastUtils
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.FontFamily
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.dataservicelibrary.bean.TemplateInfo
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.dataservicelibrary.util.ToolClass
import com.velterio.design.R
import com.velterio.design.util.FileUtils
import com.velterio.imageeditlibrary.dialog.TemplateFontPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

import razerdp.basepopup.BasePopupWindow

/**
 * Only the secondary constructor runs initView and initData. Built with the primary constructor
 * alone, the views stay unbound, the fields stay null and no click listeners are set.
 */
class TemplatePopup(context: Context) : BasePopupWindow(context),View.OnClickListener{


    /**
     * After a successful collect request, its isCollected flag is flipped in place, so the next
     * star click sends the opposite action.
     */
    var mTemplateInfo:TemplateInfo?=null
    var mImage:ImageView?=null
    var mUseBtn:RoundRelativeLayout?=null
    var mUseTxt:TextView?=null
    var mStars:ImageView?=null
    var mShare:ImageView?=null
    /**
     * One non-cancelable dialog is shared by the collect, share and load requests, so the user
     * cannot start a second request while one is running.
     */
    private var mLoadingDialog:LoadingDialog?=null;
    /**
     * Only getVipStatus sets this. When it is true, the use button opens the VIP center or the
     * login screen and never loads the template.
     */
    var mISVipStatus=false


    init {
        // The init block runs before the secondary constructor body, so the gravity is set before
        // any view is bound.
        setPopupGravity(Gravity.BOTTOM);
    }
    constructor(context: Context,templateinfo:TemplateInfo):this(context){
        mTemplateInfo=templateinfo
        // initView must run first, because initData and getVipStatus read mImage, mUseBtn, mUseTxt
        // and mStars, which stay null until initView assigns them.
        initView()
        initData()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.template_popup_layout)
    }
    private fun initView(){
        findViewById<ImageView>(R.id.dismiss).setOnClickListener(this)
        mImage=findViewById<ImageView>(R.id.image_canter)
        mUseBtn=findViewById<RoundRelativeLayout>(R.id.use_btn)
        mUseTxt=findViewById<TextView>(R.id.use_txt)
        mStars=findViewById<ImageView>(R.id.stars)
        mShare=findViewById<ImageView>(R.id.share)
        mUseBtn?.setOnClickListener(this)
        mStars?.setOnClickListener(this)
        mShare?.setOnClickListener(this)

        mLoadingDialog = LoadingDialog(context)
        mLoadingDialog?.setCancelable(false);
        mLoadingDialog?.setCanceledOnTouchOutside(false)
    }
    private fun initData(){
        // This is called first, so the use button's color, label and mode are fixed before the
        // thumbnail loads.
        getVipStatus()
        if(mImage!=null&&mTemplateInfo!=null){
            Glide.with(context)
                .load(mTemplateInfo?.thumbnail)
                .apply(RequestOptions())
                .into(mImage!!)
        }
        if(mTemplateInfo!=null){
            findViewById<TextView>(R.id.template_number)?.run { text="编号："+mTemplateInfo!!.id}
            // Only the collected state is set here; an uncollected template keeps whatever icon
            // the layout declares.
            if (mTemplateInfo!!.isCollected){
                mStars!!.setImageResource(R.drawable.starts_press)
            }
        }

    }
    private fun getVipStatus(){
        // The background color is changed through the round layout's delegate. This is null if the
        // button was not found, and then only the label and flag change.
        val mTemplateRoundDelegate:RoundViewDelegate?=mUseBtn?.run{ delegate }
        // Unavailable templates charged by membership turn the use button into a VIP signup button
        if(mTemplateInfo!=null&&!mTemplateInfo!!.isAvailable&&mTemplateInfo!!.chargeMethodNo==2){
            mTemplateRoundDelegate?.setBackgroundColor(Color.parseColor("#DDB880"))
            mUseTxt?.text="开通会员"
            mISVipStatus=true

        }
    }
    override fun onClick(v: View) {
        when(v.id){
            R.id.dismiss->{
                dismiss()
            }
            R.id.share->{
                if(mTemplateInfo!=null){
                    shareImageData(mTemplateInfo!!.thumbnail)
                }

            }
            R.id.stars->{
                if(mTemplateInfo!=null){
                    // The requested state is the opposite of the current one. For example,
                    // isCollected false sends state true, which becomes ActionNo 1.
                    getDoTemplatecollect(mTemplateInfo!!.id,!mTemplateInfo!!.isCollected)
                }

            }
            R.id.use_btn->{
                if(mISVipStatus){
                    // A null session means no user is logged in, so the login route is used
                    // instead of the VIP center.
                    if(DesignCache.getSession()!=null){
                        ARouter.getInstance().build("/vip/VipCenterWebViewActivity").navigation()
                    }else{
                        ARouter.getInstance().build("/login/loginmain").navigation()
                    }
                    return
                }
                var fontList:ArrayList<FontFamily>?=mTemplateInfo?.fontFamilyMaterials
                // When the template lists fonts and a session exists, loading goes through
                // checkFontDownLoad. With a null or empty list, the template loads directly; without
                // a session the login screen opens.
                if(DesignCache.getSession()!=null&&fontList!=null&&fontList.size!=0){
                    checkFontDownLoad(fontList)
                }else{
                    if(DesignCache.getSession()!=null){
                        getTemplateData()
                    }else{
                        ARouter.getInstance().build("/login/loginmain").navigation()
                    }

                }
            }
        }
    }
    /**
     * Sends ActionNo 1 to collect and 0 to uncollect. Only a response with status 1 updates the
     * star icon and the isCollected flag; any other status just shows the server message. Without
     * a session, the popup closes and the login screen opens.
     */
    private fun getDoTemplatecollect(id:Int,state:Boolean){
        mLoadingDialog?.run { show() }
        if(DesignCache.getSession()!=null){
            var mJsonObject = RequsterJsonObject.createBaseJsonObject()
            mJsonObject.addProperty("Id", id)
            mJsonObject.addProperty("ActionNo",if(state) 1 else 0)
            DesignApi.NetApi.Factory.getApi().getDoTemplatecollect(ApiFactory.getJsonReqBody(mJsonObject.toString()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    mLoadingDialog?.run { dismiss() }
                    if(it.status==1){
                        if(state){
                            mStars!!.setImageResource(R.drawable.starts_press)
                            mTemplateInfo!!.isCollected=true
                        }else{
                            mStars!!.setImageResource(R.drawable.starts_normal)
                            mTemplateInfo!!.isCollected=false
                        }
                        // Listeners for REFRESH_PERSONINFO are told that the user's collection
                        // changed.
                        EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.REFRESH_PERSONINFO))
                        ToastUtils.showToast(it.message)
                    }else{
                        ToastUtils.showToast(it.message)
                    }

                },  Consumer {
                    mLoadingDialog?.run { dismiss() }
                })
        }else{
            mLoadingDialog?.run { dismiss() }
            dismiss()
            ARouter.getInstance().build("/login/loginmain").navigation()
        }

    }
    private fun getTemplateData(){
        // If mTemplateInfo is null, the id falls back to -1 and the request is still sent with
        // that id.
        var templateId=mTemplateInfo?.run { id } ?:-1
        mLoadingDialog?.run { show() }
        var mJsonObject = RequsterJsonObject.createBaseJsonObject()
        mJsonObject.addProperty("Id", templateId)
        DesignApi.NetApi.Factory.getApi().getDetailNew(ApiFactory.getJsonReqBody(mJsonObject.toString()))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                mLoadingDialog?.run { dismiss() }
                if(it.status==1){
                    // The template detail arrives AES-encrypted
                    var content=ToolClass.getdecryptAESstring(it.data)
                    LogUtils.v(content)
                    val gson = Gson()
                    // The decrypted JSON is parsed into a TemplateDetailBean through a TypeToken.
                    val templateDetail: TemplateDetailBean = gson.fromJson<TemplateDetailBean>(content, object : TypeToken<TemplateDetailBean>() {}.type)
                    val data = gson.toJson(templateDetail).toString()
                    // genEditFile supplies the file whose absolute path the editor receives as
                    // EXTRA_OUTPUT.
                    val file= FileUtils.genEditFile()
                    // The editor route receives the parsed detail as a Serializable under
                    // TEMPLATE_DETAIL.
                    ARouter.getInstance().build("/image/templateedit").withSerializable("TEMPLATE_DETAIL",templateDetail).withString("EXTRA_OUTPUT",file.absolutePath).navigation()
                    // The popup closes only after a successful navigation. On any other status it
                    // stays open and shows the server message.
                    dismiss()



                }else{
                    ToastUtils.showToast(it.message)
                }

            }, Consumer {
                mLoadingDialog?.run { dismiss() }
            })
    }
    /**
     * Downloads the image at imageUrl through getData, decodes the response stream into a bitmap
     * and passes it to WXAPIUtils.WXShareFriend. The toast is shown only when the response body
     * itself is null.
     */
    private fun shareImageData(imageUrl:String){
        mLoadingDialog?.run { show() }
        DesignApi.NetApi.Factory.getApi().getData(imageUrl).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                mLoadingDialog?.run { dismiss() }
                if(it!=null){
                    val bmp = BitmapFactory.decodeStream(it.byteStream())
                    if(bmp!=null){
                        WXAPIUtils.WXShareFriend(bmp)
                    }
                }else{
                    ToastUtils.showToast("image get failed")
                }
            },  Consumer {
                mLoadingDialog?.run { dismiss() }
            })
    }
    /**
     * Collects the fonts whose files are missing. If none are missing, the template loads at once;
     * otherwise TemplateFontPopup is shown with only the missing fonts. For example, with three
     * fonts of which two files exist, the font popup gets a one-item list.
     */
    private fun checkFontDownLoad(fontList:ArrayList<FontFamily>){
        var mNeedDownLoadFont=ArrayList<FontFamily>()
        fontList.forEach {
            // A font counts as present only if FontStyle/<name>.ttf exists in external storage,
            // matched by exact name.
            var path = Environment.getExternalStorageDirectory().toString() + File.separator + "FontStyle"
            var file = File(path, "${it.name}.ttf")
            if(!file.exists()){
                mNeedDownLoadFont.add(it)
            }
        }
        if(mNeedDownLoadFont.size==0){
            getTemplateData()
        }else{
            var mFontPopupWindow= TemplateFontPopup(context,mNeedDownLoadFont)
            // getTemplateData runs on every dismissal of the font popup, however it is closed.
            mFontPopupWindow.setOnDismissListener(object:BasePopupWindow.OnDismissListener(){
                override fun onDismiss() {
                    getTemplateData()
                }
            })
            mFontPopupWindow.showPopupWindow()
        }
    }

    override fun onCreateShowAnimation(): Animation {
        // The show and dismiss animations use mirrored arguments (1f to 0f here, 0f to 1f below)
        // and the same 300 ms duration.
        return getTranslateVerticalAnimation(1f, 0f, 300);
    }

    override fun onCreateDismissAnimation(): Animation {
        // This reverses the show animation, with the same 300 ms duration.
        return getTranslateVerticalAnimation(0f,1f,300);
    }
}
