/*
 * Starts the app from the package manager's launch intent, as the launcher does, and follows it
 * from WelcomeActivity to MainActivity against the rule's server. Native graphics mode lets show()
 * save each screen as a picture. Other tests check the App's foreground callbacks, that Back
 * during the countdown starts nothing, and that a skip tap opens exactly one main screen. Started
 * intents go from nextStarted to start, so each step runs the activity the previous one asked for.
 */
package com.velterio.design.activity

import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.velterio.commonlibrary.App
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.design.HomeTesting.grantPermissions
import com.velterio.design.HomeTesting.nextStarted
import com.velterio.design.HomeTesting.popup
import com.velterio.design.HomeTesting.show
import com.velterio.design.HomeTesting.start
import com.velterio.design.HomeTesting.waitFor
import com.velterio.design.R
import com.velterio.design.os.DesignApplocation
import com.velterio.design.HomeServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Jobs 1 and 3, and the start command of README (`mvn -B -q test -Dtest=StartJobTest`): the app starts the way
 * Android starts it, from the manifest's launcher with its Application first, against the server stand-in, and
 * runs on to the home feed; each screen's texts are printed and its picture saved under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartJobTest {
    @get:Rule
    val server = HomeServer()

    @Test
    fun theAppTellsItsListenersWhenItComesToTheForegroundAndLeavesIt() {
        val app = RuntimeEnvironment.getApplication() as App
        val heard = mutableListOf<String>()
        // The callback is added before any activity is built, so it hears the first resume; the
        // two network callbacks are left empty.
        app.addAppLifeCallBack(object : App.AppLifeCallBack {
            override fun onAppResumed() { heard.add("resumed") }
            override fun onAppPaused() { heard.add("paused") }
            override fun onNetAvailable() {}
            override fun onNetLost() {}
        })
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup runs create, start and resume and pause follows, so exactly one resumed and then
        // one paused are expected.
        Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().pause()   // the user goes home
        assertEquals(listOf("resumed", "paused"), heard)
    }

    @Test
    fun launcherOpensTheHomeFeedAndTheNextStartShowsTheCachedStartImage() {
        val app = RuntimeEnvironment.getApplication()
        // The Application Robolectric created is the manifest's DesignApplocation, so the start
        // runs through it.
        assertTrue(app is DesignApplocation)
        grantPermissions()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

        // first start: no start image cached yet, the countdown opens the main screen after 2.5 s
        val welcome = start<WelcomeActivity>(launch)
        show("1-welcome", welcome.window.decorView)
        assertEquals(View.GONE, welcome.findViewById<View>(R.id.fl_bottom).visibility)
        // Three seconds of looper time cover the 2.5 s countdown, after which the welcome screen
        // has finished and started the main screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(welcome.isFinishing)
        val main = start<MainActivity>(nextStarted(welcome))

        // the home feed: topic rows, banners and hot words; the next start image is downloaded and its path kept
        val topics = main.findViewById<RecyclerView>(R.id.recyclerview)
        val words = main.findViewById<RecyclerView>(R.id.recyclerview_horizontal)
        val banner = main.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager
        // All four conditions must hold together, because they arrive separately: two topic rows,
        // two hot words, a non-empty start image path in DesignCache, and a drawn first banner
        // page.
        waitFor("the home feed and the start image") {
            topics.adapter!!.itemCount == 2 && words.adapter!!.itemCount == 2 && DesignCache.getStartImage() != "" &&
                    (banner.getChildAt(0) as ImageView?)?.drawable != null
        }
        // A non-empty file shows the kept path points at the downloaded image, not just a recorded
        // name.
        assertTrue(File(DesignCache.getStartImage()).length() > 0)
        assertNull("same version: no update popup", popup())
        show("2-home", main.window.decorView)

        // next start: the cached image shows; a touch on skip opens the main screen at once
        val again = start<WelcomeActivity>(launch)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.fl_bottom).visibility)
        waitFor("the start image") { again.findViewById<ImageView>(R.id.iv_start).drawable != null }
        show("3-welcome-start-image", again.window.decorView)
        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, so the skip view is expected to react to the press itself.
        again.findViewById<View>(R.id.tv_skip).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(again.mainLooper).idle()
        assertEquals(MainActivity::class.java.name, nextStarted(again).component!!.className)
    }

    @Test
    fun welcomeLeftWithBackDuringTheCountdownOpensNoMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        grantPermissions()
        val left = start<WelcomeActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        left.onBackPressed()
        // Idling past the countdown after Back would expose a late start; none may be queued on
        // the application.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aTapOnSkipOpensOneMainScreenThoughItsLiftComesAfter() {
        val app = RuntimeEnvironment.getApplication()
        grantPermissions()
        val skipped = start<WelcomeActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val skip = skipped.findViewById<View>(R.id.tv_skip)
        val now = SystemClock.uptimeMillis()
        // The press is idled through before the lift arrives 50 ms later; the final assertion
        // checks the application's queue holds no second start.
        skip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(skipped.mainLooper).idle()
        skip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(skipped.mainLooper).idle()
        assertEquals(MainActivity::class.java.name, nextStarted(skipped).component!!.className)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
