/*
 * Acts as the hub of the settings area, where each row opens a sub-screen, a dialog or a network
 * request. All row clicks go to onClick, which starts another activity, asks for confirmation
 * through ConfirmDialog, or fetches the customer service list. ConfirmDialog reports back through
 * onConfirm with the type it was built with, so the type set on the dialog decides whether
 * confirming clears the cache or logs out. The screen can also be reached through the ARouter path
 * in its @Route annotation.
 */
package com.velterio.personalcentermodule.activity.setting

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.commonlibrary.utils.APKVersionCodeUtils
import com.velterio.commonlibrary.utils.CleanDataUtils
import com.velterio.commonlibrary.utils.GlideCacheUtil
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.CustomerServiceBean
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.login.FindPwdActivity
import com.velterio.personalcentermodule.activity.view.ConfirmDialog
import com.velterio.personalcentermodule.activity.view.CustomerSelectDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

@Route(path = "/setting/SettingActivity")
class SettingActivity : BaseActivity(), View.OnClickListener, ConfirmDialog.OnConfirmSelectListenter {

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.layout))
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun initLayout(): Int {
        return R.layout.activity_setting
    }
    override fun initView() {
        findViewById<RelativeLayout>(R.id.rl_edit).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.log_out).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_update_pwd).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_clean_cache).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_count_bind).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_image_quality).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_action_material).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_push_setting).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_invite_friends).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_contact).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
    }
    override fun initData() {
        // Fills the cache size label once when the screen is built; the label changes again only
        // after a clear in onConfirm.
        findViewById<TextView>(R.id.tv_cache_size).text = CleanDataUtils.getTotalCacheSize(this)
    }
    override fun initEvent() {
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_edit -> {
                startActivity(Intent(this, EditProfileActivity::class.java))
            }
            R.id.rl_update_pwd -> {
                // Reuses FindPwdActivity for changing the password, passing the text it shows as
                // its title.
                FindPwdActivity.startFindPwdActivity(this, "修改密码")
            }
            R.id.rl_count_bind -> {
                AcountBindActivity.startMoreActivity(this)
            }
            R.id.rl_image_quality -> {
                ImageQualityActivity.startMoreActivity(this)
            }
            R.id.rl_action_material -> {
                ActionMaterialActivity.startMoreActivity(this)
            }
            R.id.rl_push_setting -> {
                PushSettingActivity.startMoreActivity(this)
            }
            R.id.rl_invite_friends -> {
                InviteFriendsActivity.startMoreActivity(this)
            }
            R.id.rl_about -> {
                // Opens the about page in AboutWebViewActivity. The address goes in the url extra,
                // with the app's version name appended as the appVersion query value, and a title
                // goes in its own extra.
                startActivity(Intent(this, AboutWebViewActivity::class.java).putExtra("url", "https://h5.example/wedesign/aboutus.html?appVersion=${APKVersionCodeUtils.getVerName(this)}").putExtra("title", "关于我们"))
            }
            R.id.rl_contact -> {
                // The list is fetched first; the selection dialog appears only after the request
                // succeeds.
                getCustomerList()
            }
            R.id.rl_clean_cache -> {
                // The dialog type chosen here comes back in onConfirm and picks the branch that
                // runs.
                ConfirmDialog(this).setType(ConfirmDialog.CLEAN_CACHE).setConfirmListener(this).show()
            }
            R.id.log_out -> {
                ConfirmDialog(this).setTitle("确定退出本次登录？").setType(ConfirmDialog.EXIT_LOGIN).setConfirmListener(this).show()
            }
            R.id.back_btn -> finish()
        }
    }

    /**
     * Types other than CLEAN_CACHE and EXIT_LOGIN are ignored.
     */
    override fun onConfirm(type: Int) {
        if (type == ConfirmDialog.CLEAN_CACHE) {
            CleanDataUtils.clearAllCache(this)
            // Shows a fixed zero rather than calling getTotalCacheSize again.
            findViewById<TextView>(R.id.tv_cache_size).text = "0.00K"
            showToast("清除成功")
        } else if (type == ConfirmDialog.EXIT_LOGIN) {
            // Logout removes the session, personal info and config from DesignCache and clears
            // Glide's image caches before posting any event. Listeners that react to LOGIN_OUT
            // therefore find the stored login data already gone.
            DesignCache.removeSession()
            DesignCache.removePersonInfo()
            DesignCache.removeConfig()
            GlideCacheUtil.getInstance().clearImageAllCache(this)
            // LOGIN_OUT is posted before MAIN_INDEX_BACK, and the screen finishes only after both
            // are posted.
            EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.LOGIN_OUT))
            EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.MAIN_INDEX_BACK))
            finish()
        }
    }

    /**
     * Shows the loading dialog and sends a base request body with ProjectType set to 2. The reply
     * is handled on the main thread, and bindToLifecycle ties the subscription to this activity's
     * lifecycle.
     */
    private fun getCustomerList(){
        showDialogs()
        var jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("ProjectType" , 2)
        DesignApi.NetApi.Factory.getApi().getCoustomerList(ApiFactory.getJsonReqBody(jsonObject.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseEntity<ArrayList<CustomerServiceBean>>> {
                    hideDialogs()
                    // A status of 1 counts as success; any other status shows the server's message
                    // and no dialog.
                    if (it.status == 1){
                        // Inside this listener, it is the item the user picked, not the response;
                        // it is forwarded as the payload of a CUSTOMER_SERVER event.
                        CustomerSelectDialog(this,it.data).setConfirmListener(CustomerSelectDialog.OnConfirmSelectListenter {
                            EventBus.getDefault().post(EventMessage(EventMessage.Code.CUSTOMER_SERVER,it))
                        }).show()
                    } else {
                        showToast(it.message)
                    }
                },Consumer<Throwable>{
                    // On any error, the loading dialog is hidden and nothing is shown to the user.
                    hideDialogs()
                }).isDisposed
    }
}
