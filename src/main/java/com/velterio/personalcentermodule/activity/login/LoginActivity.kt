/*
 * Handles login with a phone number and password. onClick trims and validates both fields into
 * mAccount and mPassword, and only then calls login(), which reads those two fields. login() posts
 * them as JSON through RxJava. On status 1 it stores the returned session, closes
 * LoginMainActivity, posts a success event and finishes; on any other status it toasts the server
 * message. Text watchers registered in initEvent keep each clear icon visible only while its field
 * has text.
 */
package com.velterio.personalcentermodule.activity.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.App
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Written only on a login tap, from the trimmed field text; login() sends whatever these hold
     * at that moment.
     */
    var mAccount = ""
    var mPassword = ""

    override fun initLayout(): Int {
        return R.layout.activity_login
    }

    override fun init() {
        // Tints the status bar and pushes the root layout down by the bar's height so content does
        // not sit under it; light mode makes the bar's icons dark against the light color.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun initData() {
    }

    override fun initView() {
        login_btn.setOnClickListener(this)
        forget_password.setOnClickListener(this)
        iv_clean_pnone.setOnClickListener(this)
        iv_clean_pwd.setOnClickListener(this)
        back_btn.setOnClickListener(this)
    }

    override fun initEvent() {
        phone.setTextChangeListener {
            if (it.isEmpty()) {
                iv_clean_pnone.visibility = View.INVISIBLE
            } else {
                iv_clean_pnone.visibility = View.VISIBLE
            }
        }
        password.setTextChangeListener {
            if (it.isEmpty()) {
                iv_clean_pwd.visibility = View.INVISIBLE
            } else {
                iv_clean_pwd.visibility = View.VISIBLE
            }
        }
    }

    private fun login() {
        showDialogs()
        // The request body is the base object from RequsterJsonObject plus the account and
        // password captured in onClick.
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("account", mAccount)
        jsonObject.addProperty("verifyCode", "")
        jsonObject.addProperty("Password", mPassword)
        // The network call runs on the io scheduler and the callbacks run on the main thread, so
        // the toasts, dialog and finish() inside them touch views on the UI thread.
        DesignApi.NetApi.Factory.getApi().login(ApiFactory.getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            // Both callbacks close the dialog opened by showDialogs(), so it goes
                            // away on success, on a non-1 status and on a stream error.
                            hideDialogs()
                            if (it.status == 1) {
                                showToast("登录成功")
                                // Only the first entry of data is used, so a status-1 response
                                // must carry at least one item.
                                it.data[0].setLoginType(1)
                                DesignCache.saveSession(it.data[0])
                                App.getInstance()?.finishActivity(LoginMainActivity::class.java)
                                // LOGIN_SUCCESS tells EventBus subscribers that login succeeded.
                                EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.LOGIN_SUCCESS))
                                // A caller that launched this screen for a result receives 200;
                                // startLoginActivity uses plain startActivity, so it gets none.
                                setResult(200)
                                finish()
                            } else {
                                showToast(it.message)
                            }
                        },
                        Consumer {
                            hideDialogs()
                            // Errors are only logged, so the user sees no toast when the request
                            // fails.
                            LogUtils.v(it.message)
                        }
                ).isDisposed
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.login_btn -> {
                mAccount = phone.text.toString().trim()
                mPassword = password.text.toString().trim()
                when {
                    mAccount.isEmpty() -> showToast("请输入手机号")
                    // Only length is checked. The 10-character "1380013800" is rejected, while any
                    // 11 or more characters pass, digits or not.
                    mAccount.length < 11 -> showToast("请输入正确手机号")
                    mPassword.isEmpty() -> showToast("请输入密码")
                    else -> login()
                }
            }

            R.id.forget_password -> {
                FindPwdActivity.startFindPwdActivity(this, "找回密码")
            }
            R.id.iv_clean_pnone -> {
                iv_clean_pnone.visibility = View.INVISIBLE
                // Clearing the text also fires the watcher, which would hide the icon too; hiding
                // it first just makes that explicit.
                phone.setText("")
            }
            R.id.iv_clean_pwd -> {
                iv_clean_pwd.visibility = View.INVISIBLE
                password.setText("")
            }
            R.id.back_btn -> {
                finish()
            }
        }
    }

    // Passes the current text to body on every change
    fun EditText.setTextChangeListener(body: (String) -> Unit) {
        addTextChangedListener(object : TextWatcher {
            // Fires once per edit with the full new text, not just the changed span.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                body(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
    }

    companion object {
        fun startLoginActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
