/*
 * Shows the signed-in user's profile fields and lets the user edit the avatar, nickname, sex,
 * birthday, industry and job. initData fills the views from the person info cached in DesignCache.
 * In onClick, each row opens an editor: a picker activity, a popup, or a network fetch of option
 * lists followed by a popup. The popup callbacks write the choice into the view and the cache,
 * then call updateInfo to post that single field to the server. The avatar change goes through
 * several steps: Matisse picks an image, the system crop intent writes it to a temp file,
 * onActivityResult decodes and re-saves it, an OSS token is fetched, the file is uploaded, and
 * updateInfo("AvatarUrl") runs last, with mImageUri, mSmallUri and mSaveImagePath carrying state
 * between these steps.
 */
package com.velterio.personalcentermodule.activity.setting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.commonlibrary.matisse.Glide4Engine
import com.velterio.commonlibrary.utils.DateUtils
import com.velterio.commonlibrary.utils.GlideCircleTransform
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.AliOssTokenBean
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.IndustryJobBean
import com.velterio.dataservicelibrary.bean.PersonInfoBean
import com.velterio.dataservicelibrary.util.AliOssUtil
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.utils.FileUtils
import com.velterio.personalcentermodule.activity.view.BirthdayPopup
import com.velterio.personalcentermodule.activity.view.IndustryPopup
import com.velterio.personalcentermodule.activity.view.JobPopup
import com.velterio.personalcentermodule.activity.view.SexPopup
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_edit_profile.*

@Route(path = "/setting/EditProfileActivity")
class EditProfileActivity : BaseActivity(), View.OnClickListener, SexPopup.setSexCompleteSelectListenter, BirthdayPopup.setBirthdayCompleteSelectListenter, IndustryPopup.setIndustryCompleteSelectListenter,JobPopup.setJobCompleteSelectListenter {

    // Source image for cropping. onActivityResult sets it from the first Matisse result, and
    // crop() reads it.
    private var mImageUri: Uri?=null
    // Crop output target. crop() creates it before launching the cropper, and onActivityResult
    // reads it back when REQUEST_CODE_CUPIMG returns, so it must still hold the same Uri between
    // the two calls.
    private var mSmallUri: Uri?=null
    // Request codes for the image picker and the cropper. The nickname editor uses the separate
    // literal code 1, so these values must stay different from 1 and from each other.
    private val REQUEST_CODE_CHOOSE = 100;
    private val REQUEST_CODE_CUPIMG =101;

   // Path of the re-saved cropped bitmap. It is written before the token request, then read later
   // by upload's callback and by updateInfo's avatar reload.
   private  var mSaveImagePath:String  = ""

    companion object {
        /**
         * Starts the activity with plain startActivity, so the caller gets no result back.
         */
        fun startMoreActivity(context: Context){
            context.startActivity(Intent(context,EditProfileActivity::class.java))
        }

    }
    override  fun initLayout(): Int {
        return R.layout.activity_edit_profile
    }

