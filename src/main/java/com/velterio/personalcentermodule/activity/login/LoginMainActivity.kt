/*
 * Runs the login entry screen and starts three ways to sign in: carrier one-key login, WeChat
 * authorization, and a separate login screen. One-key login first asks for READ_PHONE_STATE, then
 * gets a token from JVerificationInterface and keeps it in loginToken before posting it to the
 * server. If the server answers with status 2, a RegisterDialog opens, and its confirm button
 * sends the same token again with IsRegister set. The WeChat code comes in later as a sticky
 * EventBus event handled by onEventMsg. Each path that succeeds tags the session with a login
 * type, caches it, broadcasts LOGIN_SUCCESS and closes the screen.
 */
package com.velterio.personalcentermodule.activity.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.VerifyListener

import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.roundview.RoundRelativeLayout
import com.jaeger.library.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.commonlibrary.utils.JVerifyUIConfigUtils
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.SessionBean
import com.velterio.dataservicelibrary.constant.AppConfig
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.view.RegisterDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this ARouter path, so other modules can open the screen by path instead of by
 * class.
 */
@Route(path = "/login/loginmain")
class LoginMainActivity : BaseActivity(), View.OnClickListener, RegisterDialog.OnConfirmSelectListenter {
    /**
     * 一键登录凭证
     */
    private var loginToken = ""

    /**
     * 注册dialog
     */
    private lateinit var registerDialog: RegisterDialog

    override fun initData() {

    }

