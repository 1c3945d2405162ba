/*
 * Collects a phone number, SMS code and password to create an account, sending each request
 * through DesignApi on the IO scheduler, delivering results on the main thread and tying them to
 * the activity lifecycle with bindToLifecycle. Tapping the code button first asks the server
 * whether the account exists. Only when it does not is a code requested and the button locked into
 * a countdown run by MyHandler. The complete button checks all three fields locally before calling
 * register. The countdown lives only in queued Handler messages, which onDestroy clears.
 */
package com.velterio.personalcentermodule.activity.login

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_register_next.*
import java.lang.ref.WeakReference
import java.util.regex.Pattern

class RegisterNextActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Starts the screen with no extras, and nothing in this class reads its intent.
         */
        fun startRegisterNextActivity(context: Context) {
            context.startActivity(Intent(context, RegisterNextActivity::class.java))
        }
    }


    /**
     * Tints the status bar, moves the layout below it and switches to dark status-bar icons so
     * they stay visible on the light colour.
     */
    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7));
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, true)
    }

    /**
     * Drives the resend countdown by posting messages to itself. It exists from construction, so
     * it is ready before any click.
     */
    private var mHandle: Handler = MyHandler(this)
    override fun initLayout(): Int {
        return R.layout.activity_register_next
    }

    override fun initEvent() {
    }


    override fun initView() {
        getcode.setOnClickListener(this)
        tv_complete.setOnClickListener(this)
        none_code.setOnClickListener(this)
        back_btn.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.getcode -> {
                // The existence check runs before any code is sent. An invalid number skips the
                // request and shows only a toast.
                if (judgePhoneNumber(phone.text.toString())) {
                    getVerifyRegistered(phone.text.toString())
                } else {
                    showToast("手机号码有误")
                }
            }
            R.id.tv_complete -> {
                // The password must be non-blank and at least six characters long (length > 5),
                // and the code must be non-blank.
                if (judgePhoneNumber(phone.text.toString()) && code.text.toString()
                                .isNotBlank() && password.text.toString()
                                .isNotBlank() && password.text.toString().length > 5
                ) {
                    register(phone.text.toString(), code.text.toString(), password.text.toString())
                } else {
                    // Messages are chosen in priority order: an invalid phone comes first, then a
                    // short password. Anything else, such as a blank code or a six-space password,
                    // gets the incomplete-information message.
                    if (!judgePhoneNumber(phone.text.toString())) {
                        showToast("手机号码有误")
                    } else if (password.text.toString().length < 6) {
                        showToast("密码位数不够")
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


    /**
     * Shows the progress dialog and adds account, code and password to the base request object.
     * Both the success and error paths hide the dialog, and errors show nothing else.
     */
    private fun register(phone: String, code: String, pwd: String) {
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("Account", phone)
        jsonObject.addProperty("VerifyCode", code)
        jsonObject.addProperty("Password", pwd)
        DesignApi.NetApi.Factory.getApi().Register(ApiFactory.getJsonReqBody(jsonObject.toString())).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            hideDialogs()
            showToast(it.message)
            // The server message is shown either way; the screen closes only on status 1, with
            // result code 1 so that the register screen that opened it closes too.
            if (it.status == 1) {
                setResult(1)
                finish()
            }
        }, {
            hideDialogs()
        }).isDisposed
    }

    /**
     * Requests an SMS code and shows the server's message whatever the response status.
     */
    private fun getcode(phone: String) {
        showDialogs()
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("phone", phone)
        DesignApi.NetApi.Factory.getApi().getPhoneCode(ApiFactory.getJsonReqBody(jsonObject.toString())).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            hideDialogs()
            showToast(it.message)
        }, {
            hideDialogs()
        }).isDisposed
    }

    /**
     * Runs without a progress dialog. On error nothing happens, and the button stays enabled.
     */
    private fun getVerifyRegistered(phone: String) {
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("Account", phone)

        DesignApi.NetApi.Factory.getApi().getVerifyRegistered(ApiFactory.getJsonReqBody(jsonObject.toString())).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.data.isRegistered) {
                showToast("该账号已存在")
            } else {
                // The button is disabled and greyed before the countdown starts, so another tap
                // cannot start a second request while the timer runs.
                getcode.isEnabled=false
                getcode.background = resources.getDrawable(R.drawable.gray_rund_8dp_rect_empty_shape)
                getcode.setTextColor(resources.getColor(R.color.gray))
                // Starting from 59, the labels count down from 59s to 1s, one second apart.
                // Message 0 then restores the button after about 59 seconds.
                mHandle.sendEmptyMessage(59)
                getcode(phone)

            }
        }, {
        }).isDisposed

    }

    /**
     * 判断手机是否合法
     */
    private fun judgePhoneNumber(mPhone: String): Boolean {
        // Accepts exactly 11 digits starting with 1 whose second character is in the listed set.
        // For example, 13812345678 matches and 12812345678 does not.
        var pattern = Pattern.compile("^[1][3,4,5,8,7,6,9][0-9]{9}\$")
        val matcher = pattern.matcher(mPhone)
        return matcher.matches()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending countdown message so the handler stops rescheduling itself once the
        // activity is gone.
        mHandle.removeCallbacksAndMessages(null)
    }

    /**
     * Holds the activity weakly, so queued countdown messages do not keep a finished activity in
     * memory. Each message returns early once the activity has been collected.
     */
    private class MyHandler(activity: RegisterNextActivity) : Handler() {
        private val mActivity: WeakReference<RegisterNextActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            mActivity.get() ?: return
            val activity: RegisterNextActivity? = mActivity.get()
            // msg.what carries the seconds left. Each positive value is shown as the label and
            // posts what-1 one second later, so the chain ends by itself at 0.
            if (msg.what > 0) {//倒计时显示
                activity?.mHandle?.sendEmptyMessageDelayed(msg.what - 1, 1000)
                activity?.findViewById<TextView>(R.id.getcode)?.apply {
                    text = "重发"+msg.what + "s"
                }

            } else {//倒计时结束
                // At zero the button gets back its blue background, blue text, default label and
                // enabled state, undoing what getVerifyRegistered set.
                activity?.findViewById<TextView>(R.id.getcode)?.apply {
                    this.background = activity.resources?.getDrawable(R.drawable.blue_rund_8dp_rect_empty_shape)
                }
                activity?.findViewById<TextView>(R.id.getcode)?.apply {
                    this.setTextColor(activity.resources.getColor(R.color.blue))
                }
                activity?.findViewById<TextView>(R.id.getcode)?.apply {
                    this.text = "获取验证码"
                }
                activity?.findViewById<TextView>(R.id.getcode)?.apply {
                    this.isEnabled = true
                }
            }

        }

    }


    /**
     * Adapts TextWatcher to a single callback that receives the full current text on each change.
     * The before and after hooks are left empty.
     */
    fun EditText.setTextChangeListener(body: (text: String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                body(s.toString())
            }
        })
    }


}
