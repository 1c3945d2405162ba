/*
 * Lets the user turn push notifications on or off, storing the choice in the isOpenPush flag of
 * the config held by DesignCache. initData copies the stored flag into the switch, and initEvent
 * makes this activity the switch's listener. Each later toggle reads the config, changes that one
 * flag and saves the whole config back. Every read asserts the config is non-null, so a config
 * must be cached before this screen opens.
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
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.view.SwitchButton

class PushSettingActivity : BaseActivity(), View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.layout))
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun initLayout(): Int {
        return R.layout.activity_push_setting
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
    }
    override fun initData() {
        // The switch is set on the main thread 100 ms after initData returns, through the decor
        // view's message queue, rather than inline.
        window.decorView.postDelayed({
            val config = DesignCache.getConfig()!!
            if (config.isOpenPush) {
                findViewById<SwitchButton>(R.id.switch_bt).setSwitchState(true)
            } else {
                findViewById<SwitchButton>(R.id.switch_bt).setSwitchState(false)
            }
        },100)
    }
    override fun initEvent() {
        findViewById<SwitchButton>(R.id.switch_bt).setOnCheckedChangeListener(this)
    }
    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_btn -> finish()
        }
    }

    /**
     * Writes isChecked into the cached config. Turning the switch on saves isOpenPush as true, and
     * turning it off saves false; the other config fields are saved back as they were read.
     */
    override fun onCheckedChanged(buttonView: SwitchButton?, isChecked: Boolean) {
        if (isChecked) {
            val config = DesignCache.getConfig()!!
            config.isOpenPush = true
            DesignCache.saveConfig(config)
        } else {
            val config = DesignCache.getConfig()!!
            config.isOpenPush = false
            DesignCache.saveConfig(config)
        }
    }

    companion object {
        fun startMoreActivity(context: Context) {
            val intent = Intent(context, PushSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