    override fun init() {
        //设置为沉浸状态栏
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById<ConstraintLayout>(R.id.view_need_offset))
        //把状态栏黑色字体
        StatusBarUtil.setLightMode(this)
        // Needed for onEventMsg to receive the sticky WeChat code event, and paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this@LoginMainActivity)
    }

    override fun initView() {
        findViewById<RoundRelativeLayout>(R.id.phone_login_btn).setOnClickListener(this)
        findViewById<RoundRelativeLayout>(R.id.register).setOnClickListener(this)
        findViewById<ImageView>(R.id.wechat_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_other).setOnClickListener(this)
    }

    override fun initEvent() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_login_main
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_btn -> this@LoginMainActivity.finish()
            R.id.phone_login_btn -> {//一键登录
                RxPermissions(this)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe {
                        // If the permission is denied, only a toast is shown and no one-key login
                        // is attempted.
                        if (!it) {
                            showToast("请设置权限。")
                        } else {
                            LoginOneKey()
                        }
                    }
            }
            R.id.register -> {//跳转注册页面
                RegisterNextActivity.startRegisterNextActivity(this@LoginMainActivity)
            }
            R.id.wechat_login -> {//微信登录
                WXAPIUtils.setCodeType(1)
                // The result is not returned here; the authorization code reaches onEventMsg as a
                // STATE_LOGIN event, which then calls login.
                WXAPIUtils.weCharLogin()
            }
            R.id.tv_login_other -> {//其他登录方式
                // The request code 200 is never checked on return; onActivityResult closes this
                // screen whenever the result code is 200.
                startActivityForResult(Intent(this, LoginActivity::class.java), 200)
            }
        }

    }


    /**
     * 一健登录
     */
    private fun LoginOneKey() {
        // This check runs before showDialogs, so the early return leaves no progress dialog open.
        if (!JVerificationInterface.checkVerifyEnable(this)) {
            showToast("当前网络环境不支持认证")
            return
        }
        showDialogs()
        // The UI config is applied before loginAuth so that the authorization page uses it.
        JVerificationInterface.setCustomUIWithConfig(JVerifyUIConfigUtils.getUIConfig(this@LoginMainActivity))
        JVerificationInterface.loginAuth(this, true, object : VerifyListener {
            override fun onResult(code: Int, data: String?, operator: String?) {
                // The progress dialog is hidden for every result code, whether or not it is a
                // success.
                hideDialogs()
                // Only 6000 is treated as success, and then data holds the token; it is stored in
                // loginToken so a later register confirm can reuse it. Any other code shows data
                // as a toast.
                if (code == 6000) {
                    loginToken = data!!
                    oneKeylogin(loginToken, false)
                } else {
                    showToast(data)
                }
            }
        })
    }

    /**
     * 一健登录网络请求
     * @param logintoken：登录Token
     * @param isRegister：是否注册
     */
    @SuppressLint("CheckResult")
    private fun oneKeylogin(logintoken: String, isRegister: Boolean) {
        showDialogs()
        val json = RequsterJsonObject.createBaseJsonObject()
        json.addProperty("LoginToken", logintoken)
        json.addProperty("DeviceType", AppConfig.devicetype)
        // The field is added only when true, so the first attempt sends the request without
        // IsRegister at all.
        if (isRegister) json.addProperty("IsRegister", true)
        // bindToLifecycle ties the request to this activity's lifecycle; the call runs on the io
        // scheduler and the result is handled on the main thread.
        DesignApi.NetApi.Factory.getApi().oneKeyLogin(ApiFactory.getJsonReqBody(json.toString()))
            .compose(this.bindToLifecycle<BaseEntity<ArrayList<SessionBean>>>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { entity ->
                hideDialogs()
                // Status 1 logs in, status 2 asks the user to register, and any other status shows
                // the server message.
                if (entity.status == 1) {
                    showToast("登录成功")
                    // The first element of the returned list is taken as the session; loginType 1
                    // marks a one-key session, while the WeChat path sets 2.
                    entity.data[0].loginType = 1
                    DesignCache.saveSession(entity.data[0])
                    // The broadcast is posted before finish so that listeners learn of the login
                    // while this screen closes.
                    EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.LOGIN_SUCCESS))
                    finish()
                } else if (entity.status == 2) {
                    // A new dialog is built each time status 2 arrives, and the lateinit field is
                    // first assigned here.
                    registerDialog = RegisterDialog(this@LoginMainActivity)
                    registerDialog.setConfirmListener(this@LoginMainActivity)
                    registerDialog.show()
                } else {
                    showToast(entity.message)
                }
            }, Consumer { throwable ->
                hideDialogs()
                // Errors are only logged; the dialog is hidden, but no toast is shown.
                LogUtils.v(throwable.message)
            }).isDisposed
    }

    /**
     * Trades the WeChat authorization code and app id for a session; status 1 saves it with
     * loginType 2, and any other status shows the server message.
     */
    @SuppressLint("CheckResult")
    private fun login(code: String?) {
        showDialogs()
        val json = RequsterJsonObject.createBaseJsonObject()
        json.addProperty("appid", WXAPIUtils.APP_ID)
        json.addProperty("code", code)
        DesignApi.NetApi.Factory.getApi().login(ApiFactory.getJsonReqBody(json.toString()))
            .compose(this.bindToLifecycle<BaseEntity<ArrayList<SessionBean>>>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { entity ->
                hideDialogs()
                if (entity.status == 1) {
                    showToast("登录成功")
                    entity.data[0].loginType = 2
                    DesignCache.saveSession(entity.data[0])
                    EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.LOGIN_SUCCESS))
                    finish()
                } else {
                    showToast(entity.message)
                }
            }, Consumer<Throwable> { throwable ->
                hideDialogs()
                LogUtils.v(throwable.message)
            }).isDisposed
    }

    /**
     * 注册Dialog按钮监听
     */
    override fun onConfirm(type: Int) {
        when (type) {
            // Only CONFIRM triggers a retry, reusing the stored one-key token with IsRegister
            // true; other types do nothing.
            RegisterDialog.CONFIRM -> oneKeylogin(loginToken, true)
        }
    }

    /**
     * 接收微信授权code并登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMsg(eventMessage: EventMessage<*>) {
        when (eventMessage.message) {
            EventMessage.Code.STATE_LOGIN -> {
                // The payload is cast to String as the WeChat code, and the sticky event is
                // removed afterwards so it is not delivered again on a later registration.
                login(eventMessage.t as String)
                EventBus.getDefault().removeStickyEvent(eventMessage)
            }
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Posted after super, so MAIN_INDEX_BACK still goes out while the activity is finishing.
        EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.MAIN_INDEX_BACK))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 200 from the started screen closes this one too, whatever the request
        // code.
        if (resultCode == 200) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@LoginMainActivity)
    }
}
