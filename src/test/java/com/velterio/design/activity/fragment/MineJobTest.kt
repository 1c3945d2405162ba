/*
 * Drives the mine tab of a Robolectric-built MainActivity against ServerRule's server. Each test
 * logs in through AccountSupport and seeds designs or collections over the app's own API. It then
 * opens the tab and polls with waitUntil until the fragment shows what the server holds. The rule
 * starts or resets the server before setUp runs, and setUp drops the cached session and profile,
 * the EventBus default instance and ARouter state. Posted EventBus messages exercise the
 * fragment's refresh paths, and started activities are read back from the application's shadow.
 */
package com.velterio.design.activity.fragment

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.netease.nim.uikit.api.NimUIKit
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.design.HomeTesting.grantPermissions
import com.velterio.design.R
import com.velterio.design.activity.MainActivity
import com.velterio.design.activity.fragment.mine.PersonCollectFragment
import com.velterio.design.testing.AccountSupport.click
import com.velterio.design.testing.AccountSupport.collect
import com.velterio.design.testing.AccountSupport.inWindows
import com.velterio.design.testing.AccountSupport.freshApp
import com.velterio.design.testing.AccountSupport.logIn
import com.velterio.design.testing.AccountSupport.saveDesign
import com.velterio.design.testing.AccountSupport.startedActivity
import com.velterio.design.testing.AccountSupport.waitUntil
import com.velterio.design.testing.ServerRule
import com.velterio.personalcentermodule.activity.login.LoginMainActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 22: the mine tab's profile header, VIP card and counters, and the events that refresh it.
 *  Job 24: my collection, where un-collecting in the template popup removes a template. */
@RunWith(RobolectricTestRunner::class)
class MineJobTest {
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() {
        // Replacing the EventBus default instance drops subscribers left by earlier tests, so only
        // this test's fragment receives the events posted below.
        freshApp()
        grantPermissions()
    }

    /** The mine tab as the app opens it: MainActivity's tv_my. */
    private fun mineTab(): MineFragment {
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist before tv_my is clicked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.findViewById(R.id.tv_my))
        // single() fails the test if the tab holds no MineFragment or more than one.
        return main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    /**
     * Reads the num label inside the custom view of tab [tab]; tab 0 follows the saved designs, so
     * one saved design shows "1".
     */
    private fun MineFragment.count(tab: Int) = (viewpagertab.getTabAt(tab).findViewById<TextView>(R.id.num)).text.toString()

    @Test
    fun mineShowsProfileVipCardAndCountersAndRefreshesOnEvents() {
        // The login comes before the tab opens, so the fragment's first load already has a
        // session.
        val userid = logIn(server)
        saveDesign("files/t1.png")
        val mine = mineTab()
        // Polls because the profile request is answered off the main thread; the header shows
        // "ID:" followed by the user id that logIn returned.
        waitUntil("profile") { mine.user_id.text == "ID:$userid" }
        assertEquals(DesignCache.getPersonInfo()!!.nickName, mine.user_name.text.toString())
        // A fresh account is not a member, so the VIP logo stays hidden.
        assertEquals(View.GONE, mine.iv_vip_logo.visibility)
        waitUntil("counters") { mine.count(0) == "1" }

        // Event 1008 must zero the counter during post itself, because the assertion below runs
        // without idling the looper.
        EventBus.getDefault().post(EventMessage<Any>(1008))
        assertEquals("0", mine.count(0))
        // Event 50000 reloads the counts from the server, so the counter returns to 1 only after
        // polling.
        EventBus.getDefault().post(EventMessage<Any>(50000))
        waitUntil("counters again") { mine.count(0) == "1" }

        // markMember only changes the server's record; the fragment learns of it through the
        // sticky event below.
        server.server().markMember(userid)
        EventBus.getDefault().postSticky(EventMessage<Any>(1005))
        // The VIP card text appears only after the member state is reloaded, so it is polled for
        // rather than asserted at once.
        waitUntil("VIP card") { mine.vip_des.text == "事业起步期最需要" }
        assertEquals(View.VISIBLE, mine.iv_vip_logo.visibility)
    }

    /** Job 33's last step: the agent chosen in Settings (event 50003) gets an IM login and a one-to-one chat. */
    @Test
    fun customerServiceEventLogsInToImAndOpensTheChat() {
        logIn(server)
        mineTab()
        // Event 50003 carries the agent's account as its payload; the test passes once NimUIKit
        // reports that account as the open one-to-one session.
        EventBus.getDefault().post(EventMessage<Any>(50003, "service_agent"))
        waitUntil("chat") { NimUIKit.getP2PSessionAccount() == "service_agent" }
    }

    @Test
    fun collectedTemplateUncollectedInItsPopupLeavesTheList() {
        logIn(server)
        // The template is collected before the tab opens, so the collection page's first load
        // already lists it.
        collect(1)
        val mine = mineTab()
        // Page 1 of vp_course is the collection page; idling the looper lets the ViewPager create
        // its fragment before it is looked up.
        mine.vp_course.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val page = mine.childFragmentManager.fragments.filterIsInstance<PersonCollectFragment>().single().view!!
        val list = page.findViewById<RecyclerView>(R.id.recyclerview)
        waitUntil("my collection") { list.adapter!!.itemCount == 1 }
        // Under Robolectric a RecyclerView has no view holders until it is measured and laid out,
        // and the 900x1600 size leaves room for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 900, 1600)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // inWindows throws while no window holds R.id.stars, and runCatching turns that throw into
        // a false poll result.
        waitUntil("template popup") { runCatching { inWindows<View>(R.id.stars) }.isSuccess }
        click(inWindows(R.id.stars))
        // The row count and the black_page visibility are checked in one condition, so the wait
        // ends only when both have updated.
        waitUntil("empty collection") { list.adapter!!.itemCount == 0 && page.findViewById<View>(R.id.black_page).visibility == View.VISIBLE }
        assertEquals("暂时没有收藏任何东西~", page.findViewById<TextView>(R.id.tv_empty).text.toString())
    }

    @Test
    fun expiredSessionClearsItAndOpensLogin() {
        logIn(server)
        // Only the token of the cached session changes, so the fragment's first request is
        // answered as an expired session.
        DesignCache.saveSession(DesignCache.getSession()!!.apply { token = "expired" })
        mineTab()
        waitUntil("session cleared") { DesignCache.getSession() == null }
        // startedActivity throws unless LoginMainActivity is among the started intents; the
        // assertion after it checks that the session is still cleared once the login screen has
        // been set up.
        startedActivity(LoginMainActivity::class.java)
        assertNull(DesignCache.getSession())
    }
}
