/*
 * Opens the completion screen through its ARouter route with the path of a saved PNG, waits until
 * Glide has put the image in the view, then presses the share and back-home buttons. The test
 * instance subscribes itself on the default EventBus and records the code of every EventMessage
 * posted while it is registered. Under Robolectric WeChat is absent, so sharing ends in a toast.
 */
package com.velterio.imageeditlibrary.activity

import android.app.Application
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.imageeditlibrary.EditorTesting.initRouter
import com.velterio.imageeditlibrary.EditorTesting.picture
import com.velterio.imageeditlibrary.EditorTesting.waitFor
import com.velterio.imageeditlibrary.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Job 14: the finished design is shown, shared to WeChat (not installed here), and "back home" returns home. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompleteEditJobTest {
    /**
     * Codes are kept in posting order, so the final check also proves that no other EventMessage
     * was posted in between.
     */
    private val codes = ArrayList<Int>()

    @Subscribe
    fun onEventMsg(message: EventMessage<Any>) {
        codes.add(message.message)
    }

    @After
    fun tearDown() {
        // Glide's singleton is torn down so the next test builds a new one, and unregistering
        // stops this instance from receiving later tests' events.
        Glide.tearDown()
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun theSavedImageIsShownSharingSaysWeChatIsMissingAndBackHomeGoesHome() {
        initRouter()
        // Registering before navigation means events posted while the screen starts are counted
        // too.
        EventBus.getDefault().register(this)
        val saved = picture("design.png", 90, 160, Color.RED)
        ARouter.getInstance().build("/image/completeEdit").withString("IMAGE_PATH", saved.path).navigation()
        // ARouter's navigation only records the start intent on the shadow application; the screen
        // is then built from that intent.
        val complete = Robolectric.buildActivity(CompleteEditActivity::class.java,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        waitFor("the image") { complete.findViewById<ImageView>(R.id.iv_image).drawable != null }

        complete.findViewById<View>(R.id.tv_friend).performClick()
        // This toast text is what sharing shows when WeChat is missing, as it is here.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        complete.findViewById<View>(R.id.tv_back_home).performClick()
        // Back home must post exactly one event, code 1000, and close the screen.
        assertEquals(listOf(1000), codes)
        assertTrue(complete.isFinishing)
    }
}
