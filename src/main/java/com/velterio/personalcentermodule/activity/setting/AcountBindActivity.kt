/*
 * Shows whether the user has bound a phone number and a WeChat account, and starts either binding.
 * initData reads the DesignCache session and person info and colours each row's label blue when
 * bound and gray when not. Tapping the phone row while no account is cached opens
 * BindPhoneActivity for a result, and a result code of 200 re-runs initData. Tapping the WeChat
 * row while not authorized opens a confirm dialog, and onConfirm starts WeChat login. The login
 * code comes back as a sticky EventBus event, and bindWechat sends it to the server; on success it
 * marks the cached person info authorized and re-runs initData. The EventBus registration in init
 * must be live before that event arrives, and onDestroy removes it.
 */
package com.velterio.personalcentermodule.activity.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.commonlibrary.utils.FileUtils
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.commonlibrary.view.CommentConfirmCenterDialog
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener for the back button, the commit text and both rows, and
 * its own confirm listener for the WeChat dialog.
 */
class AcountBindActivity : BaseActivity(), View.OnClickListener, CommentConfirmCenterDialog.OnConfirmSelectListenter {
    override fun initLayout(): Int {
        return R.layout.activity_account_bind
    }

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        // Moves the root layout down by the status bar height, so its content starts below the
        // colorF7 status bar; light mode keeps the bar's icons readable on it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.layout))
        BarUtils.setStatusBarLightMode(this, true)
        // Registering here also delivers any pending sticky STATE_BIND event at once.
        EventBus.getDefault().register(this)

    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_bindphone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_bindwx).setOnClickListener(this)
    }

    override fun initData() {

        // A non-null userAccount counts as a bound phone, and it is shown masked by
        // getSecretPhone.
        if (DesignCache.getSession()?.userAccount != null) {
            findViewById<TextView>(R.id.phone).text =
                FileUtils.getSecretPhone(DesignCache.getSession()?.userAccount)
            findViewById<TextView>(R.id.tv_lable2).setTextColor(resources.getColor(R.color.blue))
            findViewById<TextView>(R.id.tv_lable2).text = "已绑定手机号"
        } else {
            findViewById<TextView>(R.id.tv_lable2).setTextColor(resources.getColor(R.color.gray))
            findViewById<TextView>(R.id.tv_lable2).text = "未绑定"
        }
        // The WeChat row's state comes only from the cached isAuth flag, which bindWechat sets
        // after a successful bind; cached person info must be present here.
        if (DesignCache.getPersonInfo()!!.isAuth) {
            findViewById<TextView>(R.id.tv_lable1).setTextColor(resources.getColor(R.color.blue))
            findViewById<TextView>(R.id.tv_lable1).text = "已绑定"
        } else {
            findViewById<TextView>(R.id.tv_lable1).setTextColor(resources.getColor(R.color.gray))
            findViewById<TextView>(R.id.tv_lable1).text = "未绑定"
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initEvent() {

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_btn -> {
                finish()
            }
            R.id.ll_bindwx -> {
                // Once isAuth is true, tapping this row does nothing.
                if (!DesignCache.getPersonInfo()!!.isAuth) {
                    CommentConfirmCenterDialog(this)
                        .setTitle("是否绑定微信")
                        .setConfirmListener(this)
                        .show()
                }
            }
            R.id.ll_bindphone -> {
                if (DesignCache.getSession()?.userAccount == null) {
                    var intent = Intent(this, BindPhoneActivity::class.java)
                    // Request code 200; onActivityResult acts on the result code, not on this
                    // value.
                    startActivityForResult(intent, 200)
                }
            }
        }
    }

    /**
     * Sends the WeChat authorization code, together with the base request fields, to the
     * BindeWechat endpoint while a progress dialog is shown.
     */
    private fun bindWechat(code: String) {
        showDialogs()
        var jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("Code", code)
        jsonObject.addProperty("Paytype", "WECHAT_DESIGNAPPS_PAY")
        DesignApi.NetApi.Factory.getApi().BindeWechat(
            ApiFactory.getJsonReqBody(
                jsonObject.toString()
            )
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideDialogs()
                showToast(it.message)
                // The server's message is shown as a toast in every case, but the cache changes
                // only when status is 1. Calling initData then turns the WeChat label blue without
                // refetching anything.
                if (it.status == 1) {
                    var personInfo = DesignCache.getPersonInfo()!!
                    personInfo.isAuth = true
                    DesignCache.savePersonInfo(personInfo)
                    initData()
                }
            }, {
                // A failed request only hides the progress dialog, with no toast or retry.
                hideDialogs()
            }).isDisposed
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMsg(eventMessage: EventMessage<*>) {
        // STATE_BIND: WeChat authorization code delivered
        if (eventMessage.message == EventMessage.Code.STATE_BIND) {
            // Throws ClassCastException if the payload for STATE_BIND is not a String.
            bindWechat(eventMessage.t as String)
            // Removing the sticky event after use keeps a later registration, such as reopening
            // this screen, from binding the same code again.
            EventBus.getDefault().removeStickyEvent(eventMessage)
        }
    }

    /**
     * Only CONFIRM starts WeChat login. The code comes back through STATE_BIND, which onEventMsg
     * turns into bindWechat.
     */
    override fun onConfirm(type: Int) {
        if (type == CommentConfirmCenterDialog.CONFIRM) {
            WXAPIUtils.setCodeType(2)
            WXAPIUtils.weCharLogin()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning child with result code 200 makes the labels re-read the cache.
        if (resultCode == 200) {
            initData()
        }
    }

    companion object {
        /**
         * Launches the screen with no extras, since all of its state comes from DesignCache.
         */
        fun startMoreActivity(context: Context) {
            val intent = Intent(context, AcountBindActivity::class.java)
            context.startActivity(intent)
        }
    }

}
