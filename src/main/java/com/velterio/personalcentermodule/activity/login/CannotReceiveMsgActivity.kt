/*
 * Shows a screen whose only wired control is a back button that closes it. On setup it tints the
 * status bar, gives the root layout a top margin equal to the status bar height so content sits
 * below it, and switches the status bar to light mode. It also closes itself when an activity
 * result arrives with code 1.
 */
package com.velterio.personalcentermodule.activity.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.personalcentermodule.R

class CannotReceiveMsgActivity : BaseActivity(), View.OnClickListener {
    override fun initLayout(): Int = R.layout.activity_cannot_receive_msg

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.layout))
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.back_btn)
                .setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initEvent() {
    }


    override fun onClick(v: View) {
        when (v.id) {
            com.velterio.personalcentermodule.R.id.back_btn -> {
                finish()
            }
        }
    }


    companion object {

        /**
         * Opens this screen without any extras, so nothing has to be passed in.
         */
        fun startRegisterActivity(context: Context) {
            val intent = Intent(context, CannotReceiveMsgActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 1 closes this screen too, whatever the request code was.
        if (resultCode == 1) {
            finish()
        }
    }

}
