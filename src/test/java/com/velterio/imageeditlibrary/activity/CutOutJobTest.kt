/*
 * Exercises CutOutActivity, which cuts parts of a photo away. The photo is either one picked into
 * photo layer 102 of template 1 from the ServerRule server, or a file handed to the screen
 * directly. Helpers open the screen as the editor does, send touches mapped from the picture's
 * pixels through the image matrix, and read a pixel's alpha to tell kept (255) from cut away (0).
 * Outlines keep the inside of a closed path, the eraser clears along a stroke, the person cut-out
 * asks the server, and undo steps back one action at a time. Complete returns a PNG path that the
 * editor then places in the layer.
 */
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 11: from a photo layer, CutOutActivity keeps the outlined part, undoes, cuts a person out on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CutOutJobTest {
    /**
     * The server that template details, login and the person cut-out talk to.
     */
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() {
        // The router is set up again before each test because the editor is opened through its
        // route.
        initRouter()
        // The template's text layers need these fonts on disk before the editor can finish
        // building its layers.
        installFonts("NotoMono", "DejaVuSansMonoOblique")
    }

    @After
    fun tearDown() {
        Glide.tearDown()
        // Removes the session that login saved, so tests that do not log in start signed out.
        DesignCache.removeSession()
    }

    /** The editor with layer 102 changed to a picked [photo], and its cut-out screen opened from the mask, as the app starts it. */
    private fun cutOut(photo: java.io.File = picture("picked.png", 300, 200, Color.MAGENTA)): Triple<TemplateEditActivity, android.content.Intent, CutOutActivity> {
        // Each call opens the editor anew on template 1 and puts the picked photo into layer 102
        // before cutting.
        val editor = open(detail(1))
        changePhoto(editor, 102, photo)
        editor.findViewById<View>(102).performClick()
        editor.findViewById<View>(R.id.mask_cut_out).performClick()
        // The mask's cut-out button starts CutOutActivity for a result. The request intent is kept
        // so the test can later hand the result back to the editor with it.
        val request = shadowOf(editor).nextStartedActivityForResult.intent
        val cut = Robolectric.buildActivity(CutOutActivity::class.java, request).setup().get()
        // A bitmap wider than one pixel marks the picked picture as loaded, rather than any
        // earlier drawable.
        waitFor("the picture") { (cut.findViewById<ImageView>(R.id.image).drawable as? BitmapDrawable)?.bitmap?.width ?: 0 > 1 }
        return Triple(editor, request, cut)
    }

    /**
     * The bitmap currently shown; tests compare it by identity to see when a new bitmap has
     * replaced it.
     */
    private fun picture(cut: CutOutActivity): Bitmap = (cut.findViewById<ImageView>(R.id.image).drawable as BitmapDrawable).bitmap

    /** Outlines the middle of the picture with one finger. */
    private fun outline(view: View) {
        // The points are fractions of the view's size, so the path is a square over the middle 40%
        // of the view in each direction.
        val (w, h) = view.width.toFloat() to view.height.toFloat()
        val points = listOf(0.3f to 0.3f, 0.7f to 0.3f, 0.7f to 0.7f, 0.3f to 0.7f)
        fun send(action: Int, p: Pair<Float, Float>) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.first * w, p.second * h, 0))
        send(MotionEvent.ACTION_DOWN, points[0])
        // MOVEs visit the other three corners and return to the first, closing the square before
        // the finger lifts there.
        for (p in points.drop(1) + points[0]) send(MotionEvent.ACTION_MOVE, p)
        send(MotionEvent.ACTION_UP, points[0])
    }

    /** One finger from the first to the last of [points], given in the picture's pixels. */
    private fun drag(cut: CutOutActivity, vararg points: Pair<Int, Int>) {
        val view = cut.findViewById<ImageView>(R.id.image)
        // Picture pixels are flattened as x0,y0,x1,y1,… and mapped in place to view coordinates by
        // the image matrix, so a point such as 100 to 60 hits that pixel whatever the scale.
        val xy = points.flatMap { listOf(it.first.toFloat(), it.second.toFloat()) }.toFloatArray()
        view.imageMatrix.mapPoints(xy)
        // Point i is read from indices 2i and 2i+1 of the mapped array.
        fun send(action: Int, i: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[2 * i], xy[2 * i + 1], 0))
        send(MotionEvent.ACTION_DOWN, 0)
        // DOWN at the first point, a MOVE at each later point, then UP at the last one.
        for (i in 1 until points.size) send(MotionEvent.ACTION_MOVE, i)
        send(MotionEvent.ACTION_UP, points.size - 1)
    }

    private fun tap(cut: CutOutActivity, id: Int) = cut.findViewById<View>(id).performClick()

    /**
     * ushr 24 takes the top byte of the ARGB value without sign extension: 0xFF000000 gives 255,
     * whereas shr would give -1.
     */
    private fun alpha(cut: CutOutActivity, x: Int, y: Int) = picture(cut).getPixel(x, y) ushr 24

    /** The person cut-out as the user starts it: the person button, then "confirm". */
    private fun cutThePersonOut(cut: CutOutActivity) {
        tap(cut, R.id.ck_cut_person)
        // The person cut-out first asks for confirmation in a dialog, and the request only follows
        // the tv_confirm tap.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
    }

    /** "complete" returns the PNG's path with RESULT_OK. */
    private fun complete(cut: CutOutActivity): android.content.Intent {
        cut.findViewById<View>(R.id.tv_complete).performClick()
        // Finishing can come after background work, so the looper runs until the screen is
        // finishing.
        waitFor("the result") { cut.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(cut).resultCode)
        // The result intent carries the PNG's path under save_path.
        return shadowOf(cut).resultIntent
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // drawing on a canvas changes pixels
    fun theOutlinedPartIsKeptAndUndoRestoresThePicture() {
        val (editor, request, cut) = cutOut()
        outline(cut.findViewById(R.id.image))
        val bitmap = picture(cut)
        // Pixel (1,1) lies outside the square, and the centre lies inside it.
        assertEquals(0, bitmap.getPixel(1, 1) ushr 24)                              // cut away
        assertEquals(255, bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) ushr 24)  // kept
        cut.findViewById<View>(R.id.iv_undo).performClick()
        // The restore is waited for because the corner only turns opaque again after the looper
        // runs.
        waitFor("the picture restored") { picture(cut).getPixel(1, 1) ushr 24 == 255 }

        outline(cut.findViewById(R.id.image))
        val result = complete(cut)
        // The saved PNG keeps the transparency, so its corner is cleared too.
        val png = java.io.File(result.getStringExtra("save_path")!!).inputStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        assertEquals(0, png.getPixel(1, 1) ushr 24)

        // the cut-out takes the changed photo's place at the size it was drawn
        val photo = editor.findViewById<PhotoView>(102)
        // The photo's drawn width before the result comes back, for comparison afterwards.
        val drawn = photo.info.imgRect.width()
        // Delivers the result to the editor as the system would, with the original request.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result)
        waitFor("the cut-out in the layer") { editor.bitmapMap[102] != null }
        // Extra looper time lets the layout settle after the bitmap arrives, before the size is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // To within one pixel, the cut-out keeps the drawn width instead of taking the PNG's own
        // size.
        assertEquals(drawn, photo.info.imgRect.width(), 1f)
    }

    @Test
    fun thePersonCutOutTakesTheServersPictureAndCompleteReplacesThePhotoLayer() {
        // The person cut-out needs a signed-in session.
        login(server.server())
        val (editor, request, cut) = cutOut()
        val before = picture(cut)
        cut.findViewById<View>(R.id.ck_cut_person).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The server's answer must replace the shown bitmap with a new object.
        waitFor("the server's cut-out") { picture(cut) !== before }
        // The server's picture must keep the width of the picture that was sent.
        assertEquals(before.width, picture(cut).width)

        val result = complete(cut)
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result)
        // The editor's current layer must now point at the saved PNG path.
        assertEquals(result.getStringExtra("save_path"), editor.currentLayer!!.image.url)
        waitFor("the cut-out in the layer") { editor.bitmapMap[102] != null }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun undoAfterARejectedOutlineOrAnEraseKeepsTheStepsBeforeIt() {
        val (_, _, cut) = cutOut()   // 300x200
        // The rectangle from x 100 to 200 and y 60 to 140 in the 300x200 picture.
        val middle = arrayOf(100 to 60, 200 to 60, 200 to 140, 100 to 140)
        drag(cut, *middle)
        assertEquals(0, alpha(cut, 1, 1))
        tap(cut, R.id.ck_eraser)
        tap(cut, R.id.ck_cutout)
        // an outline too small to count, then undo of the outline before it: the whole picture again
        drag(cut, 250 to 20, 253 to 20, 253 to 23, 250 to 23)
        tap(cut, R.id.iv_undo)
        waitFor("the picture restored") { alpha(cut, 1, 1) == 255 }

        // erase twice and undo the last erase: the first erase only
        tap(cut, R.id.ck_eraser)
        // Two erase strokes: one at y 180 across x 40, then one at y 100 across x 150.
        drag(cut, 20 to 180, 60 to 180)
        drag(cut, 140 to 100, 160 to 100)
        tap(cut, R.id.iv_undo)
        // Undo must bring back only the second stroke's pixel (150,100), leaving (40,180) cleared
        // and the corner opaque.
        assertEquals(255, alpha(cut, 150, 100))
        assertEquals(0, alpha(cut, 40, 180))
        assertEquals(255, alpha(cut, 1, 1))

        // cut, erase again, undo the last erase: the cut stays
        tap(cut, R.id.ck_cutout)
        drag(cut, *middle)
        tap(cut, R.id.ck_eraser)
        drag(cut, 140 to 100, 160 to 100)
        // The erase inside the kept middle cleared (150,100).
        assertEquals(0, alpha(cut, 150, 100))
        tap(cut, R.id.iv_undo)
        // Undo restores that pixel, while the earlier cut still clears the corner.
        assertEquals(255, alpha(cut, 150, 100))
        assertEquals(0, alpha(cut, 1, 1))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun outlinesAndUndoAfterThePersonCutOutKeepWhatItCut() {
        login(server.server())
        // a blue "person" on a magenta ground
        val photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.MAGENTA)
            android.graphics.Canvas(this).drawRect(60f, 40f, 240f, 160f, android.graphics.Paint().apply { color = Color.BLUE })
        }
        val file = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "person.png").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val (_, _, cut) = cutOut(file)
        // The shown bitmap can differ in size from the 300x200 file, so x and y scale file pixels
        // into it in integers; with w 150, x(100) gives 50.
        val (w, h) = picture(cut).width to picture(cut).height
        fun x(px: Int) = px * w / 300
        fun y(px: Int) = px * h / 200

        // all but the top left corner, then the person
        drag(cut, x(100) to -20, w + 20 to -20, w + 20 to h + 20, -20 to h + 20, -20 to y(100))
        val before = picture(cut)
        cutThePersonOut(cut)
        waitFor("the server's cut-out") { picture(cut) !== before }
        // (150,20) is magenta ground above the rectangle, now transparent.
        assertEquals(0, alpha(cut, x(150), y(20)))      // the ground is gone
        // an outline over the right part keeps the person's part in it, without the ground
        tap(cut, R.id.ck_cutout)
        // A second outline covering everything right of x(100).
        drag(cut, x(100) to -20, w + 20 to -20, w + 20 to h + 20, x(100) to h + 20)
        assertEquals(0, alpha(cut, x(150), y(20)))
        // (150,100) is blue and inside the outline, so it is kept; (80,100) is blue but left of
        // it, so it is cleared.
        assertEquals(255, alpha(cut, x(150), y(100)))
        assertEquals(0, alpha(cut, x(80), y(100)))

        // erase and undo it: the outline still holds
        tap(cut, R.id.ck_eraser)
        // An erase across the person at y(100) from x(200) to x(230), then its undo.
        drag(cut, x(200) to y(100), x(230) to y(100))
        tap(cut, R.id.iv_undo)
        assertEquals(255, alpha(cut, x(215), y(100)))
        assertEquals(0, alpha(cut, x(80), y(100)))
        // erase, outline and undo the outline: the erase still holds
        drag(cut, x(200) to y(100), x(230) to y(100))
        tap(cut, R.id.ck_cutout)
        drag(cut, x(100) to -20, w + 20 to -20, w + 20 to h + 20, x(100) to h + 20)
        tap(cut, R.id.iv_undo)
        // Undoing the outline leaves the erased pixel cleared.
        assertEquals(0, alpha(cut, x(215), y(100)))
        // This undo takes back the second erase.
        tap(cut, R.id.iv_undo)

        // undo the outline and the person cut-out, then an outline and its undo: the ground of the first outline again
        tap(cut, R.id.iv_undo)
        tap(cut, R.id.iv_undo)
        assertEquals(255, alpha(cut, x(150), y(20)))
        // A new outline and its undo must return to the first outline's state: (80,100) lies
        // inside that outline, since x+y there exceeds the diagonal's 80.
        drag(cut, x(100) to -20, w + 20 to -20, w + 20 to h + 20, x(100) to h + 20)
        tap(cut, R.id.iv_undo)
        assertEquals(255, alpha(cut, x(150), y(20)))
        assertEquals(255, alpha(cut, x(80), y(100)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePersonCutOutOfATurnedPhotoKeepsItsTurn() {
        login(server.server())
        val file = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "turned.jpg")
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }
                .let { bitmap -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // An EXIF orientation of 90 degrees on a 300x200 JPEG, so the picture turned as EXIF says
        // is 200 wide.
        android.media.ExifInterface(file.path).apply {
            setAttribute(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // Built straight from the PicToBeCut extra, with no editor involved.
        val cut = Robolectric.buildActivity(CutOutActivity::class.java,
                android.content.Intent(RuntimeEnvironment.getApplication(), CutOutActivity::class.java).putExtra("PicToBeCut", file.path)).setup().get()
        waitFor("the picture") { (cut.findViewById<ImageView>(R.id.image).drawable as? BitmapDrawable)?.bitmap?.width ?: 0 > 1 }
        val before = picture(cut)
        assertEquals(200, before.width)       // turned as the photo says
        cutThePersonOut(cut)
        waitFor("the server's cut-out") { picture(cut) !== before }
        // The server's answer must keep the turned width.
        assertEquals(200, picture(cut).width)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFailedPersonCutOutSaysSoAndTheOutlineWorksAgain() {
        login(server.server())
        val (_, _, cut) = cutOut()
        // Binding port 0 picks a free port, and closing the socket frees it again, so nothing
        // listens at this address.
        val down = java.net.ServerSocket(0).use { it.localPort }
        // Set only after the picture is loaded, so the person cut-out is the request that meets
        // the unreachable address.
        System.setProperty("design.server", "http://localhost:$down")   // the server can't be reached
        val toasts = ShadowToast.shownToastCount()
        cutThePersonOut(cut)
        // Counting toasts from before the request tells the failure message apart from earlier
        // toasts.
        waitFor("the failure's message") { ShadowToast.shownToastCount() > toasts }
        drag(cut, 100 to 60, 200 to 60, 200 to 140, 100 to 140)
        // After the failure, an outline must still clear the corner.
        assertEquals(0, alpha(cut, 1, 1))
    }
}
