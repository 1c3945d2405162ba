/*
 * Initialises ARouter against the Robolectric application and navigates to the
 * /vip/VipCenterActivity path. It then takes the intent that was started from the application's
 * shadow. From that intent it builds the named activity through to resumed and expects it not to
 * finish at once.
 */
package com.velterio.design

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.velterio.personalcentermodule.activity.vip.VipCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's ARouter routes resolve under Robolectric and open their activities. */
@RunWith(RobolectricTestRunner::class)
class RouteTest {

    @Before
    fun initRouter() {
        ARouter.openDebug()
        // Calling destroy before init clears router state an earlier test in the same JVM may have
        // left, so init runs afresh.
        ARouter.getInstance().destroy()
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun routeOpensItsActivity() {
        val app = RuntimeEnvironment.getApplication() as Application
        ARouter.getInstance().build("/vip/VipCenterActivity").navigation(app)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VipCenterActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(VipCenterActivity::class.java, intent).setup().get()
        assertEquals(false, activity.isFinishing)
    }
}
