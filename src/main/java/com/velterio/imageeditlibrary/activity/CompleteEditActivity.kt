/*
 * Shows the finished image from the path passed as IMAGE_PATH and lets the user share it to WeChat
 * friends or moments, go back, or return home. init injects the path before Glide loads it, and
 * each share method reads the same path from disk when tapped.
 */
package com.velterio.imageeditlibrary.activity

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.base.ImageBaseActivity

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus

@Route(path = "/image/completeEdit")
class CompleteEditActivity : ImageBaseActivity(), View.OnClickListener {

    //保存图片的路径
    @JvmField
    @Autowired(name = "IMAGE_PATH")
    var mSaveFilePath: String = ""

    override fun initLayout(): Int {
        return R.layout.activity_complete_edit
    }

    /**
     * inject must run before the Glide call, otherwise mSaveFilePath still holds its empty
     * default.
     */
    override fun init() {
        BarUtils.setStatusBarVisibility(this,false)
        ARouter.getInstance().inject(this)
        Glide.with(this).load(mSaveFilePath).into(findViewById<ImageView>(R.id.iv_image))
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_friend_circle).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_friend).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back_home).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_friend_circle -> shareFriendCircle()
            R.id.tv_friend -> shareFriend()
            R.id.iv_back -> finish()
            // Subscribers on the default EventBus receive MAIN_INDEX_BACK before this screen
            // closes.
            R.id.tv_back_home -> {
                //发布一个事件
                EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.MAIN_INDEX_BACK))
                finish()
            }
        }
    }

    /**
     * 分享到朋友圈
     */
    private fun shareFriendCircle() {
        //微信朋友圈分享api
        WXAPIUtils.WXShareFriendCircle(BitmapFactory.decodeFile(mSaveFilePath))
    }

    /**
     * 分享到朋友
     */
    private fun shareFriend() {
        // A GIF is shared by its path because decoding it with BitmapFactory would keep only its
        // first frame, while any other file is decoded to a Bitmap first. The suffix match is
        // case-sensitive, so a path ending in .GIF takes the Bitmap branch.
        if(mSaveFilePath.endsWith(".gif")){
            WXAPIUtils.WXShareFriendGif(mSaveFilePath)
        }else{
            WXAPIUtils.WXShareFriend(BitmapFactory.decodeFile(mSaveFilePath))
        }
    }

}
