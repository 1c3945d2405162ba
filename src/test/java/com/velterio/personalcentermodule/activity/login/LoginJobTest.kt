/*
 * Robolectric tests of three ways to log in: one-key login from the Mine tab, WeChat login
 * answered through WXEntryActivity, and password login in LoginActivity. Each test waits for a
 * session in DesignCache, checks its loginType where it applies (1 after one-key, 2 after WeChat)
 * and checks that the login screens finish. setUp resets the app and grants phone, camera and
 * storage permissions before any screen is built.
 */
package com.velterio.personalcentermodule.activity.login

import android.Manifest
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.design.R
import com.velterio.design.activity.MainActivity
import com.velterio.design.activity.fragment.MineFragment
import com.velterio.design.testing.AccountSupport.click
import com.velterio.design.testing.AccountSupport.freshApp
import com.velterio.design.testing.AccountSupport.fromWeChat
import com.velterio.design.testing.AccountSupport.startedActivity
import com.velterio.design.testing.AccountSupport.waitForToast
import com.velterio.design.testing.AccountSupport.waitUntil
import com.velterio.design.testing.ServerRule
import com.velterio.design.wxapi.WXEntryActivity
import com.velterio.personalcentermodule.activity.view.RegisterDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 17-19: one-key, WeChat and password login. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() {
        freshApp()
        // Granting these up front makes permission checks report granted, so no flow stops to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun loginScreen(): LoginMainActivity {
        // In Robolectric, navigation only records the started intent, so startedActivity is asked
        // for the LoginMainActivity it started.
        ARouter.getInstance().build("/login/loginmain").navigation()
        return startedActivity(LoginMainActivity::class.java).get()
    }

    @Test
    fun oneKeyLoginOfNumberWithoutAccountRegistersAndShowsMineTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tapping the Mine tab while logged out opens the login screen; this number has no
        // account, so the one-key button leads to RegisterDialog, and confirming it gives a
        // session.
        click(main.findViewById(R.id.tv_my))
        val login = startedActivity(LoginMainActivity::class.java).get()
        click(login.findViewById(R.id.phone_login_btn))
        waitUntil("register dialog") { ShadowDialog.getLatestDialog() is RegisterDialog }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
        waitUntil("session") { DesignCache.getSession() != null }
        assertEquals(1, DesignCache.getSession()!!.loginType)
        assertTrue(login.isFinishing)
        // After login the main activity must have switched to the Mine tab: the tab is selected
        // and a visible MineFragment is attached.
        assertTrue(main.findViewById<TextView>(R.id.tv_my).isSelected)
        assertTrue(main.supportFragmentManager.fragments.any { it is MineFragment && it.isVisible })
    }

    @Test
    fun weChatLoginWithoutWeChatSaysSoAndLogsInWithTheAnsweredCode() {
        val login = loginScreen()
        click(login.findViewById(R.id.wechat_login))
        // No WeChat client is installed under Robolectric, so the button only shows the
        // not-installed toast; the test then delivers WeChat's answer itself by building
        // WXEntryActivity with an intent carrying a successful SendAuth.Resp and its code.
        waitForToast("您还未安装微信客户端")
        val answer = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1" }
        Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java, answer)).setup()
        waitUntil("session") { DesignCache.getSession() != null }
        assertEquals(2, DesignCache.getSession()!!.loginType)
        assertTrue(login.isFinishing)
    }

    @Test
    fun passwordLoginRefusesEmptyFieldsAndWrongPassword() {
        // Each press of login_btn is checked in turn: no phone, then no password, then a wrong
        // password each give their own toast, before the right password logs in.
        server.server().createAccount("13900000001", "secret1")
        val main = loginScreen()
        click(main.findViewById(R.id.tv_login_other))
        val login = startedActivity(LoginActivity::class.java).get()
        val phone = login.findViewById<TextView>(R.id.phone)
        val password = login.findViewById<TextView>(R.id.password)
        click(login.findViewById(R.id.login_btn))
        waitForToast("请输入手机号")
        phone.text = "13900000001"
        click(login.findViewById(R.id.login_btn))
        waitForToast("请输入密码")
        password.text = "wrong-1"
        click(login.findViewById(R.id.login_btn))
        waitForToast("账号或密码错误")
        password.text = "secret1"
        click(login.findViewById(R.id.login_btn))
        waitUntil("session") { DesignCache.getSession() != null }
        // Both LoginActivity and the LoginMainActivity that opened it finish, and LoginActivity's
        // result code is 200.
        assertTrue(login.isFinishing && main.isFinishing)
        assertEquals(200, shadowOf(login).resultCode)
    }
}
