/*
 * Renders the signed-in user's profile page: a header with avatar, name, ID and VIP state, a
 * collapsing app bar, and four pager tabs that each carry a count badge. When DesignCache holds a
 * session, initData fetches the profile and the tab counts; without one it routes to the login
 * screen. onResume and onHiddenChanged re-render from the cache or refetch. Registering with
 * EventBus in init, and unregistering in onDestroy, lets posted events refresh the counts, reset
 * them to zero, reload the profile from a sticky event, or open a customer-service chat. Every
 * network call runs on the io scheduler, delivers to the main thread and is bound to the fragment
 * lifecycle.
 */
package com.velterio.design.activity.fragment

import android.annotation.SuppressLint
import android.support.design.widget.AppBarLayout
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.velterio.commonlibrary.base.BaseFragment
import com.velterio.commonlibrary.utils.GlideCircleTransform
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.ConfigBean
import com.velterio.dataservicelibrary.bean.IndustryJobBean
import com.velterio.dataservicelibrary.bean.PersonInfoBean
import com.velterio.dataservicelibrary.bean.YuXinLoginBean
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.LogUtils
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.activity.fragment.mine.PersonCollectFragment
import com.velterio.design.activity.fragment.mine.PersonPlottingFragment
import com.velterio.design.activity.fragment.mine.PersonTemplateFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment is itself the click listener for the header views, so every click on them is routed
 * through onClick by view id.
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    private var mIndustryList: ArrayList<IndustryJobBean>? = null
    private var mJobList: ArrayList<IndustryJobBean>? = null

    /**
     * Paired with the unregister in onDestroy; without this registration neither onEventMsg nor
     * onEventMsg2 receives any event.
     */
    override fun init() {
        EventBus.getDefault().register(this)
    }

    override fun initView() {

        head_img.setOnClickListener(this)
        setting_btn.setOnClickListener(this)
        rl_vip.setOnClickListener(this)
        iv_qcode.setOnClickListener(this)

        // The adapter uses childFragmentManager, so the page fragments belong to this fragment.
        // The third and fourth pages both host PersonTemplateFragment.
        val fragmentAdapter = FragmentPagerItemAdapter(
                childFragmentManager,
                FragmentPagerItems.with(activity)
                        .add("作图记录", PersonPlottingFragment::class.java)
                        .add("我的收藏", PersonCollectFragment::class.java)
                        .add("活动素材", PersonTemplateFragment::class.java)
                        .add("我的模板", PersonTemplateFragment::class.java)
                        .create())
        // The adapter must be set before viewpagertab.setViewPager builds one tab per page. The
        // four getTabAt(0..3) lookups here and in getCenterNumber and onEventMsg rely on exactly
        // these four pages, and on each tab layout holding custom_text and num views.
        vp_course.adapter = fragmentAdapter

        //设置标题
        viewpagertab.setViewPager(vp_course)

        (viewpagertab.getTabAt(0).findViewById(R.id.custom_text) as TextView).text = "作图记录"
        (viewpagertab.getTabAt(1).findViewById(R.id.custom_text) as TextView).text = "我的收藏"
        (viewpagertab.getTabAt(2).findViewById(R.id.custom_text) as TextView).text = "活动素材"
        (viewpagertab.getTabAt(3).findViewById(R.id.custom_text) as TextView).text = "我的模板"

        // verticalOffset is 0 when the bar is fully expanded and grows negative as it collapses.
        // Only a magnitude of at least totalScrollRange, meaning fully collapsed, turns the
        // toolbar white and shows the name. With a range of 300, an offset of -300 gives white;
        // -150 or 0 stays transparent with the name blank.
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {
                when {
                    verticalOffset == 0 -> {
                        tb.setBackgroundColor(resources.getColor(R.color.transparent))
                        user_name2.text = ""
                    }
                    abs(verticalOffset) >= app_bar.totalScrollRange -> {
                        tb.setBackgroundColor(resources.getColor(R.color.white))
                        // Copies whatever setPersonInfo last wrote into user_name, so before any
                        // profile loads this shows the layout's initial text.
                        user_name2.text = user_name.text
                    }
                    else -> {
                        tb.setBackgroundColor(resources.getColor(R.color.transparent))
                        user_name2.text = ""
                    }
                }
            }
        })
    }

    /**
     * The session check chooses between fetching profile and counts and sending the user to login;
     * nothing here is fetched without a session.
     */
    override fun initData() {
        if (DesignCache.getSession() != null) {
            getPersonInfo()
            getCenterNumber()
        } else {

            ARouter.getInstance().build("/login/loginmain").navigation()
        }
        // Saves a default ConfigBean only when none is cached, leaving an existing config
        // untouched.
        if (DesignCache.getConfig() == null) {
            DesignCache.saveConfig(ConfigBean())
        }
    }

    override fun initEvent() {

    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_mine

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.head_img -> {
                ARouter.getInstance().build("/setting/EditProfileActivity").navigation()
            }
            R.id.setting_btn -> {
                ARouter.getInstance().build("/setting/SettingActivity").navigation()
            }
            // VIP entry re-checks the session on each click, because this page can be shown
            // without a logged-in user.
            R.id.rl_vip -> {
                if (DesignCache.getSession() == null) {
                    ARouter.getInstance().build("/login/loginmain").navigation()
                } else {
                    ARouter.getInstance().build("/vip/VipCenterWebViewActivity").navigation()
                }
            }
            R.id.iv_qcode -> {
                ARouter.getInstance().build("/qcode/QCodeActivity").navigation()
            }
        }
    }

    /**
     * Counts refresh only when the fragment becomes visible while already resumed; if it is not
     * yet resumed, onResume handles it when it resumes.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isResumed) {
                if (DesignCache.getSession() != null) {
                    getCenterNumber()
                }

            }

        }
    }

    /**
     * A cached profile is rendered without any network call. With a session but no cached profile,
     * initData fetches both profile and counts; with no session, nothing happens here.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded && !isHidden) {
            if (DesignCache.getSession() != null && DesignCache.getPersonInfo() != null) {
                setPersonInfo(DesignCache.getPersonInfo() as PersonInfoBean)
            } else if (DesignCache.getSession() != null && DesignCache.getPersonInfo() == null) {
                initData()
            }
        }
    }

    /**
     * showDialogs is matched by hideDialogs on the success path and the error path, so the loading
     * dialog is dismissed whatever the outcome.
     */
    @SuppressLint("SetTextI18n")
    private fun getPersonInfo() {
        showDialogs()
        val data = RequsterJsonObject.createBaseJsonObject()

        val subscribe = DesignApi.NetApi.Factory.getApi().getPersonInfo(ApiFactory.getJsonReqBody(data.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.status == 1) {
                        DesignCache.savePersonInfo(it.data)
                        // Renders from the cache rather than straight from it.data, so the view
                        // shows exactly what was just stored.
                        setPersonInfo(DesignCache.getPersonInfo() as PersonInfoBean)
                    } else {
                        showToast(it.message)
                        hideDialogs()

                    }
                    hideDialogs()
                    // MAINE_LOADFINISH is posted on both success and error, so listeners learn that the
                    // profile fetch finished whatever its outcome.
                    EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.MAINE_LOADFINISH))

                }, {
                    hideDialogs()
                    EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.MAINE_LOADFINISH))
                    // A 401 is detected by the error message text; removing the session makes
                    // later session checks on this page treat the user as logged out.
                    if (it.message.toString().contains("HTTP 401")) {
                        DesignCache.removeSession()
                        ARouter.getInstance().build("/login/loginmain").navigation()
                    }
                })
        subscribe.isDisposed

    }

    /**
     * Nothing is ever reset here: when designLevelState is not 1, the VIP text, logo and button
     * keep whatever they showed before. The avatar load falls back to head_img on error and is
     * cropped into a circle.
     */
    private fun setPersonInfo(personInfoBean: PersonInfoBean) {
        if (personInfoBean.avatarUrl != "") {
            Glide.with(this)
                    .load(personInfoBean.avatarUrl)
                    .centerCrop().error(R.drawable.head_img)
                    .transform(GlideCircleTransform())
                    .into(head_img)
        }

        user_name.text = personInfoBean.nickName
        user_id.text = "ID:" + personInfoBean.ID
        if (personInfoBean.designLevelState == 1) {
            vip_des.text = "事业起步期最需要"
            iv_vip_logo.visibility = View.VISIBLE
            open_vip_btn.setImageResource(R.drawable.look_vip)
        }
    }

    /**
     * Badges map to tabs in order: drawCount, collectCount, activeCount, myTemplateCount. A status
     * other than 1, or an error, leaves the current numbers unchanged, and errors are swallowed.
     */
    private fun getCenterNumber() {
        val data = JsonObject()
        val subscribe = DesignApi.NetApi.Factory.getApi().getUserTemplateCount(ApiFactory.getJsonReqBody(RequsterJsonObject.createBaseJsonObject().toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.status == 1) {
                        (viewpagertab.getTabAt(0).findViewById(R.id.num) as TextView).text = "" + it.data.drawCount
                        (viewpagertab.getTabAt(1).findViewById(R.id.num) as TextView).text = "" + it.data.collectCount
                        (viewpagertab.getTabAt(2).findViewById(R.id.num) as TextView).text = "" + it.data.activeCount
                        (viewpagertab.getTabAt(3).findViewById(R.id.num) as TextView).text = "" + it.data.myTemplateCount
                    }
                }, {
                })
        subscribe.isDisposed
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMsg(eventMessage: EventMessage<*>) {
        // REFRESH_PERSONINFO reloads the counts and LOGIN_OUT resets all four to zero.
        // CUSTOMER_SERVER carries the account to chat with.
        if (eventMessage.message == EventMessage.Code.REFRESH_PERSONINFO) {
            getCenterNumber()
        } else if (eventMessage.message == EventMessage.Code.LOGIN_OUT) {
            (viewpagertab.getTabAt(0).findViewById(R.id.num) as TextView).text = "0"
            (viewpagertab.getTabAt(1).findViewById(R.id.num) as TextView).text = "0"
            (viewpagertab.getTabAt(2).findViewById(R.id.num) as TextView).text = "0"
            (viewpagertab.getTabAt(3).findViewById(R.id.num) as TextView).text = "0"
        } else if (eventMessage.message == EventMessage.Code.CUSTOMER_SERVER) {
            // The payload is cast to String; any other payload type throws ClassCastException on
            // the main thread.
            val accid = eventMessage.t as String
            getAccid(accid)
        }


    }

    /**
     * Being sticky, a message posted before registration is still delivered when the fragment
     * registers. Removing it after handling keeps it from firing again on a later registration.
     * Sticky messages with any other code are left in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventMsg2(eventMessage: EventMessage<*>) {
        if (eventMessage.message == 1005) {
            getPersonInfo()
            EventBus.getDefault().removeStickyEvent(eventMessage);
        }
    }

    /**
     * from is the account to open a chat with. The request sends only the base JSON object, and a
     * status of 1 yields the login credentials used for the chat.
     */
    private fun getAccid(from: String) {
        val data = RequsterJsonObject.createBaseJsonObject()
        val subscribe: Disposable = DesignApi.NetApi.Factory.getApi().getAccid(ApiFactory.getJsonReqBody(data.toString()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.status == 1) {
                        loginyunxinForChart(it.data, from)
                    } else {
                        showToast("链接客服失败")
                    }
                }, {
                    LogUtils.v(it.message)
                })
        subscribe.isDisposed
    }

    /**
     * Logs into the chat SDK with the returned accid and token, and only on success opens a
     * one-to-one session with from. Failures and exceptions are silently ignored, so the user sees
     * nothing when login fails.
     */
    private fun loginyunxinForChart(data: YuXinLoginBean, from: String) {
        val loginInfo = LoginInfo(data.accid.toString(), data.yunxintoken)
        NimUIKit.login(loginInfo, object : RequestCallback<LoginInfo> {
            override fun onSuccess(loginInfo: LoginInfo) {
                NimUIKit.startP2PSession(activity, from)
            }

            override fun onFailed(code: Int) {
            }

            override fun onException(throwable: Throwable) {
            }

        })
    }
}
