/*
 * Lets the user edit a nickname and hands it back: startMoreActivity opens the screen with request
 * code 1, and tv_commit returns the field's text under the "name" extra with result code 1.
 */
package com.velterio.personalcentermodule.activity.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.personalcentermodule.R
import kotlinx.android.synthetic.main.activity_edit_nickname.*

class EditNicknameActivity : BaseActivity() , View.OnClickListener {

    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_commit-> {
                val intent=Intent()
                intent.putExtra("name",et_nickname.text.toString())
                setResult(1,intent)
                finish()
            }
            // Finishing without setResult leaves the caller with Android's RESULT_CANCELED and no
            // name.
            R.id.back_btn-> {

                finish()
            }
        }
    }
    companion object {
        fun startMoreActivity(context: Activity) {
            // No "name" extra is added here, so a screen opened this way starts with an empty
            // field.
            context.startActivityForResult(Intent(context, EditNicknameActivity::class.java),1)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_edit_nickname
    }

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, true)
    }
    override fun initView() {
        tv_commit.setOnClickListener(this)
        back_btn.setOnClickListener(this)
    }
    override fun initData() {
        // Takes the "name" extra; a missing one leaves the field empty.
        et_nickname.setText(intent.getStringExtra("name"))
        et_nickname.requestFocus(intent.getStringExtra("name")?.length ?: 0)
    }
    override fun initEvent() {

    }
}
