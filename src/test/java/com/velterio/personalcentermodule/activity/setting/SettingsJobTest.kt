/*
 * Tests the settings screen of a signed-in user: clearing the cache, logging out or cancelling,
 * choosing a customer-service agent and opening two static pages. The test object registers itself
 * with EventBus before each test and records every EventMessage in events, so tests can assert
 * which messages the screen posted and in what order. It unregisters after each test. Dialogs are
 * driven through ShadowDialog's latest dialog.
 */
package com.velterio.personalcentermodule.activity.setting

import android.support.v7.widget.RecyclerView
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.design.testing.ServerRule
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.next
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.route
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.signIn
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.waitUntil
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs 29 (clear cache, log out), 33 (customer service) and 34 (static pages; "can't receive SMS" is in AccountBindJobTest). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    @get:Rule val server = ServerRule()
    /**
     * Filled by onEvent; tests compare its order and contents.
     */
    private val events = mutableListOf<EventMessage<*>>()
    private lateinit var settings: SettingActivity

    /**
     * Records any EventMessage posted while registered, whatever its payload type.
     */
    @Subscribe fun onEvent(event: EventMessage<*>) {
        events.add(event)
    }

    /**
     * Signs in before registering and routing, so the screen opens with a session.
     */
    @Before fun openSettings() {
        signIn(server)
        EventBus.getDefault().register(this)
        settings = route("/setting/SettingActivity")
    }

    /**
     * EventBus.getDefault is shared, so unregistering keeps this instance from receiving events of
     * later tests.
     */
    @After fun stopListening() = EventBus.getDefault().unregister(this)

    @Test fun clearCacheEmptiesTheCacheAndShowsTheNewSize() {
        // Writes 50000 bytes into the cache dir; the screen is routed again so the size shown is
        // read after the file exists.
        File(settings.cacheDir, "cached.bin").writeBytes(ByteArray(50000))
        settings = route("/setting/SettingActivity")
        assertFalse(settings.tv_cache_size.text.startsWith("0"))
        settings.rl_clean_cache.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_confirm).performClick()
        assertEquals(0, settings.cacheDir.listFiles()!!.size)
        // After the confirm, the cache dir holds no files and the size label shows zero in its K
        // format.
        assertEquals("0.00K", settings.tv_cache_size.text.toString())
    }

    @Test fun logOutClearsTheSessionAndGoesToTheHomeTab() {
        settings.log_out.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_confirm).performClick()
        assertNull(DesignCache.getSession())
        assertNull(DesignCache.getPersonInfo())
        // Logging out must post 1008, then 1000, in that order.
        assertEquals(listOf(1008, 1000), events.map { it.message })
        assertTrue(settings.isFinishing)
    }

    @Test fun cancelAtTheConfirmDialogKeepsTheSession() {
        settings.log_out.performClick()
        // Cancel must leave the session in place, post no events and keep the screen open.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_cancle).performClick()
        assertNotNull(DesignCache.getSession())
        assertTrue(events.isEmpty())
        assertFalse(settings.isFinishing)
    }

    @Test fun customerServiceListsTheAgentsAndHandsOnTheChosenOne() {
        settings.rl_contact.performClick()
        waitUntil("agents listed") {
            // The agent list loads in the background, so the wait counts a missing dialog or list
            // as zero children.
            ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rlv)?.childCount ?: 0 > 0
        }
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rlv).getChildAt(0).performClick()
        // The first agent is handed on as a single event 50003 carrying its id.
        assertEquals(50003, events.single().message)
        assertEquals("kf001", events.single().t)
    }

    @Test fun theStaticPagesOpen() {
        settings.rl_action_material.performClick()
        assertTrue(next<ActionMaterialActivity>(settings).findViewById<android.view.View>(R.id.back_btn).isShown)
        settings.rl_invite_friends.performClick()
        assertTrue(next<InviteFriendsActivity>(settings).findViewById<android.view.View>(R.id.back_btn).isShown)
    }
}
