/*
 * Drives WeChat's two entry screens under Robolectric with answers built in the test. Each test
 * checks which sticky EventMessage a screen leaves on the default EventBus, and that the screen
 * finishes. WXAPIUtils.setCodeType, set before an auth answer arrives, decides whether that answer
 * comes out as code 30001 or 30002. Pay answers must come out as code 1007, whether or not a
 * PaymentSence was posted first. Each screen is built from fromWeChat with its own class and the
 * answer, and setup() runs its whole start before any assert.
 */
package com.velterio.design.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelpay.PayResp
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.pay.base.bean.PaymentSence
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.velterio.design.testing.AccountSupport
import com.velterio.design.testing.AccountSupport.fromWeChat

/** Job 35: the WeChat entry screens turn the WeChat app's answers into the app's events. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class WeChatEntryJobTest {

    /**
     * Every test starts from AccountSupport.freshApp, and the checks for absent stickies depend on
     * nothing being left over from another test.
     */
    @Before
    fun setUp() = AccountSupport.freshApp()

    /**
     * A successful auth answer that carries [code]; the tests read that code back as the event's t
     * to see which answer made the event.
     */
    private fun auth(code: String) = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code }

    /**
     * Gives the current sticky EventMessage only when its message equals [code], else null, so a
     * sticky with another code counts as absent. EventBus keeps only the latest sticky of a class,
     * so each check has to follow the screen that posted it.
     */
    private fun sticky(code: Int) = EventBus.getDefault().getStickyEvent(EventMessage::class.java)
            ?.takeIf { it.message == code }

    @Test
    fun authAnswerBecomesLoginOrBindEventAndShareAnswerCloses() {
        // With code type 1, the next auth answer must come out as 30001 carrying its auth code.
        WXAPIUtils.setCodeType(1)
        val login = Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java, auth("c1"))).setup().get()
        assertEquals("c1", sticky(30001)?.t)
        // The screen has to close by itself once the answer is handled.
        assertTrue(login.isFinishing)

        // Type 2 with a new code c2 shows that the same kind of answer is routed by the code type
        // alone.
        WXAPIUtils.setCodeType(2)
        Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java, auth("c2"))).setup()
        assertEquals("c2", sticky(30002)?.t)

        // A share answer carries no code; the screen only has to close.
        val share = SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK }
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java, share)).setup().get().isFinishing)
    }

    @Test
    fun deniedOrCancelledAuthClosesWithoutAnEvent() {
        // Each refusal code builds its own screen, and each screen has to close.
        for (answer in listOf(BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL)) {
            val resp = SendAuth.Resp().apply { errCode = answer }
            assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java, resp)).setup().get().isFinishing)
        }
        // After a refused auth, neither auth code may be sticky.
        assertTrue(sticky(30001) == null && sticky(30002) == null)
    }

    @Test
    fun payAnswerBecomesPaidEvent() {
        // WxPayUtil hands the order on as a sticky PaymentSence before it opens WeChat
        EventBus.getDefault().postSticky(PaymentSence("order-1", null))
        val pay = PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }
        val screen = Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat(WXPayEntryActivity::class.java, pay)).setup().get()
        // Only the presence of a 1007 sticky is checked, not its payload.
        assertTrue(sticky(1007) != null)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun payAnswerWithoutTheOrderHandedOnStillBecomesPaidEvent() {
        // the screen was made again after its PaymentSence was taken
        val pay = PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK }
        // With no PaymentSence posted, the same answer must still give the 1007 sticky and close
        // the screen.
        val screen = Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat(WXPayEntryActivity::class.java, pay)).setup().get()
        assertTrue(sticky(1007) != null)
        assertTrue(screen.isFinishing)
    }
}
