/*
 * Covers TemplatePopup as opened from TemplateAllActivity's list. @Before resets ARouter, starts
 * the topic list from a bare Activity and waits for its three templates. tap clicks a row and
 * waits for a popup window other than the last one seen, storing it in shown so repeated taps each
 * get their own popup. The tests then press the popup's buttons and read the class of the next
 * started activity, logging in on HomeServer where needed. Results are checked through drawables,
 * toasts, the font folder and the editor intent.
 */
package com.velterio.design.dialog

import android.app.Activity
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.dataservicelibrary.bean.TemplateInfo
import com.velterio.design.HomeTesting.item
import com.velterio.design.HomeTesting.login
import com.velterio.design.HomeTesting.nextStarted
import com.velterio.design.HomeTesting.popup
import com.velterio.design.HomeTesting.start
import com.velterio.design.HomeTesting.waitFor
import com.velterio.design.R
import com.velterio.design.activity.TemplateAllActivity
import com.velterio.design.HomeServer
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 8: a tap on a template opens TemplatePopup: collect, share, the VIP gate, fonts, then the editor's route. */
@RunWith(RobolectricTestRunner::class)
class TemplatePopupJobTest {
    @get:Rule
    val server = HomeServer()
    private lateinit var list: TemplateAllActivity
    /**
     * Holds the popup that tap last returned, so a later tap waits for a new popup instead of
     * returning the old one.
     */
    private var shown: PopupWindow? = null

    @Before
    fun openTopic() {
        // Destroying before init clears ARouter state left by an earlier test in the same JVM.
        ARouter.openDebug(); ARouter.getInstance().destroy(); ARouter.init(RuntimeEnvironment.getApplication())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TemplateAllActivity.startTemplateAllActivity(host, 1, "新品推荐")    // templates 2 (VIP), 1 and 4
        // start turns the intent the host started into a running TemplateAllActivity.
        list = start(nextStarted(host))
        waitFor("the templates") { list.findViewById<RecyclerView>(R.id.content_recycle).adapter!!.itemCount == 3 }
    }

    /** Taps the template at [position] of the list and gives the popup's content once it shows. */
    private fun tap(position: Int): View {
        item(list.findViewById(R.id.content_recycle), position).performClick()
        waitFor("the popup") { popup().let { it != null && it !== shown } }
        shown = popup()
        return shown!!.contentView
    }

    /**
     * component!! fails the test if the next started intent carries no explicit component.
     */
    private fun started() = nextStarted(list).component!!.className

    @Test
    fun collectingAndUsingAskForALoginFirstThenCollectsAndUncollects() {
        // With no session, collecting is expected to route to the login screen instead of calling
        // the server.
        tap(1).findViewById<View>(R.id.stars).performClick()
        assertEquals("com.velterio.personalcentermodule.activity.login.LoginMainActivity", started())
        // template 1 lists fonts: the login comes before them
        tap(1).findViewById<View>(R.id.use_btn).performClick()
        assertEquals("com.velterio.personalcentermodule.activity.login.LoginMainActivity", started())

        // The login caches a session, and the popups built by later taps read it.
        login(server.server())
        val popup = tap(1)
        // template_number shows 编号： followed by the template id, here 1.
        assertEquals("编号：1", popup.findViewById<TextView>(R.id.template_number).text.toString())
        val stars = popup.findViewById<ImageView>(R.id.stars)
        stars.performClick()
        // The check goes through the resource the drawable was created from, since collecting only
        // swaps the star image.
        waitFor("collected") { shadowOf(stars.drawable).createdFromResId == R.drawable.starts_press }
        stars.performClick()
        waitFor("un-collected") { shadowOf(stars.drawable).createdFromResId == R.drawable.starts_normal }
    }

    @Test
    fun sharingSaysThatWeChatIsNotInstalled() {
        tap(1).findViewById<View>(R.id.share).performClick()
        // Sharing needs no login, and with no WeChat client in the sandbox it ends in this toast.
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "您还未安装微信客户端" }
    }

    @Test
    fun useDownloadsTheMissingFontsThenOpensTheEditorWithTheDecryptedTemplate() {
        login(server.server())
        tap(1).findViewById<View>(R.id.use_btn).performClick()
        waitFor("the font popup") { popup()?.contentView?.findViewById<View>(R.id.font_confirm_btn) != null }
        // 105 KB and 247 KB of fonts
        assertEquals("(字体大小0.34M建议在WiFi环境中在下载)", popup()!!.contentView.findViewById<TextView>(R.id.font_mark_txt).text.toString())
        popup()!!.contentView.findViewById<View>(R.id.font_confirm_btn).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peek leaves the intent queued, so nextStartedActivity below reads that same intent.
        waitFor("the editor") { app.peekNextStartedActivity() != null }
        val editor = app.nextStartedActivity
        assertEquals("com.velterio.imageeditlibrary.activity.TemplateEditActivity", editor.component!!.className)
        assertEquals(1, (editor.getSerializableExtra("TEMPLATE_DETAIL") as TemplateDetailBean).id)
        // Downloaded fonts land in FontStyle under external storage; list()!! fails if the folder
        // was never created.
        assertTrue(File(Environment.getExternalStorageDirectory(), "FontStyle").list()!!.isNotEmpty())
    }

    @Test
    fun theVipGateOpensTheVipPageUnlessAvailableOrChargedOtherwise() {
        val user = login(server.server())
        var popup = tap(0)
        // Position 0 holds the VIP template, so a non-member sees 开通会员 and the button routes to
        // the VIP page.
        assertEquals("开通会员", popup.findViewById<TextView>(R.id.use_txt).text.toString())
        popup.findViewById<View>(R.id.use_btn).performClick()
        assertEquals("com.velterio.personalcentermodule.activity.vip.VipCenterWebViewActivity", started())

        server.server().markMember(user.userid)
        // A new tap builds a new popup, which reads the member state that markMember just set.
        popup = tap(0)
        assertEquals("立即使用", popup.findViewById<TextView>(R.id.use_txt).text.toString())

        // not available, but charged another way than membership: the gate lets it through
        val other = Gson().fromJson("""{"Id":9,"ChargeMethodNo":3,"IsAvailable":false}""", TemplateInfo::class.java)
        // Building the popup straight from a Gson-parsed TemplateInfo skips the list; with
        // IsAvailable false and ChargeMethodNo 3 it still shows 立即使用.
        val own = TemplatePopup(list, other)
        assertEquals("立即使用", own.findViewById<TextView>(R.id.use_txt).text.toString())
    }
}
