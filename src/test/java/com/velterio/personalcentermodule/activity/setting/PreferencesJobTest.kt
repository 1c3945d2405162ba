/*
 * Checks that the image quality and push choices made on their settings screens are kept. Each
 * test opens the screen from settings, changes the choice and leaves with the back button. It then
 * opens a new instance from settings and reads the choice back. Compression is the starting
 * quality, and push starts unselected.
 */
package com.velterio.personalcentermodule.activity.setting

import android.os.Looper
import android.view.View
import com.velterio.design.testing.ServerRule
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.next
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.route
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.signIn
import kotlinx.android.synthetic.main.activity_image_quality.*
import kotlinx.android.synthetic.main.activity_push_setting.*
import kotlinx.android.synthetic.main.activity_setting.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 31 and 32: the image quality and push choices are kept and shown again when the screen reopens. */
@RunWith(RobolectricTestRunner::class)
class PreferencesJobTest {
    @get:Rule val server = ServerRule()

    @Test fun imageQualityChoiceIsShownAgain() {
        signIn(server)
        val settings: SettingActivity = route("/setting/SettingActivity")
        settings.rl_image_quality.performClick()
        val first: ImageQualityActivity = next(settings)
        // Compression is the default, marked by its visible icon before any choice.
        assertEquals(View.VISIBLE, first.iv_compression.visibility)
        first.ll_originl.performClick()
        first.findViewById<View>(R.id.back_btn).performClick()
        settings.rl_image_quality.performClick()
        val again: ImageQualityActivity = next(settings)
        // The new instance shows original as chosen and hides the compression mark with INVISIBLE,
        // not GONE.
        assertEquals(View.VISIBLE, again.iv_original.visibility)
        assertEquals(View.INVISIBLE, again.iv_compression.visibility)
    }

    @Test fun pushChoiceIsShownAgain() {
        signIn(server)
        val settings: SettingActivity = route("/setting/SettingActivity")
        settings.rl_push_setting.performClick()
        val first: PushSettingActivity = next(settings)
        // The switch is read after 200 ms of looper time, so work the screen posts with a delay
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(first.switch_bt.isSelected)
        first.switch_bt.performClick()
        first.findViewById<View>(R.id.back_btn).performClick()
        settings.rl_push_setting.performClick()
        val again: PushSettingActivity = next(settings)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The selected state of a new screen shows the choice was stored, not just toggled on the
        // old view.
        assertTrue(again.switch_bt.isSelected)
    }
}
