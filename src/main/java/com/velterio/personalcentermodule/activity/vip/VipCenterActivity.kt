/*
 * Shows the VIP membership screen with four plan buttons and a back button, all handled by this
 * activity's onClick. Each plan button opens a new VipPayDialog set up with a plan type constant,
 * agreement text and a cost. The dialog reports the chosen type back through onPay, which here
 * only shows that type as a toast. The status bar is styled once in init.
 */
package com.velterio.personalcentermodule.activity.vip

import android.content.Context
import android.content.Intent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.commonlibrary.utils.ToastUtils
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.view.VipPayDialog
import kotlinx.android.synthetic.main.activity_vip_center.*

@Route(path = "/vip/VipCenterActivity")
class VipCenterActivity : BaseActivity(), View.OnClickListener, VipPayDialog.OnPayListenter {

    companion object{
        /**
         * Starts the screen with an explicit intent that carries no extras, because the screen
         * reads no arguments.
         */
        fun startMoreActivity(context: Context){
            val intent = Intent(context, VipCenterActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun initLayout(): Int {
        return R.layout.activity_vip_center
    }

    override fun init() {
        // Colours the status bar to match the page, pushes the root `layout` view down by the
        // status bar height so content is not drawn under it, and turns light mode off so the
        // status bar icons stay light.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF8))
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, false)
    }

    override fun initView() {
        // This activity is the one listener for all five buttons, and onClick tells them apart by
        // view id.
        back_btn.setOnClickListener(this)
        tv_open_month_continue.setOnClickListener(this)
        tv_open_month.setOnClickListener(this)
        tv_open_quarter.setOnClickListener(this)
        tv_open_year.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back_btn -> {
                finish()
            }
            R.id.tv_open_month_continue ->{
                // The four plan branches differ only in type constant, agreement text and cost
                // (40, 50, 138, 518). Adding a plan means adding a branch here and registering its
                // view in initView.
                VipPayDialog(this)
                        .setType(VipPayDialog.MONTH_CONTINUE_PAY)
                        .setProtocol("会员协议，连续包月协议")
                        .setCost(40)
                        .setPayListener(this)
                        .show()
            }

            R.id.tv_open_month ->{
                VipPayDialog(this)
                        .setType(VipPayDialog.MONTH_PAY)
                        .setProtocol("会员协议")
                        .setCost(50)
                        .setPayListener(this)
                        .show()
            }
            R.id.tv_open_quarter ->{
                VipPayDialog(this)
                        .setType(VipPayDialog.QUARTER_PAY)
                        .setProtocol("会员协议")
                        .setCost(138)
                        .setPayListener(this)
                        .show()
            }
            R.id.tv_open_year ->{
                VipPayDialog(this)
                        .setType(VipPayDialog.YEAR_PAY)
                        .setProtocol("会员协议")
                        .setCost(518)
                        .setPayListener(this)
                        .show()
            }
        }
    }

    // The dialog calls this with the selected type. It only toasts the number and starts no
    // payment itself.
    override fun onPay(type: Int) {
        ToastUtils.showToast("$type")
    }
}
