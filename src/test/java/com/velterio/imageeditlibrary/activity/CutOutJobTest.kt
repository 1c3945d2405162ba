package com.velterio.imageeditlibrary.activity

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.design.testing.ServerRule
import com.velterio.imageeditlibrary.EditorTesting.changePhoto
import com.velterio.imageeditlibrary.EditorTesting.detail
import com.velterio.imageeditlibrary.EditorTesting.picture
import com.velterio.imageeditlibrary.EditorTesting.initRouter
import com.velterio.imageeditlibrary.EditorTesting.installFonts
import com.velterio.imageeditlibrary.EditorTesting.login
import com.velterio.imageeditlibrary.EditorTesting.open
import com.velterio.imageeditlibrary.EditorTesting.waitFor
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.view.photoview.PhotoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 11: from a photo layer, CutOutActivity keeps the outlined part, undoes, cuts a person out on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CutOutJobTest {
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
        DesignCache.removeSession()
    }

    /** The editor with layer 102 changed to a picked photo, and its cut-out screen opened from the mask, as the app starts it. */
    private fun cutOut(): Triple<TemplateEditActivity, android.content.Intent, CutOutActivity> {
        val editor = open(detail(1))
        changePhoto(editor, 102, picture("picked.png", 300, 200, Color.MAGENTA))
        editor.findViewById<View>(102).performClick()
        editor.findViewById<View>(R.id.mask_cut_out).performClick()
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val cut = Robolectric.buildActivity(CutOutActivity::class.java, request).setup().get()
        waitFor("the picture") { (cut.findViewById<ImageView>(R.id.image).drawable as? BitmapDrawable)?.bitmap?.width ?: 0 > 1 }
        return Triple(editor, request, cut)
    }

    private fun picture(cut: CutOutActivity): Bitmap = (cut.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap

    /** Outlines the middle of the picture with one finger. */
    private fun outline(view: View) {
        val (w, h) = view.width.toFloat() to view.height.toFloat()
        val points = listOf(0.3f to 0.3f, 0.7f to 0.3f, 0.7f to 0.7f, 0.3f to 0.7f)
        fun send(action: Int, p: Pair<Float, Float>) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.first * w, p.second * h, 0))
        send(MotionEvent.ACTION_DOWN, points[0])
        for (p in points.drop(1) + points[0]) send(MotionEvent.ACTION_MOVE, p)
        send(MotionEvent.ACTION_UP, points[0])
    }

    /** "complete" returns the PNG's path with RESULT_OK. */
    private fun complete(cut: CutOutActivity): android.content.Intent {
        cut.findViewById<View>(R.id.tv_complete).performClick()
        waitFor("the result") { cut.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(cut).resultCode)
        return shadowOf(cut).resultIntent
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawing on a canvas changes pixels
    fun theOutlinedPartIsKeptAndUndoRestoresThePicture() {
        val (editor, request, cut) = cutOut()
        outline(cut.findViewById(R.id.image))
        val bitmap = picture(cut)
        assertEquals(0, bitmap.getPixel(1, 1) ushr 24)                              // cut away
        assertEquals(255, bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) ushr 24)  // kept
        cut.findViewById<View>(R.id.iv_undo).performClick()
        waitFor("the picture restored") { picture(cut).getPixel(1, 1) ushr 24 == 255 }

        outline(cut.findViewById(R.id.image))
        val result = complete(cut)
        val png = java.io.File(result.getStringExtra("save_path")!!).inputStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        assertEquals(0, png.getPixel(1, 1) ushr 24)

        // the cut-out takes the changed photo's place at the size it was drawn
        val photo = editor.findViewById<PhotoView>(102)
        val drawn = photo.info.imgRect.width()
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result)
        waitFor("the cut-out in the layer") { editor.bitmapMap[102] != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(drawn, photo.info.imgRect.width(), 1f)
    }

    @Test
    fun thePersonCutOutTakesTheServersPictureAndCompleteReplacesThePhotoLayer() {
        login(server.server())
        val (editor, request, cut) = cutOut()
        val before = picture(cut)
        cut.findViewById<View>(R.id.ck_cut_person).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the server's cut-out") { picture(cut) !== before }
        assertEquals(before.width, picture(cut).width)

        val result = complete(cut)
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result)
        assertEquals(result.getStringExtra("save_path"), editor.currentLayer!!.image.url)
        waitFor("the cut-out in the layer") { editor.bitmapMap[102] != null }
    }
}
