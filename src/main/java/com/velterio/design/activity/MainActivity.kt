/*
 * Hosts a bottom bar of three tabs (home, template, mine) and swaps their fragments by hiding and
 * showing reused instances, with baseFragment holding the one currently shown. Tab taps and
 * EventBus messages both follow the same steps: clear every tab's selected state with resetSelect,
 * mark one tab, then call changeFragment. The activity registers with EventBus in init and
 * unregisters in onDestroy. At startup, initData asks the server for the latest version and shows
 * UpdatePopup when that version string differs from the installed version name.
 */
package com.velterio.design.activity

import android.annotation.TargetApi
import android.os.Build
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.commonlibrary.utils.APKVersionCodeUtils
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.VersionBean
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.design.R
import com.velterio.design.activity.fragment.HomePageFragment
import com.velterio.design.activity.fragment.MineFragment
import com.velterio.design.activity.fragment.template.TemplatePictureFragment
import com.velterio.design.dialog.UpdatePopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/main/mainactivity")
class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Each fragment is created once per activity and kept, so changeFragment hides and shows the
     * same objects and they are not rebuilt on each tap.
     */
    private val homePageFragment = HomePageFragment()
    private val mineFragment = MineFragment()
    private val templateFragment = TemplatePictureFragment()
    /**
     * Null until the first changeFragment call; changeFragment compares the target against it to
     * skip a tap on the tab that is already shown.
     */
    protected var baseFragment: Fragment? = null
    override fun init() {
        ARouter.getInstance().inject(this)
        changeFragment(homePageFragment)
        val tv_home = findViewById<View>(R.id.tv_home) as TextView
        tv_home.isSelected = true
        setWhiteFakeStatus(R.id.layout)
        // This registration must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_main
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun initView() {
        val tv_home = findViewById<View>(R.id.tv_home) as TextView
        tv_home.setOnClickListener(this)
        val tv_my = findViewById<View>(R.id.tv_my) as TextView
        tv_my.setOnClickListener(this)
        val tv_template = findViewById<View>(R.id.tv_template) as TextView
        tv_template.setOnClickListener(this)
    }

    override fun initData() {
        getVersionCode()
    }

    override fun initEvent() {}

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_home -> {
                resetSelect()
                val tv_home = findViewById<View>(R.id.tv_home) as TextView
                tv_home.isSelected = true
                changeFragment(homePageFragment)
            }
            R.id.tv_template -> {
                resetSelect()
                val tv_template = findViewById<View>(R.id.tv_template) as TextView
                tv_template.isSelected = true
                changeFragment(templateFragment)
            }
            // Opening the mine tab needs a non-null session; without one, the tab state stays as
            // it is and the login route opens instead.
            R.id.tv_my -> if (null != DesignCache.getSession()) {
                resetSelect()
                val tv_my = findViewById<View>(R.id.tv_my) as TextView
                tv_my.isSelected = true
                changeFragment(mineFragment)
            } else {
                ARouter.getInstance().build("/login/loginmain").navigation()
            }
        }
    }

    /**
     * Adds the target under its class name as a tag if it is not yet added, shows it if hidden,
     * and hides the previous fragment if it is visible. For example, going from home to template
     * the first time adds template and hides home; going back to home shows home again and hides
     * template.
     */
    private fun changeFragment(targetFragment: Fragment) {
        if (targetFragment == baseFragment) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (!targetFragment.isAdded) { // 没有添加进去则添加
            transaction.add(R.id.fragment_content, targetFragment, targetFragment.javaClass.name)
        }
        if (targetFragment.isHidden) { // 之前添加过 则显示出来
            transaction.show(targetFragment)
        }
        if (baseFragment != null) {
            // 之前显示过的界面 隐藏
            if (baseFragment!!.isVisible) {
                transaction.hide(baseFragment!!)
            }
        }
        baseFragment = targetFragment
        // Allows the commit even after the activity state has been saved, but the change can then
        // be lost if that state is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Clears all three tabs so that, after the caller selects one, only that tab appears selected.
     */
    private fun resetSelect() {
        val tv_home = findViewById<View>(R.id.tv_home) as TextView
        tv_home.isSelected = false
        val tv_template = findViewById<View>(R.id.tv_template) as TextView
        tv_template.isSelected = false
        val tv_my = findViewById<View>(R.id.tv_my) as TextView
        tv_my.isSelected = false
    }

    /**
     * Delivered on the main thread, which the view changes and fragment transactions below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(eventMessage: EventMessage<*>) {
        // MAIN_INDEX_BACK selects the home tab, LOGIN_SUCCESS the mine tab; unlike a tap,
        // LOGIN_SUCCESS does not check the session.
        if (eventMessage.message == EventMessage.Code.MAIN_INDEX_BACK) {
            resetSelect()
            val tv_home = findViewById<View>(R.id.tv_home) as TextView
            tv_home.isSelected = true
            changeFragment(homePageFragment)
        }
        if (eventMessage.message == EventMessage.Code.LOGIN_SUCCESS) {
            resetSelect()
            val tv_my = findViewById<View>(R.id.tv_my) as TextView
            tv_my.isSelected = true
            changeFragment(mineFragment)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 获取版本信息
     */
    private fun getVersionCode() {
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        // bindToLifecycle ties the request to the activity's lifecycle; the request runs on the io
        // scheduler and the result comes back on the main thread, so the popup can be shown there.
        val disposable = DesignApi.NetApi.Factory.getApi().getVersion(ApiFactory.getJsonReqBody(jsonObject.toString()))
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data: BaseEntity<VersionBean> ->
                    if (!data.status.equals(1)) {
                        return@subscribe
                    }
                    // This is a plain string inequality, so any difference shows the popup,
                    // whether the server version is newer or older; for example, server "1.2.0"
                    // against installed "1.1.0" shows it.
                    if (!data.data.version.equals(APKVersionCodeUtils.getVerName(this))) {
                        UpdatePopup(this, data.data).showPopupWindow()
                    }
                }
            ) { throwable: Throwable ->
                LogUtils.v(throwable.message)
            }
        disposable.isDisposed
    }
}
