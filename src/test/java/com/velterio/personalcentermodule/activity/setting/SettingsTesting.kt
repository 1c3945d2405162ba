package com.velterio.personalcentermodule.activity.setting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.ConfigBean
import com.velterio.dataservicelibrary.bean.PersonInfoBean
import com.velterio.dataservicelibrary.bean.SessionBean
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.testing.ServerRule
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The settings jobs' test steps: a signed-in user of the server stand-in, opening screens as the app does, waiting. */
object SettingsTesting {

    /** A new account of the stand-in, signed in as the app keeps it (session, person info, config); returns its user id. */
    fun signIn(server: ServerRule, phone: String? = "13900001111"): Int {
        val spCache = SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }
        (spCache.get(null) as MutableMap<*, *>).clear()
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        ARouter.init(RuntimeEnvironment.getApplication())
        val userid = server.server().createAccount(phone, "123456")
        DesignCache.saveSession(Gson().fromJson(server.server().openSession(userid), SessionBean::class.java))
        DesignCache.savePersonInfo(personOnServer())
        DesignCache.saveConfig(ConfigBean())
        return userid
    }

    /** The signed-in user as the server has it now (Template/GetUserInfo). */
    fun personOnServer(): PersonInfoBean = DesignApi.NetApi.Factory.getApi()
            .getPersonInfo(ApiFactory.getJsonReqBody(RequsterJsonObject.createBaseJsonObject().toString())).blockingFirst().data

    /** Opens an ARouter path as the app does and returns the started screen. */
    fun <T : Activity> route(path: String): T {
        ARouter.getInstance().build(path).navigation()
        return start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** The screen that [from] started last. */
    fun <T : Activity> next(from: Activity): T = start(shadowOf(from).nextStartedActivity)

    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** The popup shown last, once laid out, and its view of the given id (popup content and BasePopup frame). */
    fun popupView(id: Int): View {
        idle()
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        return popup.contentView.rootView.findViewById(id)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the app's background work has made [done] true. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            Thread.sleep(20)
        }
    }
}
