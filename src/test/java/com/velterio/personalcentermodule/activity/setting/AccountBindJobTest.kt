/*
 * Exercises the account binding screen reached from settings: binding a messaging account after
 * its confirm dialog, and binding a phone by SMS code. The first test takes the messaging app's
 * part by posting the sticky event its entry activity would post. It then waits for the label and
 * the server record to change. The second test signs in without a phone and checks that a wrong
 * code leaves session and screen unchanged. It then checks that the right code updates the
 * session, the server and, once the result is handed back by hand, the bind screen's label.
 */
package com.velterio.personalcentermodule.activity.setting

import android.view.View
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.design.testing.ServerRule
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.login.CannotReceiveMsgActivity
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.next
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.personOnServer
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.route
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.signIn
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.waitUntil
import kotlinx.android.synthetic.main.activity_account_bind.*
import kotlinx.android.synthetic.main.activity_bind_phone.*
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 30: bind WeChat (after the confirm dialog) and bind a phone by SMS code. */
@RunWith(RobolectricTestRunner::class)
class AccountBindJobTest {
    @get:Rule val server = ServerRule()

    /**
     * Opens settings by route, taps the account-bind row and builds the screen that tap started.
     */
    private fun openBind(): AcountBindActivity {
        val settings: SettingActivity = route("/setting/SettingActivity")
        settings.rl_count_bind.performClick()
        return next(settings)
    }

    @Test fun weChatIsBoundWithTheCodeWeChatHandsBack() {
        signIn(server)
        val bind = openBind()
        assertEquals("未绑定", bind.tv_lable1.text.toString())
        bind.ll_bindwx.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // what WXEntryActivity posts when WeChat returns the code of this bind request (code type 2)
        EventBus.getDefault().postSticky(EventMessage(30002, "wechat-code-7"))
        // Because the event is sticky, the bind screen receives the code even if it subscribes
        // after the post; the label changes only once the server call returns.
        waitUntil("WeChat bound") { bind.tv_lable1.text.toString() == "已绑定" }
        assertTrue(personOnServer().isAuth)
    }

    @Test fun aPhoneIsBoundBySmsCodeAndAWrongCodeIsRefused() {
        // phone = null creates the account with no phone, so the session's userAccount starts null
        // and the bind has something to set.
        signIn(server, phone = null)
        val bind = openBind()
        bind.ll_bindphone.performClick()
        val phone: BindPhoneActivity = next(bind)
        phone.findViewById<android.widget.EditText>(R.id.phone).setText("13700002222")
        phone.getcode.performClick()
        // The code exists on the server only after the send request lands, so waiting on it avoids
        // reading a null code.
        waitUntil("code sent") { server.server().smsCode("13700002222") != null }
        assertFalse(phone.getcode.isEnabled)

        // Chooses a wrong code: 000000 unless that is the sent code, in which case 999999.
        phone.code.setText("000000".takeIf { it != server.server().smsCode("13700002222") } ?: "999999")
        phone.tv_complete.performClick()
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A refused code must leave the session's account unset and the phone screen open.
        assertNull(DesignCache.getSession()!!.userAccount)
        assertFalse(phone.isFinishing)

        phone.code.setText(server.server().smsCode("13700002222"))
        phone.tv_complete.performClick()
        waitUntil("bound") { phone.isFinishing }
        assertEquals(200, shadowOf(phone).resultCode)
        assertEquals("13700002222", DesignCache.getSession()!!.userAccount)
        assertEquals("13700002222", personOnServer().userAccount)
        // Robolectric does not deliver results between activities, so the bind screen gets result
        // 200 by hand before its label is checked.
        shadowOf(bind).receiveResult(phone.intent, 200, null)
        assertEquals("已绑定手机号", bind.tv_lable2.text.toString())

        // The none-code link still works on the finishing phone screen and must open
        // CannotReceiveMsgActivity.
        phone.none_code.performClick()
        assertTrue(next<CannotReceiveMsgActivity>(phone).findViewById<View>(R.id.back_btn).isShown)
    }
}
