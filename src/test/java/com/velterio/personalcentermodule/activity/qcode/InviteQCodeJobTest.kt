/*
 * Checks the invite page screen of a signed-in user. The web view must load the recommend-code
 * URL, and each option of the more-menu dialog is driven through choose. Saving and sharing both
 * ask the page for its image by evaluating JavaScript, so the test answers the captured callback
 * with a PNG data URL it built itself. Saving must then write a decodable 40-pixel file, and
 * sharing must fail because no messaging client is installed. Copying must put the share link,
 * with code and nickname, on the clipboard.
 */
package com.velterio.personalcentermodule.activity.qcode

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.webkit.WebView
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.design.testing.ServerRule
import com.velterio.personalcentermodule.R
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.idle
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.route
import com.velterio.personalcentermodule.activity.setting.SettingsTesting.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

/** Job 28: the invite page of the user's recommend code; save its image, share it to WeChat, copy the link. */
@RunWith(RobolectricTestRunner::class)
class InviteQCodeJobTest {
    @get:Rule val server = ServerRule()

    @Test fun invitePageIsSavedSharedAndItsLinkCopied() {
        signIn(server)
        val qcode: QCodeActivity = route("/qcode/QCodeActivity")
        val web = shadowOf(qcode.findViewById<WebView>(R.id.web))
        // The recommend code comes from the session that signIn stored, so the URL check ties the
        // page to that user.
        val code = DesignCache.getSession()!!.recommendCode
        assertEquals("https://invite.host.example/wedesign/qrcode.html?recommendCode=$code", web.lastLoadedUrl)
        // A 40 by 40 solid PNG gives a known width to compare against the decoded saved file.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // the page's showMask() answers its QR image as a quoted data URL
        val pageImage = "\"data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\""

        choose(qcode, R.id.qc_down)
        assertEquals("javascript:showMask()", web.lastEvaluatedJavascript)
        // Robolectric runs no page scripts, so the captured callback is invoked by hand with the
        // quoted data URL.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(pageImage)
        // The save toast carries the saved path after its prefix; removing the prefix leaves a
        // file path to decode.
        val saved = ShadowToast.getTextOfLatestToast().removePrefix("保存成功：")
        assertTrue(saved, saved.endsWith("qcode.png"))
        assertEquals(40, BitmapFactory.decodeFile(File(saved).path).width)

        choose(qcode, R.id.qc_friend)
        // Sharing reuses the same image callback; with no client installed, the screen answers
        // with a toast instead of sharing.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(pageImage)
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        choose(qcode, R.id.qc_copy)
        val clip = (qcode.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        val name = DesignCache.getPersonInfo()!!.nickName
        assertEquals("https://invite.host.example/wedesign/share.html?recommendCode=$code&nickname=$name", clip.toString())
    }

    /**
     * Opens the more-menu, clicks one option in the dialog it shows, then idles the main looper so
     * the option's posted work runs before the caller asserts.
     */
    private fun choose(qcode: QCodeActivity, option: Int) {
        qcode.findViewById<View>(R.id.iv_more).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
        idle()
    }
}
