/*
 * Tests the VIP web page screen and its JavaScript pay bridge for a signed-in user. RxJava's IO
 * scheduler is replaced by a trampoline, so requests run on the calling thread. pageBuys calls the
 * bridge object registered on the web view the way the page script would, then idles the looper.
 * Outcomes are read from the HTTP log, toasts, the sticky EventMessage, the screen's finishing
 * state and the user's level on the server. One test calls PayUtil.pay directly to see a refused
 * order reach the listener, and the last one posts the payment-done event itself after marking the
 * user a member.
 */
package com.velterio.personalcentermodule.activity.vip

import android.webkit.WebView
import android.widget.TextView
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.pay.PayListener
import com.velterio.dataservicelibrary.pay.base.PayUtil
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.ToolClass
import com.velterio.design.testing.ServerRule
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.idle
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.personOnServer
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.route
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.signIn
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * Job 27: the VIP page is loaded with the user's access token and its pay bridge creates the order at the
 * session's website, then hands it to the pay SDK; billing answers unpaid, so no membership comes of it.
 */
@RunWith(RobolectricTestRunner::class)
class VipPurchaseJobTest {
    @get:Rule val server = ServerRule()
    /**
     * The user id that signIn returns, used to check the access token and the order body.
     */
    private var userid = 0
    private lateinit var vip: VipCenterWebViewActivity

    @Before fun openVipPage() {
        // The trampoline makes IO work run at once on the test thread, so one idle is enough to
        // see a request's outcome.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        userid = signIn(server)
        // Clearing sticky events leaves paidEvent to see only what this test's code posts.
        EventBus.getDefault().removeAllStickyEvents()
        vip = route("/vip/VipCenterWebViewActivity")
    }

    /**
     * Restores RxJava's default schedulers, so the trampoline does not carry into other tests.
     */
    @After fun resetSchedulers() = RxJavaPlugins.reset()

    /** What the page does: window.appMethod.paymentProcess(method, payJson). */
    private fun pageBuys(payJson: String) {
        val web = vip.findViewById<WebView>(R.id.web)
        (shadowOf(web).getJavascriptInterface("appMethod") as VipCenterWebViewActivity.JSObject)
                .paymentProcess("vip/buy", payJson, null)
        idle()
    }

    /**
     * The latest sticky EventMessage, or null when none was posted.
     */
    private fun paidEvent() = EventBus.getDefault().getStickyEvent(EventMessage::class.java)

    @Test fun anAlipayOrderIsCreatedAndEndsUnpaid() {
        val session = DesignCache.getSession()!!
        val page = shadowOf(vip.findViewById<WebView>(R.id.web)).lastLoadedUrl
        // The URL's access token is ToolClass's AES form of a fixed prefix, the user id and the
        // session token, rebuilt here the same way.
        assertTrue(page, page.contains("accesstoken=" + ToolClass.getAESstring("androiddesign_${userid}_${session.token}")))
        assertTrue(page, page.contains("recommendCode=" + session.recommendCode))

        pageBuys("""{"paytype":"ALIPAY_QRCODE_PAY","months":"12"}""")
        // the app's HTTP log: the order went to the session's website and the stand-in answered its sign data
        val http = ShadowLog.getLogs().map { it.msg }
        assertTrue(http.any { it.startsWith("--> POST") && it.endsWith("/order/vip/buy") })
        // The page asked for ALIPAY_QRCODE_PAY, but the logged request must carry ALIPAY_APP_PAY
        // together with the signed-in user's id.
        assertTrue(http.any { it.contains("\"paytype\":\"ALIPAY_APP_PAY\"") && it.contains("\"userid\":$userid") })
        assertTrue(http.any { it.contains("下单成功") })
        assertNull(paidEvent())
        assertFalse(vip.isFinishing)
        // An order that is never paid leaves the design level at 0 and the screen open.
        assertEquals(0, personOnServer().designLevelState)
    }

    @Test fun anOrderTheServerRefusesShowsItsMessage() {
        // Saving a session with user id 999999, an id the server has no account for, makes it
        // refuse the order.
        DesignCache.saveSession(DesignCache.getSession()!!.apply { userid = 999999 })
        pageBuys("""{"paytype":"ALIPAY_QRCODE_PAY","months":"12"}""")
        // The refusal shows as a custom toast view, so its message text is read from that view.
        assertEquals("用户不存在", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())
        assertNull(paidEvent())
        assertFalse(vip.isFinishing)
    }

    @Test fun anOrderTheServerRefusesReachesThePayListener() {
        val session = DesignCache.getSession()!!.apply { userid = 999999 }
        DesignCache.saveSession(session)
        val heard = mutableListOf<String>()
        val website = if (session.website!!.contains("https://")) session.website else "https://" + session.website
        PayUtil.pay("ALIPAY_APP_PAY", "$website/vip/buy", hashMapOf("months" to "12"), vip, object : PayListener {
            override fun onPaySucess(tradeNo: String) { heard += "paid" }
            override fun onPayFailed(failedReason: String) { heard += failedReason }
            override fun onPayError(e: Throwable) { heard += "error" }
        }, false)
        idle()
        // Only the failure callback may be heard, once, carrying the server's message.
        assertEquals(listOf("用户不存在"), heard)
    }

    @Test fun weChatPayIsRefusedWithoutTheWeChatApp() {
        pageBuys("""{"paytype":"WECHAT_JSAPI_PAY","months":"1"}""")
        // Reads the message from a custom toast view when there is one, and otherwise from the
        // toast's plain text.
        val toast = ShadowToast.getLatestToast().view?.findViewById<TextView>(android.R.id.message)?.text
                ?: ShadowToast.getTextOfLatestToast()
        assertEquals("你的手机不支持微信支付", toast.toString())
        assertNull(paidEvent())
        assertFalse(vip.isFinishing)
    }

    @Test fun aPaymentMarkedPaidByTheTestMakesAMember() {
        // The member state is set on the server directly; the test then checks only how the screen
        // reacts to the payment-done event.
        server.server().markMember(userid)
        // what WXPayEntryActivity posts when WeChat reports the payment done
        EventBus.getDefault().postSticky(EventMessage<Any>(1007))
        idle()
        // The screen must answer event 1007 by posting sticky 1005 and finishing, and the server
        // then reports level state 1.
        assertEquals(1005, paidEvent()!!.message)
        assertTrue(vip.isFinishing)
        assertEquals(1, personOnServer().designLevelState)
    }
}