    // Colours the status bar, switches it to light mode and pushes `layout` down by the status bar
    // height so the content starts below the bar.
    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, true);
    }


    override fun initEvent() {
    }

    // All seven rows share this activity as their click listener, and onClick dispatches on the
    // view id.
    override fun initView() {
        rl_nickname.setOnClickListener(this)
        rl_sex.setOnClickListener(this)
        back_btn.setOnClickListener(this)
        ll_birthday.setOnClickListener(this)
        ll_industry.setOnClickListener(this)
        ll_job.setOnClickListener(this)
        rl_head.setOnClickListener(this)

    }

    // Nothing is set when the cache holds no person info, so the views keep their layout defaults.
    override fun initData() {
        if (DesignCache.getPersonInfo() != null) {
            Glide.with(this)
                    .load(DesignCache.getPersonInfo()?.getAvatarUrl())
                    .centerCrop()
                    .error(R.drawable.head_img)
                    .placeholder(R.drawable.head_img)
                    .transform(GlideCircleTransform())
                    .into(head_img)
            nikename.text = DesignCache.getPersonInfo()?.getNickName()
            // Only a sex value of exactly 1 shows "男". Null, 2, 0 or any other value shows "女".
            if (DesignCache.getPersonInfo()?.getSex() == null || DesignCache.getPersonInfo()?.getSex() != 1) {
                sex.text = "女"
            } else {
                sex.text = "男"
            }
            // birthdate
            val strDate = DesignCache.getPersonInfo()?.getBirthDate()
            if (!strDate.isNullOrEmpty()) {
                // Dates longer than 10 characters are cut to their first 10. For example, a value
                // such as "1990-05-12 00:00:00" becomes "1990-05-12", and a value of 10 characters
                // or fewer is shown unchanged.
                if ((strDate?.length ?: 0) > 10) {
                    tv_birthday.text = strDate?.substring(0, 10)
                } else {
                    tv_birthday.text = strDate
                }

            }
            // 行业
            tv_industry.text = DesignCache.getPersonInfo()?.getBusinessNames()
            // 职位
            tv_job.text = DesignCache.getPersonInfo()?.getJobNames()

        }
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.rl_head -> {// 更换头像
                // RxPermissions asks for all three permissions in one request and emits a single
                // boolean, which is true only when every one of them is granted.
                val rxPermissions = RxPermissions(this)
                rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                // Opens the picker for one image, with camera capture allowed. The
                                // selection returns to onActivityResult under REQUEST_CODE_CHOOSE.
                                Matisse.from(this@EditProfileActivity)
                                        .choose(MimeType.ofImage()) // 选择 mime 的类型
                                        .countable(true)
                                        .capture(true)
                                        .captureStrategy( CaptureStrategy(true, "com.velterio.design.fileprovider", "design_img"))// 拍照的图片路径
                                        .maxSelectable(1) // 图片选择的最多数量
                                        .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                                        .thumbnailScale(0.85f) // 缩略图的比例
                                        .imageEngine( Glide4Engine()) // 使用的图片加载引擎
                                        .theme( R.style.Matisse_Dracula)
                                        .forResult(REQUEST_CODE_CHOOSE) // 设置作为标记的请求码

                            } else {
                                // Oups permission denied
                                showToast("请设置权限。")
                            }
                        }
            }
            R.id.rl_nickname -> {
                val intent = Intent(this, EditNicknameActivity::class.java)
                // Passes the shown nickname as the "name" extra. The editor is expected to send
                // the new name back under the same key with request code 1.
                intent.putExtra("name", nikename.getText())
                startActivityForResult(intent, 1)
            }
            R.id.rl_sex -> {
                // flag is true when the shown label is "女", and it tells SexPopup which option to
                // preselect.
                val flag:Boolean = (sex.text == "女")
                val popupWindow = SexPopup(this, this, flag)
                popupWindow.showAtLocation(rl_sex, Gravity.BOTTOM, 0, 0)
            }
            R.id.ll_birthday -> {
                // Applies the same 10-character trimming as initData. A null or empty birth date
                // becomes "", and the next line then falls back to today's date as the popup's
                // initial value.
                var strDate = DesignCache.getPersonInfo()?.getBirthDate()
                if ( strDate != null && !strDate.isNullOrEmpty()) {
                    if (strDate.length > 10) {
                        strDate = strDate.substring(0, 10)
                    }
                } else {
                   strDate ="";
                }
                var date : Date = if(strDate.isNullOrEmpty())  Date()else   DateUtils.strToDate(strDate);
                val popupWindow = BirthdayPopup(this, this, date)
                popupWindow.showAtLocation(rl_sex, Gravity.BOTTOM, 0, 0)
            }
            R.id.ll_industry -> {
                // listIndustry is kept after the first successful fetch, so later clicks reuse it
                // and only refresh the selection marks. A null or empty list triggers
                // getIndustrylist, which opens the popup itself on success.
                if ((listIndustry?.size ?: 0) > 0){
                    var str = DesignCache.getPersonInfo()?.getBusinessIds()
                    if (!str.isNullOrEmpty()) {
                        listIndustry?.let { it1 -> setSelectItem(it1,str) }
                    }
                    // Every popup in this activity is anchored to rl_sex at the bottom of the
                    // screen, whichever row was clicked.
                    val popupWindow = IndustryPopup(this,this,listIndustry)
                    popupWindow.showAtLocation(rl_sex, Gravity.BOTTOM, 0, 0)
                }else {
                    getIndustrylist()
                }

            }
            R.id.ll_job -> {
                // Follows the same cache-or-fetch rule as the industry row, using listJob and
                // getJoblist.
                if ((listJob?.size?:0)>0){
                    var str = DesignCache.getPersonInfo()?.getJobIds()
                    if (!str.isNullOrEmpty()) {
                        listJob?.let { it1 -> setSelectItem(it1,str) }
                    }
                    val popupWindow = JobPopup(this,this,listJob)
                    popupWindow.showAtLocation(rl_sex, Gravity.BOTTOM, 0, 0)
                }else {
                    getJoblist()
                }
            }
            R.id.back_btn ->{
                finish()
            }

        }
    }

    // These stay null until getIndustrylist or getJoblist succeeds. setSelectItem changes their
    // entries in place, so selection marks carry over between popup openings.
    private  var listIndustry : ArrayList<IndustryJobBean>? = null
    private  var listJob:ArrayList<IndustryJobBean>?= null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 with a non-empty "name" extra sends the new nickname to the server. The view
        // and the cache change only after the server answers with status 1, inside updateInfo.
        if (requestCode == 1&&data!=null&&data.getStringExtra("name")!="") {
            updateInfo("Name",data.getStringExtra("name"))
        }else if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK){
              // Only the first selected Uri is used, which matches maxSelectable(1).
              mImageUri = Matisse.obtainResult(data).get(0);
              crop()

        }else if (requestCode == REQUEST_CODE_CUPIMG && resultCode == Activity.RESULT_OK) {
            if(data!=null){
                try {

                    if(mSmallUri!=null) {
                        // Decodes the cropped file that the cropper wrote to mSmallUri. `use`
                        // closes the stream after decoding.
                        val bitmap = contentResolver!!.openInputStream(mSmallUri!!).use { BitmapFactory.decodeStream(it) }
                        // Saves the bitmap under a millisecond-timestamp name and keeps the path.
                        // The bitmap is recycled right away because only the file is used after
                        // this point.
                        val savePath = FileUtils.saveBitmap(System.currentTimeMillis().toString()+".jpg", bitmap)
                        mSaveImagePath = savePath
                        bitmap.recycle()
                        // The upload starts only from onNext, after the token request succeeds.
                        // onError does nothing, so a failed token request starts no upload and
                        // shows no message.
                        AliOssUtil.getBucketName(object : io.reactivex.Observer<BaseEntity<AliOssTokenBean>>{
                            override fun onSubscribe(d: Disposable) {
                                // Adds the subscription to the activity's composite disposable.
                                getCompositeDisposable().add(d)
                            }

                            override fun onNext(aliOssTokenBeanBaseEntity: BaseEntity<AliOssTokenBean>) {
                                Log.v("EditProfile","   upload(path)")
                                upload(mSaveImagePath)
                            }

                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {
                            }

                        })

                        // Asks the media scanner to index the saved file. This broadcast is sent
                        // right after the token request is started, without waiting for it to
                        // finish.
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val file = File(mSaveImagePath)
                        val uri = Uri.fromFile(file)
                        intent.data = uri
                        this.sendBroadcast(intent)
                    }
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Creates the output file first, then launches the system crop action with a 1:1 ratio and a
    // 150×150 output written to mSmallUri. Because return-data is false, the result arrives
    // through that file rather than in the result intent.
    private  fun crop(){
        mSmallUri = Uri.fromFile(createImageFile())
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(mImageUri, "image/*")
        // Grants the cropper read access to the source Uri and write access to the output Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION) // 注意加上这一行代码
        intent.putExtra("crop", "true")
        //1:1 比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSmallUri);// 裁剪结果输出的Uri
        intent .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, REQUEST_CODE_CUPIMG);
    }
    // Creates a temp file in the app-specific external Pictures directory, named "JPEG_", then a
    // yyyyMMdd_HHmmss stamp, an underscore, a random part chosen by createTempFile, and ".jpg".
    // Returns null if creation throws IOException.
    private fun createImageFile():File? {
        // 创建裁剪输出用的临时文件
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return image
    }

    ////////////////////////////////////SexPopup///////////////////

    override fun onSexCompleteSelect(selectStr: String) {
        // "男" maps to 1 and any other label maps to 2. This matches initData, where only 1 is
        // shown as "男".
        val id = if (selectStr == "男") 1 else 2

        // Choosing the label already shown skips both the cache write and the request.
        if (sex.text == selectStr) return


        sex.text = selectStr

        // The cache is updated before the server replies, so the local value changes even if the
        // request later fails.
        val personInfo = DesignCache.getPersonInfo()
        personInfo?.let {
            it.setSex(id)
        }
        DesignCache.savePersonInfo(personInfo as PersonInfoBean)

        updateInfo("Sex",id)

    }

    /**
     * 选择生日
     */
    override fun onBirthdayCompleteSelect(selectStr: String) {

        // There is no same-value check here, so the birthday is always saved and sent, even when
        // it is unchanged.
        tv_birthday.text = selectStr

        val personInfo = DesignCache.getPersonInfo()
        personInfo?.let {
            it.birthDate = selectStr
        }
        DesignCache.savePersonInfo(personInfo as PersonInfoBean)

        updateInfo("BirthDate",selectStr)
    }

    /**
     * 选择行业
     */
    override fun onIndustryCompleteSelect(selectStr: String,ids:String){
        // The names are used for display and the cache. Only the comma-separated ids go to the
        // server, under "BusinessIds".
        tv_industry.text = selectStr

        var personInfo = DesignCache.getPersonInfo()
        personInfo?.let {
            it.businessIds = ids
        }

        personInfo?.let {
            it.businessNames = selectStr
        }
        DesignCache.savePersonInfo(personInfo as PersonInfoBean)

        updateInfo("BusinessIds",ids)
    }
    /**
     * 选择工作岗位
     */
    override fun onJobCompleteSelect(selectStr: String,ids:String) {
        // Handles the job choice the same way as the industry choice: names are shown and cached,
        // and the ids are sent as "JobIds".
        tv_job.text = selectStr

        val personInfo = DesignCache.getPersonInfo()
        personInfo?.let {
            it.jobIds = ids
        }
        personInfo?.let {
            it.jobNames = selectStr
        }
        DesignCache.savePersonInfo(personInfo as PersonInfoBean)

        updateInfo("JobIds",ids)

    }

    //////////////////////////////updateInfo//////////////
    /**
     * 修改用户信息，成功后显示返回的 msg
     * 修改名字时 name 为 "Name"
     */
    private  fun  updateInfo(name:String,value:String){
        // Shows the progress dialog, adds one property to the base request JSON and posts it.
        // bindToLifecycle ties the subscription to the activity's lifecycle. Both the success and
        // error paths hide the dialog.
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject!!.addProperty(name, value)
        DesignApi.NetApi.Factory.getApi().getUpdateUserInfo(ApiFactory.getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.status == 1) {
                                showToast(it.message)
                                // Reloads the avatar from the local file at mSaveImagePath, not
                                // from the uploaded address in value.
                                if (name == "AvatarUrl") {//头像保存，
                                    Glide.with(this)
                                            .load(mSaveImagePath)
                                            .centerCrop()
                                            .error(R.drawable.head_img)
                                            .transform(GlideCircleTransform())
                                            .into(head_img)
                                } else if (name == "Name") {
                                    // For "Name", the view and cached nickname are updated only
                                    // here, after a status of 1.
                                    nikename.text = value
                                    var personInfo = DesignCache.getPersonInfo()
                                    personInfo?.let {
                                        it.nickName = value
                                    }
                                    DesignCache.savePersonInfo(personInfo as PersonInfoBean)
                                }
                            } else{
                                showToast(it.message)
                            }
                            hideDialogs()
                        },
                        {
                            LogUtils.v(it.message)
                            hideDialogs()
                        }
                )
    }
    /**
     * 修改用户信息，成功后显示返回的 msg
     * 修改性别时 name 为 "Sex"
     */
    private  fun  updateInfo(name:String,value:Int){
        // Unlike the String overload, this one only shows the server message. Its caller has
        // already updated the view and the cache before sending.
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject!!.addProperty(name, value)
        DesignApi.NetApi.Factory.getApi().getUpdateUserInfo(ApiFactory.getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.status == 1) {

                                showToast(it.message)
                            } else{
                                showToast(it.message)
                            }
                            hideDialogs()
                        },
                        {
                            LogUtils.v(it.message)

                            hideDialogs()
                        }
                )
    }

    /////////////////////////////////////头像 upload////////////////
    private fun  upload(path:String) {
        // Hands a single-path list to AliOssUtil.upImgs. Each emitted string is treated as an
        // uploaded path.
        val list = ArrayList<String>()
        list.add(path)
        AliOssUtil.upImgs(list)
                .subscribe(object :io.reactivex.Observer<String>{
                    override fun onSubscribe(d: Disposable) {
                        getCompositeDisposable().add(d)
                        // Shows the dialog when the subscription starts. onError and onComplete
                        // hide it, and updateInfo shows and hides its own dialog as well.
                        showDialogs()
                    }
                    override fun onNext(resultPath: String) {
                        Log.v("EditProfile","resultPath="+resultPath)
                        var personInfo =  DesignCache.getPersonInfo()
                        personInfo?.let {
                            // The cache records the local file path as avatarUrl, while updateInfo
                            // sends resultPath to the server.
                            it.avatarUrl = mSaveImagePath
                        }
                        DesignCache.savePersonInfo(personInfo as PersonInfoBean)

                        updateInfo("AvatarUrl",resultPath)
                    }
                    override fun onError(e: Throwable) {
                        hideDialogs()
                    }
                    override fun onComplete() {
                        hideDialogs()

                    }
                });

    }

    /**
     * 行业列表
     */
    private  fun getIndustrylist(){
        // Fetches the industry options. On status 1 it stores the list, marks the user's current
        // ids and opens the popup. Any other status shows a retry toast, and an error is only
        // logged.
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        DesignApi.NetApi.Factory.getApi().getBusinessList(ApiFactory.getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.status == 1) {
                                listIndustry = it.data

                                var str = DesignCache.getPersonInfo()?.businessIds

                                if (!str.isNullOrEmpty()) {
                                    // Marks the entries whose ids appear in the cached businessIds
                                    // before the popup is built, so the popup opens with the
                                    // current choice checked.
                                    listIndustry?.let { it1 -> setSelectItem(it1 , str) }
                                }
                                val popupWindow = IndustryPopup(this,this,listIndustry)
                                popupWindow.showAtLocation(rl_sex, Gravity.BOTTOM, 0, 0)
                            } else{
                                showToast("列表获取失败，请重试")
                            }
                            hideDialogs()
                        },
                        {
                            LogUtils.v(it.message)

                            hideDialogs()
                        }
                )

    }
    /**
     * 岗位列表
     */
    private  fun getJoblist(){
        // Does the same as getIndustrylist for job options: it fills listJob and opens JobPopup on
        // success.
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        DesignApi.NetApi.Factory.getApi().getJobList(ApiFactory.getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.status == 1) {
                                listJob = it.data

                                var str = DesignCache.getPersonInfo()?.getJobIds()

                                if (!str.isNullOrEmpty()) {
                                    listJob?.let { it1 -> setSelectItem(it1 , str) }
                                }
                                val popupWindow = JobPopup(this,this,listJob)
                                popupWindow.showAtLocation(rl_sex, Gravity.BOTTOM, 0, 0)
                            } else{
                                showToast("列表获取失败，请重试")
                            }
                            hideDialogs()
                        },
                        {
                            LogUtils.v(it.message)

                            hideDialogs()
                        }
                )

    }

    // Splits the comma-separated ids and sets each item's select flag to whether its ID equals any
    // of those ids. For example, "3,7" against IDs 3, 5 and 7 selects 3 and 7 and clears 5. Every
    // piece must parse as an integer, since toInt throws NumberFormatException on text such as an
    // empty piece. Splitting always yields at least one element, so the size check always passes.
    private fun setSelectItem(list: ArrayList<IndustryJobBean>, str:String) {
        // 按逗号分隔的 id 标记选中项
        var ids =str.split(",")
        // 处理默认选择
        if(ids.size > 0){
            for (temp in list) {
                var isContain = false
                for (id in ids) {
                    if ( temp.getID() == id.toInt()){
                        temp.setSelect(true)
                        isContain = true
                    }
                }
                // Items not listed are cleared explicitly, so marks left by an earlier selection
                // do not persist.
                if (!isContain)  temp.setSelect(false)
            }


        }

    }

}
