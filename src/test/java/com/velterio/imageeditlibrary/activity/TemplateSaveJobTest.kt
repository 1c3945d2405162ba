/*
 * Robolectric tests of saving from TemplateEditActivity: keep_image asks the server for the user's
 * template quota and shows the answer in the ZanDialog fragment, and confirming composes the
 * canvas, uploads it and any replaced photos, saves the design and starts CompleteEditActivity.
 * Results are checked on the server side by calling DesignApi directly and blocking on each
 * answer. The failure tests start their own DesignServer, point design.server at it and stop it
 * just before the request that should fail; tearDown removes the cached session so that no login
 * carries into the next test.
 */
package com.velterio.imageeditlibrary.activity

import android.app.Application
import android.graphics.Color
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.JsonParser
import com.velterio.commonlibrary.view.edit_view.HEditText
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.dataservicelibrary.util.ToolClass
import com.velterio.design.testing.ServerRule
import com.velterio.imageeditlibrary.EditorTesting.changePhoto
import com.velterio.imageeditlibrary.EditorTesting.detail
import com.velterio.imageeditlibrary.EditorTesting.initRouter
import com.velterio.imageeditlibrary.EditorTesting.installFonts
import com.velterio.imageeditlibrary.EditorTesting.login
import com.velterio.imageeditlibrary.EditorTesting.open
import com.velterio.imageeditlibrary.EditorTesting.picture
import com.velterio.imageeditlibrary.EditorTesting.waitFor
import com.velterio.imageeditlibrary.R
import com.velterio.stubserver.DesignServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 13: keep_image asks the quota, composes the canvas, uploads it and the replaced photos, stores the design. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen
class TemplateSaveJobTest {
    /**
     * Most tests log in to this rule's server through server.server().
     */
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() {
        initRouter()
        installFonts("NotoMono", "DejaVuSansMonoOblique")
    }

    @After
    fun tearDown() {
        Glide.tearDown()
        // Clearing the cached session after each test keeps one test's login out of the next.
        DesignCache.removeSession()
    }

    private fun api() = DesignApi.NetApi.Factory.getApi()

    /**
     * Reads the remaining template count straight from the server, blocking until the answer
     * arrives.
     */
    private fun quota() = api().getUserTemplateCount(ApiFactory.getJsonReqBody(RequsterJsonObject.createBaseJsonObject().toString())).blockingFirst().data.num

    /** keep_image, then the quota dialog's text. */
    private fun keep(editor: TemplateEditActivity): DialogFragment {
        // The wait ends only once the fragment's view exists, so callers can read its title and
        // click its buttons.
        editor.findViewById<View>(R.id.keep_image).performClick()
        waitFor("the quota dialog") { editor.supportFragmentManager.findFragmentByTag("ZanDialog")?.view != null }
        return editor.supportFragmentManager.findFragmentByTag("ZanDialog") as DialogFragment
    }

    private fun title(dialog: DialogFragment) = dialog.view!!.findViewById<TextView>(R.id.custom_dialog_title).text.toString()

    @Test
    fun confirmingSavesTheComposedDesignWithItsUploadsThenOpensTheCompleteScreen() {
        login(server.server())
        val editor = open(detail(4))
        changePhoto(editor, 402, picture("mine.png", 200, 200, Color.GREEN))
        // The text is set with a trailing space, and the stored design's text is expected without
        // it.
        editor.findViewById<HEditText>(404).setText("团圆快乐 ")
        val dialog = keep(editor)
        // The account starts with 20 saves left, as the title shows and the later quota of 19
        // confirms.
        assertTrue(title(dialog), title(dialog).contains("您已有 20 个定制模版"))
        dialog.view!!.findViewById<View>(R.id.custom_dialog_positive).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity leaves the intent in place, so nextStartedActivity afterwards
        // returns the same intent with its IMAGE_PATH extra.
        waitFor("the complete screen") { app.peekNextStartedActivity()?.component?.className?.endsWith("CompleteEditActivity") == true }
        val image = File(app.nextStartedActivity.getStringExtra("IMAGE_PATH"))
        assertTrue(image.exists() && image.length() > 0)
        assertTrue(editor.isFinishing)

        assertEquals(19, quota())
        // The newest design is read back: the list's first entry gives the id, and the detail's
        // data is an AES-encrypted string that is decrypted with ToolClass before it is parsed.
        val list = api().getUserPlottingList(ApiFactory.getJsonReqBody(RequsterJsonObject.createBaseJsonObject()
                .apply { addProperty("Offset", 0); addProperty("Length", 20) }.toString())).blockingFirst().data
        val body = RequsterJsonObject.createBaseJsonObject().apply { addProperty("Id", list[0].id) }
        val design = JsonParser().parse(ToolClass.getdecryptAESstring(api().getUserPlottingDetailNew(ApiFactory.getJsonReqBody(body.toString())).blockingFirst().data)).asJsonObject
        // Uploaded files are named by keys of six digits, a slash, more digits and a .jpg or .png
        // extension; both the thumbnail and the replaced photo's URL must contain one.
        val keys = Regex("\\d{6}/\\d+\\.(jpg|png)")
        assertTrue(design.toString(), design.get("Thumbnail").asString.contains(keys))
        val layers = design.getAsJsonArray("Layers").map { it.asJsonObject }
        assertTrue(layers.first { it.get("Id").asInt == 402 }.getAsJsonObject("Image").get("Url").asString.contains(keys))
        assertEquals("团圆快乐", layers.first { it.get("Id").asInt == 404 }.getAsJsonObject("Text").get("Text").asString)
    }

