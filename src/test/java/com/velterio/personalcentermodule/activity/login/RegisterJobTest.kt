/*
 * Drives the login module's register and password-reset screens under Robolectric against the
 * server rule, checking toasts, button state and activity results. Each test starts from freshApp
 * and clicks through the login flow to reach its screens. SMS codes are read straight from the
 * server, so the tests know both the right code and a wrong one. The register test depends on the
 * get-code countdown, which only ends when the main looper is advanced. The reset test hands
 * FindPwdActivity its next screen's result by hand, because Robolectric does not deliver results
 * between activities.
 */
package com.velterio.personalcentermodule.activity.login

import android.os.Looper
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.velterio.design.R
import com.velterio.design.testing.AccountSupport.click
import com.velterio.design.testing.AccountSupport.freshApp
import com.velterio.design.testing.AccountSupport.startedActivity
import com.velterio.design.testing.AccountSupport.waitForToast
import com.velterio.design.testing.AccountSupport.waitUntil
import com.velterio.design.testing.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 20 and 21: register with an SMS code; reset the password with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class RegisterJobTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test method.
     */
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() = freshApp()

    /**
     * Routing through ARouter only records the started activity under Robolectric, so the activity
     * that call started is then built and set up here.
     */
    private fun loginScreen(): LoginMainActivity {
        ARouter.getInstance().build("/login/loginmain").navigation()
        return startedActivity(LoginMainActivity::class.java).get()
    }

    /**
     * Sets the field's text in one step rather than sending key events.
     */
    private fun TextView.type(text: String) = setText(text)

    @Test
    fun registerWithSmsCodeAfterCountdownRefusingWrongCodeAndShortPassword() {
        click(loginScreen().findViewById(R.id.register))
        val screen = startedActivity(RegisterNextActivity::class.java).get()
        val getcode = screen.findViewById<TextView>(R.id.getcode)
        screen.findViewById<TextView>(R.id.phone).type("13900000002")
        click(getcode)
        waitForToast("验证码已发送")
        assertFalse(getcode.isEnabled)
        // The countdown starts at 59 right after a successful send, so the label shows the 59s
        // resend form before any time passes.
        assertEquals("重发59s", getcode.text.toString())
        // Advancing the main looper a full 60 seconds lets every countdown tick run, after which
        // the button is enabled and asks for a new code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(getcode.isEnabled)
        assertEquals("获取验证码", getcode.text.toString())

        val code = server.server().smsCode("13900000002")
        // Picks a code that surely differs from the one sent: 111111 when the server's code is
        // 000000, otherwise 000000.
        screen.findViewById<TextView>(R.id.code).type(if (code == "000000") "111111" else "000000")
        // Five characters trip the length check before the code is checked, so the short-password
        // toast must come first.
        screen.findViewById<TextView>(R.id.password).type("12345")
        click(screen.findViewById(R.id.tv_complete))
        waitForToast("密码位数不够")
        screen.findViewById<TextView>(R.id.password).type("secret1")
        click(screen.findViewById(R.id.tv_complete))
        waitForToast("验证码错误")
        // The real code is the only change from the previous attempt, so success here shows the
        // earlier refusal was about the code.
        screen.findViewById<TextView>(R.id.code).type(code)
        click(screen.findViewById(R.id.tv_complete))
        waitForToast("注册成功")
        assertTrue(screen.isFinishing)
        assertEquals("the register screen that opens it for a result closes too", 1, shadowOf(screen).resultCode)

        // The finishing register screen still takes clicks, so its none-code link can still be
        // checked to open CannotReceiveMsgActivity.
        click(screen.findViewById(R.id.none_code))
        startedActivity(CannotReceiveMsgActivity::class.java)
    }

    @Test
    fun resetPasswordBySmsThenOnlyTheNewOneLogsIn() {
        // The account is created with the old password first, so the final logins can show the old
        // one refused and the new one accepted.
        server.server().createAccount("13900000003", "oldpass1")
        click(loginScreen().findViewById(R.id.tv_login_other))
        val login = startedActivity(LoginActivity::class.java).get()
        click(login.findViewById(R.id.forget_password))
        val find = startedActivity(FindPwdActivity::class.java).get()
        assertEquals("找回密码", find.findViewById<TextView>(R.id.tv_title).text.toString())
        find.findViewById<TextView>(R.id.phone).type("13900000003")
        click(find.findViewById(R.id.next_step))
        waitForToast("验证码已发送")
        val next = startedActivity(FindPwdNextActivity::class.java).get()
        next.findViewById<TextView>(R.id.code).type(server.server().smsCode("13900000003"))
        next.findViewById<TextView>(R.id.password).type("newpass1")
        click(next.findViewById(R.id.commit))
        waitForToast("密码修改成功")
        assertTrue(next.isFinishing)
        // FindPwdActivity started FindPwdNextActivity for a result; feeding result code 1 back by
        // hand is what makes the find screen finish too.
        shadowOf(find).receiveResult(shadowOf(find).nextStartedActivityForResult.intent, 1, null)
        assertTrue(find.isFinishing)

        login.findViewById<TextView>(R.id.phone).type("13900000003")
        login.findViewById<TextView>(R.id.password).type("oldpass1")
        click(login.findViewById(R.id.login_btn))
        waitForToast("账号或密码错误")
        login.findViewById<TextView>(R.id.password).type("newpass1")
        click(login.findViewById(R.id.login_btn))
        // A successful login is seen only through the login screen finishing, polled while its
        // background work completes.
        waitUntil("login") { login.isFinishing }
    }
}
