/*
 * Presents a static page from R.layout.activity_update_pwd under a light status bar, where the
 * back button is the only click that is handled. The companion starter opens it from any Context
 * with an explicit intent that carries no extras.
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
import com.velterio.personalcentermodule.R

class UpdatePasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Adds a top margin to R.id.layout equal to the status bar height so the page starts below the
     * bar; this lookup needs the layout already inflated.
     */
    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.layout))
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun initLayout(): Int {
        return R.layout.activity_update_pwd
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
    }
    override fun initData() {
    }
    override fun initEvent() {
    }
    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_btn -> finish()
        }
    }

    companion object {
        fun startMoreActivity(context: Context) {
            val intent = Intent(context, UpdatePasswordActivity::class.java)
            context.startActivity(intent)
        }
    }
}