    @Test
    fun withNoQuotaLeftTheDialogSaysSoAndNothingIsSaved() {
        login(server.server())
        // Twenty direct saves with no layers use up all 20 of the quota before the editor opens.
        repeat(20) {
            api().getUserPlottingSaveNew(ApiFactory.getJsonReqBody(RequsterJsonObject.createBaseJsonObject()
                    .apply { add("Layers", com.google.gson.JsonArray()) }.toString())).blockingFirst()
        }
        val editor = open(detail(3))
        val dialog = keep(editor)
        assertTrue(title(dialog), title(dialog).contains("不足购买积分"))
        // Confirming the no-quota dialog must not start a save: after the looper idles, the quota
        // is still 0, nothing was composed and the editor stays open.
        dialog.view!!.findViewById<View>(R.id.custom_dialog_positive).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(0, quota())
        assertEquals(0, editor.upLoadCount)
        assertFalse(editor.isFinishing)
    }

    /** A second stand-in that a test can stop, with the app sent to it and logged in there. */
    private fun ownServer(): DesignServer = DesignServer.start(0, File(System.getProperty("basedir", "."), "stubs/server/data"))
            .also { System.setProperty("design.server", it.url()); login(it) }

    @Test
    fun aFailedUploadSavesNothingAndKeepsTheEditorOpen() {
        val other = ownServer()
        val editor = open(detail(3))
        val dialog = keep(editor)
        other.stop()                                   // the upload (its token) can't be had any more
        dialog.view!!.findViewById<View>(R.id.custom_dialog_positive).performClick()
        // upLoadCount reaching 1 shows that the canvas was composed; the main looper is then run
        // every 100 ms for about two seconds so the failed upload's callbacks arrive, and
        // upLoadTotal must stay 0.
        waitFor("the composed image") { editor.upLoadCount == 1 }
        repeat(20) { Thread.sleep(100); shadowOf(android.os.Looper.getMainLooper()).idle() }
        assertEquals(0, editor.upLoadTotal)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(editor.isFinishing)
    }

    @Test
    fun aFailedQuotaRequestClosesTheProgressSaysSoAndSavesNothing() {
        val other = ownServer()
        val editor = open(detail(3))
        other.stop()                                   // the quota can't be had
        // Toasts are counted before the click, so the wait ends only on a toast shown after it.
        val toasts = ShadowToast.shownToastCount()
        editor.findViewById<View>(R.id.keep_image).performClick()
        waitFor("the error shown") { ShadowToast.shownToastCount() > toasts }
        // The latest dialog, the progress, must be closed, and no quota dialog fragment may exist.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(editor.supportFragmentManager.findFragmentByTag("ZanDialog"))
        assertEquals(0, editor.upLoadCount)
        assertFalse(editor.isFinishing)
    }

    @Test
    fun a401ClearsTheSessionAndOpensLogin() {
        val session = login(server.server())
        val editor = open(detail(3))
        // The session is saved again with its token replaced, so the next server call carries a
        // token the server refuses; the test then waits for the login screen and a cleared
        // session.
        DesignCache.saveSession(session.apply { token = "stale" })
        editor.findViewById<View>(R.id.keep_image).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor("the login screen") { app.peekNextStartedActivity()?.component?.className?.endsWith("LoginMainActivity") == true }
        assertNull(DesignCache.getSession())
    }
}
