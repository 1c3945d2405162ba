/*
 * Runs the second step of password recovery. It takes a verification code and a new password, and
 * sends them with the "phone" extra from the launching intent to the change-password endpoint. A
 * resend countdown starts as soon as the screen opens. A handler drives the countdown by reposting
 * itself each second, carrying the seconds left in the message's what value. Both network calls
 * show a dialog, run on the io scheduler, return on the main thread and hide the dialog on success
 * or error.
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

import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_find_pwd_next.*

import java.lang.ref.WeakReference

class FindPwdNextActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Starts this screen with a plain intent that adds no extras.
         */
        fun startRegisterActivity(context: Context) {
            context.startActivity(Intent(context, FindPwdNextActivity::class.java))
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the countdown messages run
     * on the main looper and may touch views directly.
     */
    private var mHandle: Handler = MyHandler(this)

    override fun initData() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_find_pwd_next
    }

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, true)

        // The button starts grayed and disabled. The immediate message 59 rewrites the same label
        // and queues 58 one second later, so the button unlocks about 60 seconds after this.
        getcode.text="重发${59}s"
        getcode.setEnabled(false);
        getcode.background=resources.getDrawable(R.drawable.gray_rund_8dp_rect_empty_shape)
        getcode.setTextColor(resources.getColor(R.color.gray))

        mHandle.sendEmptyMessage(59)
    }

    override fun initView() {
        commit.setOnClickListener(this)
        back_btn.setOnClickListener(this)
        none_code.setOnClickListener(this)
        getcode.setOnClickListener(this)
        iv_clean_code.setOnClickListener(this)
        iv_clean_pwd.setOnClickListener(this)
    }

    override fun initEvent() {
        code.setTextChangeListener {
            if (it.isEmpty()) {
                iv_clean_code.visibility = View.INVISIBLE
            } else {
                iv_clean_code.visibility = View.VISIBLE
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

    override fun onClick(v: View) {
        when (v.id) {
            R.id.commit -> {
                // Submits only when both fields hold at least one character; otherwise the tap
                // does nothing.
                if (code.text.toString().length>0 && password.text.toString().length>0){
                    changePassword(code.text.toString(),password.text.toString())
                }
            }
            R.id.back_btn -> {
                finish()
            }
            R.id.none_code ->
                CannotReceiveMsgActivity.startRegisterActivity(this)
            R.id.getcode->{
                // Needs a "phone" string extra, and the !! operators throw if it is absent. The
                // request goes out before the button is locked, and the countdown restarts at 59.
                getcode(intent.extras!!.getString("phone")!!)
                getcode.text="重发${59}s"
                getcode.setEnabled(false);
                getcode.background=resources.getDrawable(R.drawable.gray_rund_8dp_rect_empty_shape)
                getcode.setTextColor(resources.getColor(R.color.gray))
                mHandle.sendEmptyMessage(59)
            }
            R.id.iv_clean_code->{
                iv_clean_code.visibility = View.INVISIBLE
                code.setText("")
            }
            R.id.iv_clean_pwd->{
                iv_clean_pwd.visibility = View.INVISIBLE
                password.setText("")
            }
        }
    }

    private fun getcode(phone: String){
        showDialogs()
        val json = RequsterJsonObject.createBaseJsonObject()
        json.addProperty("phone",phone)
        DesignApi.NetApi.Factory.getApi().getPhoneCode(ApiFactory.getJsonReqBody(json.toString()))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { entity ->
                hideDialogs()
                showToast(entity.message)
                // A status of 1 is treated as success, but nothing more happens here beyond the
                // toast already shown.
                if (entity.status == 1) {
                }
            }, Consumer { e ->
                hideDialogs()
            }).isDisposed
    }

    private fun changePassword(code: String,pwd:String){
        showDialogs()
        val json = RequsterJsonObject.createBaseJsonObject()
        json.addProperty("VerifyCode",code)
        json.addProperty("NewPassword",pwd)
        // The account sent is the same "phone" extra used for requesting the code.
        json.addProperty("Account",intent.extras!!.getString("phone"))
        DesignApi.NetApi.Factory.getApi().getChangePassword(ApiFactory.getJsonReqBody(json.toString()))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { entity ->
                hideDialogs()
                showToast(entity.message)
                if (entity.status == 1) {
                    // Result code 1 tells the caller that the password changed, and the screen
                    // then closes.
                    setResult(1)
                    finish()
                }
            }, Consumer { e ->
                hideDialogs()
            }).isDisposed
    }

    // Counts the resend timer down once per second, then re-enables the button
    private class MyHandler(activity: FindPwdNextActivity) : Handler() {
        private val mActivity = WeakReference<FindPwdNextActivity>(activity)
        override fun handleMessage(msg: Message) {
            // The weak reference lets a destroyed activity be collected; a cleared reference makes
            // the message a no-op.
            if (mActivity.get() == null) {
                return
            }
            val activity: FindPwdNextActivity? = mActivity.get()
            // Each positive what shows that many seconds and queues what minus one after 1000 ms.
            // For example, what 3 shows "3s" and queues 2. After 1, what 0 takes the else branch,
            // which restores the blue style and the get-code label and re-enables the button.
            if (msg.what > 0) {
                activity?.mHandle?.sendEmptyMessageDelayed(msg.what - 1, 1000)
                activity?.getcode?.text = "重发${msg.what}s"
            } else {
                activity?.getcode?.background =
                    activity?.resources?.getDrawable(R.drawable.blue_rund_8dp_rect_empty_shape)
                activity?.getcode?.setTextColor(activity?.resources!!.getColor(R.color.blue))
                activity?.getcode?.text = "获取验证码"
                activity?.getcode?.isEnabled=true
            }
        }
    }

    /**
     * Passes the full current text to body on every change, so callers see an empty string once
     * the field is cleared.
     */
    fun EditText.setTextChangeListener(
        body: (String) -> Unit
    ) {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                body(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1 from a screen launched for a result closes this screen as well, matching
        // the code this screen sets on success.
        if (resultCode == 1){
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued countdown message, so no tick touches views after destruction and the
        // chain of reposts stops.
        mHandle.removeCallbacksAndMessages(null)
    }

}
