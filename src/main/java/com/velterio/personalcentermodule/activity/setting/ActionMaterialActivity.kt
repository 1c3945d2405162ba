/*
 * Shows a fixed screen built from activity_action_material under a colorF7 status bar. The back
 * button is the only view that does anything: it closes the activity. initData and initEvent are
 * empty, and startMoreActivity launches the screen with no extras.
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

class ActionMaterialActivity : BaseActivity(), View.OnClickListener {
    override fun initLayout(): Int {
        return R.layout.activity_action_material
    }

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        // Moves the root layout down by the status bar height, so its content is not drawn under
        // the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.layout))
        BarUtils.setStatusBarLightMode(this, true)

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
        // Only back_btn is matched here, so clicks from tv_commit fall through with no effect.
        when (view.id) {
            R.id.back_btn -> {
                finish()
            }
        }
    }

    companion object {
        fun startMoreActivity(context: Context) {
            val intent = Intent(context, ActionMaterialActivity::class.java)
            context.startActivity(intent)
        }
    }
}
