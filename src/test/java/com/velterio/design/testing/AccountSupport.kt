package com.velterio.design.testing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.SessionBean
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import com.tencent.mm.opensdk.channel.a.a as WeChatChecksum

/** Test-side helpers of the account and mine-tab job tests. */
object AccountSupport {

    /** A fresh start: no cached session or profile, a new EventBus (no subscribers or sticky events left by
     *  earlier tests of the sandbox), ARouter initialised for this test's application. */
    fun freshApp() {
        DesignCache.removeSession()
        DesignCache.removePersonInfo()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        ARouter.openDebug()
        runCatching { ARouter.getInstance().destroy() }
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    /** Idles the main looper until [done] holds: the app's requests answer on Rx's io threads. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Waits for a toast with [text]. */
    fun waitForToast(text: String) = waitUntil("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /** An account on the server stand-in, logged in on the device as the app caches it. */
    fun logIn(server: ServerRule, phone: String = "13900000001", password: String = "secret1"): Int {
        val userid = server.server().createAccount(phone, password)
        DesignCache.saveSession(Gson().fromJson(server.server().openSession(userid), SessionBean::class.java))
        return userid
    }

    /** The activity the app started last (by ARouter or startActivity), created and resumed. */
    fun <T : Activity> startedActivity(type: Class<T>): ActivityController<T> {
        while (true) {
            val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                    ?: throw AssertionError("${type.simpleName} not started")
            if (intent.component?.className == type.name) return Robolectric.buildActivity(type, intent).setup()
        }
    }

    /** The Intent the WeChat app starts an entry screen (wxapi) with: the answer's bundle and the SDK's message extras. */
    fun fromWeChat(screen: Class<*>, resp: BaseResp): Intent {
        val answer = Bundle().also { resp.toBundle(it) }
        val content = "weixin://sendresp"
        return Intent(RuntimeEnvironment.getApplication(), screen).putExtras(answer)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, WeChatChecksum.a(content, Build.SDK_INT, "com.tencent.mm"))
    }

    /** Saves a design for the logged-in user as the editor does (UserPlottingSaveNew); returns its id. */
    fun saveDesign(thumbnail: String): Int {
        val body = RequsterJsonObject.createBaseJsonObject()
        body.addProperty("Id", 0)
        body.addProperty("Thumbnail", thumbnail)
        body.addProperty("Width", 900)
        body.addProperty("Height", 1600)
        body.add("Layers", JsonArray())
        return DesignApi.NetApi.Factory.getApi().getUserPlottingSaveNew(ApiFactory.getJsonReqBody(body.toString()))
                .blockingFirst().data.toInt()
    }

    /** Collects a template for the logged-in user as TemplatePopup does (DoTemplateCollect). */
    fun collect(templateId: Int) {
        val body = RequsterJsonObject.createBaseJsonObject()
        body.addProperty("Id", templateId)
        body.addProperty("ActionNo", 1)
        DesignApi.NetApi.Factory.getApi().getDoTemplatecollect(ApiFactory.getJsonReqBody(body.toString())).blockingFirst()
    }

    /** A view of any window (activity, dialog or popup) with [id], the topmost first. */
    fun <T : View> inWindows(id: Int): T {
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.reversed().mapNotNull { global.getRootView(it)?.findViewById<T>(id) }.firstOrNull()
                ?: throw AssertionError("no view ${RuntimeEnvironment.getApplication().resources.getResourceName(id)} shown")
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
