/*
 * Binds a phone number to the signed-in account in two steps: a tap on getcode checks the number,
 * locks the button and asks the server to send a code, and tv_complete sends the number with the
 * typed code to BindePhone. MyHandler undoes the lock by counting down through mHandle, one
 * message per second, and restores the button at zero. On success the cached session gets the new
 * account and the screen finishes with result 200, while onDestroy drops any pending countdown
 * messages.
 */
package com.velterio.personalcentermodule.activity.setting

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.api.ApiFactory.Companion.getJsonReqBody
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.SessionBean
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.login.CannotReceiveMsgActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_bind_phone.*
import org.json.JSONObject

class BindPhoneActivity : BaseActivity(), View.OnClickListener {
    override fun initLayout(): Int {
        return R.layout.activity_bind_phone
    }

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun initView() {
        getcode.setOnClickListener(this)
        tv_complete.setOnClickListener(this)
        none_code.setOnClickListener(this)
        back_btn.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.getcode -> {
                if (judgePhoneNumber(phone.text.toString())) {
                    // The button is locked and the countdown started before the request goes out,
                    // so a second tap cannot fire another request; the countdown runs whether or
                    // not the request succeeds.
                    getcode.isEnabled = false
                    getcode.background = resources.getDrawable(R.drawable.gray_rund_8dp_rect_empty_shape)
                    getcode.setTextColor(resources.getColor(R.color.gray))
                    mHandle.sendEmptyMessage(59)
                    getcode(phone.text.toString())
                } else {
                    showToast("手机号码有误")
                }
            }
            R.id.tv_complete -> {
                // The number is checked first, so a bad number shows the number error even when
                // the code is also empty; a code of only spaces counts as blank here.
                if (judgePhoneNumber(phone.text.toString()) && !code.text.toString().isBlank()) {
                    bindPhone(phone.text.toString(), code.text.toString())
                } else {
                    if (!judgePhoneNumber(phone.text.toString())) {
                        showToast("手机号码有误")
                    } else {
                        showToast("信息填写不完整")
                    }
                }

            }
            R.id.none_code -> {
                CannotReceiveMsgActivity.startRegisterActivity(this)
            }
            R.id.back_btn -> {
                finish()
            }
        }
    }

    private fun bindPhone(phone: String, code: String) {
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("Account", phone)
        jsonObject.addProperty("VerifyCode", code)
        // The number goes out as Account and the code as VerifyCode, added to the shared base
        // request object.
        DesignApi.NetApi.Factory.getApi().BindePhone(getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideDialogs()
                    showToast(it.message)
                    // Only status 1 counts as success and ends with result 200, which tells the
                    // caller the binding worked; any other status shows the server's message and
                    // leaves the screen open.
                    if (it.status == 1) {
                        // The session is round-tripped through JSON so that only useraccount
                        // changes, while the other fields keep the values Gson wrote out.
                        val sessionJson: JSONObject = JSONObject(Gson().toJson(DesignCache.getSession()))
                        sessionJson.put("useraccount", phone)
                        val bean = Gson().fromJson<SessionBean>(sessionJson.toString(), SessionBean::class.java)
                        DesignCache.saveSession(bean)
                        setResult(200)
                        finish()
                    }
                }, {
                    // A failed request only closes the dialog, with no toast, and the countdown
                    // started in onClick keeps the button locked until it ends.
                    hideDialogs()
                }).isDisposed
    }


    private fun getcode(phone: String) {
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("phone", phone)
        DesignApi.NetApi.Factory.getApi().getPhoneCode(getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideDialogs()
                    showToast(it.message)
                }, {
                    hideDialogs()
                }).isDisposed
    }

    //手机号是否已注册
    private fun getVerifyRegistered(phone: String) {
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("Account", phone)
        DesignApi.NetApi.Factory.getApi().getVerifyRegistered(getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only an unregistered number gets the same lock, countdown and code request
                    // as a getcode tap; a failed check does nothing at all.
                    if (it.data.isRegistered) {
                        showToast("该账号已存在")
                    } else {
                        getcode.isEnabled = false
                        getcode.background = resources.getDrawable(R.drawable.gray_rund_8dp_rect_empty_shape)
                        getcode.setTextColor(resources.getColor(R.color.gray))
                        mHandle.sendEmptyMessage(59)
                        getcode(phone)
                    }
                }, {
                }).isDisposed
    }


    //判断手机号-匹配11位数字
    private fun judgePhoneNumber(phonenumber: String): Boolean {
        // Accepts exactly 11 characters: a leading 1, one character from the bracketed set and
        // nine digits, so 13812345678 matches while 12812345678 fails on its second digit.
        val pattern: Pattern = Pattern.compile("^[1][3,4,5,8,7,6,9][0-9]{9}\$")
        val matcher: Matcher = pattern.matcher(phonenumber)
        return matcher.matches()
    }

    /**
     * Hands the caller the whole current text on every change; a null sequence would arrive as the
     * string "null", and the other two callbacks do nothing.
     */
    fun EditText.setTextChangeListener(body: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                body("$s")
            }

        })
    }

    private val mHandle: Handler = MyHandler(this)

    //验证码倒计时：每秒递减一次，结束后恢复按钮
    private class MyHandler internal constructor(activity: BindPhoneActivity) : Handler() {
        // Held weakly so queued countdown messages do not keep a closed activity in memory; once
        // the reference is cleared, handleMessage returns without touching anything.
        private val mActivity = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (mActivity.get() == null) {
                return
            }
            val bindPhoneActivity = mActivity.get()
            when {
                // Each positive value shows the seconds left and queues that value minus one a
                // second later, so 3 shows 重发3s, then 2s and 1s, and the 0 message restores the
                // blue style, the label and the enabled state.
                msg.what > 0 -> {
                    bindPhoneActivity?.mHandle?.sendEmptyMessageDelayed(msg.what - 1, 1000)
                    bindPhoneActivity?.getcode?.text = "重发" + msg.what.toString() + "s"
                }
                else -> {
                    bindPhoneActivity?.getcode?.background = bindPhoneActivity?.resources?.getDrawable(R.drawable.blue_rund_8dp_rect_empty_shape)
                    bindPhoneActivity?.getcode?.setTextColor(bindPhoneActivity?.resources!!.getColor(R.color.blue))
                    bindPhoneActivity?.getcode?.text = "获取验证码"
                    bindPhoneActivity?.getcode?.isEnabled = true
                }
            }

        }
    }

    override fun onDestroy() {
        // Clearing every message ends the countdown chain, which would otherwise keep reposting
        // itself once a second.
        mHandle.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
