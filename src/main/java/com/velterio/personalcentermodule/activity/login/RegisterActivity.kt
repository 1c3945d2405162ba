/*
 * Shows the first registration step and sends the user on to RegisterNextActivity, closing itself
 * when that screen returns result code 1. init colours the status bar and pushes the layout below
 * it. The companion helper opens this screen from any Context.
 */
package com.velterio.personalcentermodule.activity.login

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.BarUtils
import com.flyco.roundview.RoundTextView
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.personalcentermodule.R

class RegisterActivity : BaseActivity(), View.OnClickListener {

    override fun initData() {

    }

    override fun init() {
        //设置状态栏颜色
        BarUtils.setStatusBarColor(this@RegisterActivity, resources.getColor(R.color.colorF7))
        //相对于状态栏底部添加间距
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<ConstraintLayout>(R.id.layout))
        //黑色字体
        BarUtils.setStatusBarLightMode(this@RegisterActivity, true)
    }

    override fun initView() {
        findViewById<RoundTextView>(R.id.next_step).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
    }

    override fun initEvent() {
    }

    override fun initLayout(): Int = R.layout.activity_register

    override fun onClick(v: View) {
        when (v.id) {
            // Started for a result with request code 1; the returned result code, not this request
            // code, decides whether this screen closes.
            R.id.next_step -> startActivityForResult(
                Intent(
                    this@RegisterActivity,
                    RegisterNextActivity::class.java
                ), 1
            )
            R.id.back_btn -> {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1 from the next step closes this screen as well, so going back does not land
        // on it again.
        if (resultCode == 1) {
            finish()
        }
    }

    companion object {
        /**
         * 跳转注册页面
         */
        fun startRegisterActivity(context: Context) {
            // Started without a result, so the caller is not told when registration ends.
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }
}
