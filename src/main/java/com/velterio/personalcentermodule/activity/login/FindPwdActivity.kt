/*
 * Collects a phone number, checks its format locally, then asks the server through getPhoneCode to
 * send a code to it. The title comes from the "newtitle" extra that startFindPwdActivity puts in
 * the intent. If the number is valid, getcode posts it on an IO thread and shows the server's
 * message on the main thread. On status 1 it opens FindPwdNextActivity for a result, with the
 * number attached. When that result comes back with code 1, this screen closes as well, so both
 * screens end together. The clear icon follows whether the phone field is empty.
 */
package com.velterio.personalcentermodule.activity.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.flyco.roundview.RoundTextView
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

class FindPwdActivity : BaseActivity(), View.OnClickListener
{
    override fun initLayout(): Int = R.layout.activity_find_pwd

    override fun init()
    {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.layout))
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun initView()
    {
        findViewById<RoundTextView>(R.id.next_step)
            .setOnClickListener(this)
        findViewById<ImageView>(R.id.back_btn)
            .setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_clean_pnone)
            .setOnClickListener(this)
    }

    override fun initData()
    {
        // Expects the intent extras to carry "newtitle", as startFindPwdActivity provides.
        findViewById<TextView>(R.id.tv_title).text=intent.extras.getString("newtitle")
    }

    override fun initEvent()
    {
        // Runs on every text change, hiding the clear icon while the field is empty and showing it
        // otherwise.
        findViewById<EditText>(R.id.phone).setTextChangeListener { s ->
            if (s.isEmpty())
            {
                findViewById<ImageView>(R.id.iv_clean_pnone)
                    .visibility = View.INVISIBLE
            }
            else
            {
                findViewById<ImageView>(R.id.iv_clean_pnone)
                    .visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View)
    {
        when (v.id)
        {
            com.velterio.personalcentermodule.R.id.next_step -> {
                // Only a number that passes judgePhoneNumber is sent; anything else shows an error
                // toast and makes no request.
                if (judgePhoneNumber(findViewById<EditText>(R.id.phone).text.toString()))
                {
                    getcode(findViewById<EditText>(R.id.phone).text.toString())
                }
                else
                {
                    showToast("手机号码有误")
                }
            }
            com.velterio.personalcentermodule.R.id.back_btn -> {
                finish()
            }
            com.velterio.personalcentermodule.R.id.iv_clean_pnone -> {
                // Clearing hides the icon directly, and setText("") then fires the text listener,
                // which hides it again.
                findViewById<ImageView>(R.id.iv_clean_pnone)
                    .visibility = View.INVISIBLE
                findViewById<EditText>(R.id.phone)
                    .setText("")
            }
        }
    }


    private fun getcode(phone: String)
    {
        // The loading dialog shown here is hidden in both the success and the error callback.
        showDialogs()
        val json = RequsterJsonObject.createBaseJsonObject()
        json.addProperty("phone", phone)
        // bindToLifecycle ties the subscription to this activity's lifecycle; the request runs on
        // the IO scheduler and its callbacks run on the main thread.
        DesignApi.NetApi.Factory.getApi()
            .getPhoneCode(ApiFactory.getJsonReqBody(json.toString()))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ entity ->
                hideDialogs()
                // The server's message is shown whatever the status; only status 1 moves on to the
                // next screen.
                showToast(entity.message)
                if (entity.status == 1)
                {
                    val intent = Intent(this, FindPwdNextActivity::class.java)
                    intent.putExtra("phone",phone)
                    // Request code 1; onActivityResult below checks only the result code, not this
                    // request code.
                    startActivityForResult(intent,1)
                }
            }, {
                // On error the dialog is dismissed and nothing else is shown.
                hideDialogs()
            }).isDisposed
    }

    private fun judgePhoneNumber(phone: String): Boolean
    {
        // Accepts exactly 11 characters: a 1, then one character from the class, then nine digits.
        // For example, "13" followed by nine digits passes, while a number starting "12" or one
        // with only ten digits fails.
        val pattern = Pattern.compile("^[1][3,4,5,8,7,6,9][0-9]{9}$") // 验证手机号
        val matcher = pattern.matcher(phone)
        return matcher.matches()
    }

    // Forwards the full text to body after each change; the before and after callbacks do nothing.
    fun EditText.setTextChangeListener(body: (String) -> Unit)
    {
        addTextChangedListener(object : TextWatcher
        {
            override fun afterTextChanged(s: Editable?)
            {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
                body.invoke(s.toString())
            }

        })
    }

    companion object
    {

        // The title passed here is what initData shows in the title view.
        fun startFindPwdActivity(context: Context, newtitle: String)
        {
            val intent = Intent(context, FindPwdActivity::class.java)
            intent.putExtra("newtitle",newtitle)
            context.startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned result code of 1 ends this screen as well; any other code leaves it open.
        if (resultCode==1)finish()
    }

}
