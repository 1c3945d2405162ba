/*
 * Builds MainActivity with ARouter initialised and permissions granted, then checks four things.
 * The first is tab switching. The second is the login route the mine tab takes without a session.
 * The third is a banner click opening AboutWebViewActivity with its url. The fourth is a pull-down
 * that reloads banners missing from the first load. The server rule removes any session before
 * each test, which is why the mine tab routes to LoginMainActivity.
 */
package com.velterio.design.activity.fragment

import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonArray
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velterio.design.HomeTesting.grantPermissions
import com.velterio.design.HomeTesting.nextStarted
import com.velterio.design.HomeTesting.start
import com.velterio.design.HomeTesting.waitFor
import com.velterio.design.R
import com.velterio.design.activity.MainActivity
import com.velterio.design.activity.fragment.template.TemplatePictureFragment
import com.velterio.design.HomeServer
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 3 and 4 on the main screen: the tabs, and a banner of Type 2 opening AboutWebViewActivity. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedJobTest {
    @get:Rule
    val server = HomeServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // ARouter is reset and reinitialised for each test so the routes used from the main screen
        // resolve in this application.
        ARouter.openDebug(); ARouter.getInstance().destroy(); ARouter.init(app)
        grantPermissions()
    }

    @Test
    fun tabsSwitchAndTheMineTabAsksForALoginFirst() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_template).performClick()
        shadowOf(main.mainLooper).idle()
        val fragments = main.supportFragmentManager
        // Fragments are found by their class names used as tags, and only the selected tab's
        // fragment is visible.
        assertTrue(fragments.findFragmentByTag(TemplatePictureFragment::class.java.name)!!.isVisible)
        assertFalse(fragments.findFragmentByTag(HomePageFragment::class.java.name)!!.isVisible)
        assertTrue(main.findViewById<View>(R.id.tv_template).isSelected)

        main.findViewById<View>(R.id.tv_my).performClick()
        assertEquals("com.velterio.personalcentermodule.activity.login.LoginMainActivity", nextStarted(main).component!!.className)
        assertTrue("the tab stays", main.findViewById<View>(R.id.tv_template).isSelected)
    }

    @Test
    fun aBannerOfType2OpensItsPageInAboutWebViewActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        waitFor("the banners") { pager.adapter!!.count == 3 }
        // Index 1 is chosen without smooth scrolling; it is expected to hold the Type 2 banner
        // whose url is event.html.
        pager.setCurrentItem(1, false)
        shadowOf(main.mainLooper).idle()
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()

        val intent = nextStarted(main)
        assertEquals(server.url() + "/files/event.html", intent.getStringExtra("url"))
        val page = start<android.app.Activity>(intent)
        assertEquals("网页", page.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(server.url() + "/files/event.html", shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }

    @Test
    fun aPullDownShowsTheBannersThatTheFirstLoadHadNot() {
        // The second server serves an empty banner list, so the first load hides the banner view.
        server.with { it.add("banners", JsonArray()) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val banner = main.findViewById<Banner>(R.id.banner)
        waitFor("no banners") { banner.visibility == View.GONE }

        // Pointing design.server back at the rule's own server restores the original banners for
        // the refresh.
        System.setProperty("design.server", server.url())        // the banners are back
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.srl_content)
        val t = SystemClock.uptimeMillis()
        // A down at y 0, a move to 800 and an up there drag the SmartRefreshLayout far enough to
        // start a refresh.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 800f, MotionEvent.ACTION_UP to 800f)) {
            refresh.onTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        }
        val pager = banner.getChildAt(0) as ViewPager
        waitFor("the banners' images") { banner.visibility == View.VISIBLE && (pager.getChildAt(0) as ImageView?)?.drawable != null }
        // The three banners of the original data are back in the pager.
        assertEquals(3, pager.adapter!!.count)
    }
}
