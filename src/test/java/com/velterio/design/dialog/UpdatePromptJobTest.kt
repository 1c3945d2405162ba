/*
 * Builds MainActivity after HomeServer's version entry has been changed to 1.1.0, so the app's
 * version check shows UpdatePopup. mainWithVersion waits for that popup and returns the activity
 * together with the popup's content view. One test downloads through the confirm button and checks
 * that the installer intent is started once and where the package is stored. The other checks that
 * a forced update hides the cancel button.
 */
package com.velterio.design.dialog

import android.content.Intent
import android.os.Environment
import android.view.View
import com.velterio.design.HomeTesting.grantPermissions
import com.velterio.design.HomeTesting.popup
import com.velterio.design.HomeTesting.texts
import com.velterio.design.HomeTesting.waitFor
import com.velterio.design.R
import com.velterio.design.activity.MainActivity
import com.velterio.design.HomeServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Job 2: MainActivity asks Tenant/GetAppVersion; another version shows UpdatePopup, whose download installs once. */
@RunWith(RobolectricTestRunner::class)
class UpdatePromptJobTest {
    @get:Rule
    val server = HomeServer()

    private fun mainWithVersion(forced: Boolean): Pair<MainActivity, View> {
        // The version data is edited before the activity is built, so the first version request
        // already receives 1.1.0 and the IsUpdate flag.
        server.with { it.getAsJsonObject("version").run { addProperty("Version", "1.1.0"); addProperty("IsUpdate", forced) } }
        grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The popup appears only after the version request returns off the main thread, so it is
        // polled for.
        waitFor("the update popup") { popup() != null }
        return main to popup()!!.contentView
    }

    @Test
    fun anotherVersionShowsItsRemarkAndTheDownloadStartsTheInstallerOnce() {
        val (main, popup) = mainWithVersion(false)
        assertTrue(texts(popup).containsAll(listOf("您有新版本1.1.0", "修复已知问题")))
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.update_cancel).visibility)

        // Confirming starts the download, and the installer intent follows only after the download
        // ends, hence the wait below.
        popup.findViewById<View>(R.id.update_confirm).performClick()
        val installer = shadowOf(main)
        waitFor("the installer") { installer.peekNextStartedActivity() != null }
        val install = installer.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // the package waits in the app's own cache, where no other app can swap it before the install
        assertTrue(File(main.cacheDir, "WeiGao/weigao.apk").length() > 0)
        assertFalse(File(Environment.getExternalStorageDirectory(), "WeiGao/weigao.apk").exists())
        // Idling the looper for another second gives any repeated start time to appear, so a null
        // next intent shows that the installer started exactly once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull("the installer starts once", installer.nextStartedActivity)
    }

    @Test
    fun aForcedUpdateHasNoCancel() {
        val (_, popup) = mainWithVersion(true)
        // With IsUpdate true the popup hides update_cancel, so the user cannot dismiss the update.
        assertEquals(View.GONE, popup.findViewById<View>(R.id.update_cancel).visibility)
    }
}
