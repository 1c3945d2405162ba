/*
 * Robolectric tests that open TemplateEditActivity on a template bean from detail(n), drive it as
 * a user would through clicks, synthetic touches and input-connection calls, then check both the
 * views on the canvas and the layer beans behind them. Every test runs after setUp has set up
 * routing and installed two fonts, and tearDown resets Glide afterwards. withText and withLeft
 * derive changed templates before open is called, while editText, tap, type and backspace imitate
 * the finger and keyboard once the editor is up. One test also starts a local HTTP server and
 * repoints the design.server system property at it.
 */
package com.velterio.imageeditlibrary.activity

import android.app.Application
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.velterio.commonlibrary.view.edit_view.HEditText
import com.velterio.commonlibrary.view.edit_view.VEditText
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RadioButton
import com.velterio.imageeditlibrary.EditorTesting.changePhoto
import com.velterio.imageeditlibrary.EditorTesting.picture
import com.velterio.imageeditlibrary.view.photoview.PhotoView
import com.warkiz.tickseekbar.TickSeekBar
import java.io.File
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.velterio.dataservicelibrary.bean.FontStyleBean
import com.velterio.imageeditlibrary.adapter.FontStyleAdapter
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import com.velterio.imageeditlibrary.EditorTesting.detail
import com.velterio.imageeditlibrary.EditorTesting.initRouter
import com.velterio.imageeditlibrary.EditorTesting.installFonts
import com.velterio.imageeditlibrary.EditorTesting.open
import com.velterio.imageeditlibrary.EditorTesting.waitFor
import com.velterio.imageeditlibrary.R
import com.velterio.design.testing.ServerRule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.google.gson.Gson

/** Jobs 9, 10, 12: the template editor builds the canvas (scale, background, image and text layers), previews it, closes; photo and text layers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen
class TemplateEditJobTest {
    /**
     * The rule wraps each test even though no test in this class reads the field, so only the
     * rule's own setup and teardown around each test matter here.
     */
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() {
        // Runs before every test, so the two tests that delete FontStyle/DejaVuSansMonoOblique.ttf
        // do it after this step, and within those tests that font is absent unless it is
        // downloaded again.
        initRouter()
        installFonts("NotoMono", "DejaVuSansMonoOblique")
    }

    @After
    fun tearDown() = Glide.tearDown()

    @Test
    fun theEditorBuildsTheTemplatePreviewsItAndChangeTemplateCloses() {
        val editor = open(detail(1))                       // 900 x 1600, #F25C54, 2 image and 2 text layers
        // Every canvas size is the template's pixel size times this scale, truncated by toInt; at
        // a scale of 1.2, for instance, the 900 x 1600 template becomes a 1080 x 1920 canvas.
        val scale = editor.mTemplateScale
        val canvas = editor.findViewById<RelativeLayout>(R.id.addview_layout)
        assertEquals((900 * scale).toInt(), canvas.layoutParams.width)
        assertEquals((1600 * scale).toInt(), canvas.layoutParams.height)
        // The background is a bitmap filled with the template's colour, so any inside pixel, here
        // (10, 10), must equal the parsed hex value.
        val background = (editor.findViewById<ImageView>(R.id.template_img).drawable as BitmapDrawable).bitmap
        assertEquals(Color.parseColor("#F25C54"), background.getPixel(10, 10))

        // Layer views use their layer Id as view id, so 102 is template 1's image layer and 103
        // one of its text layers; the expected left margin is 250 template pixels put through the
        // same scale.
        val photo = editor.findViewById<View>(102)
        assertEquals((250 * scale).toInt(), (photo.layoutParams as RelativeLayout.LayoutParams).leftMargin)
        val text = editor.findViewById<HEditText>(103)
        assertEquals("新年快乐", text.text.toString())
        // A typeface other than Typeface.DEFAULT shows that the layer's installed font was loaded
        // and set on the view.
        assertNotEquals(Typeface.DEFAULT, text.typeface)
        // the editable texts are marked (a frame and a tappable cover), then the mark goes
        assertTrue(editor.findViewById<View>(103 + editor.EditClickIdStart).isClickable)
        // The mark goes away by itself: no input happens between opening the editor and the frame
        // view, at the layer id plus EditBgIdStart, turning INVISIBLE.
        waitFor("the end of the mark") { editor.findViewById<View>(103 + editor.EditBgIdStart).visibility == View.INVISIBLE }

        // The preview appears in a popup window, found through the application shadow's latest
        // popup; its bitmap is as wide as the canvas as laid out, not the template's 900 pixels.
        editor.findViewById<View>(R.id.template_full).performClick()
        waitFor("the preview") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val preview = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
                .findViewById<ImageView>(R.id.template_preview_img).drawable as BitmapDrawable
        assertEquals(canvas.width, preview.bitmap.width)

        // The editor is finishing right after the click, with no wait in between.
        editor.findViewById<View>(R.id.change_template).performClick()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun aPhotoLayerTakesAPickedPhotoScaledToItZoomsAndRotates() {
        val editor = open(detail(1))
        // The picked 300 x 200 blue picture replaces layer 102's photo and that layer becomes
        // currentLayer; its image url must name a file that exists on disk.
        changePhoto(editor, 102, picture("picked.png", 300, 200, Color.BLUE))
        val layer = editor.currentLayer!!
        assertTrue(File(layer.image.url).exists())
        // The layer is resized so that on screen it is as wide as the photo: 300 screen pixels
        // divided by the scale gives its width in template units, e.g. 250 at a scale of 1.2. The
        // cover scale that follows comes from a 400-unit box: at a scale of 1.2 the ratios are
        // 480/300 = 1.6 and 480/200 = 2.4, so 2.4, set by the photo's height.
        waitFor("the layer sized to the photo") { Math.abs(layer.width - 300 / editor.mTemplateScale) < 0.01f }
        // cover scale: the larger of the layer box's ratios to the photo
        assertEquals(Math.max(400 * editor.mTemplateScale / 300, 400 * editor.mTemplateScale / 200), layer.image.scaleXInLayer, 0.001f)

        // Tapping the photo turns the custom view pager to item 1, where the mask buttons act on
        // this PhotoView's info: zoom in doubles scaleX, zoom out halves it back to the starting
        // value, and one rotate leaves degrees at 90.
        val photo = editor.findViewById<PhotoView>(102)
        photo.performClick()                                  // the photo page and its mask
        assertEquals(1, editor.mCustomViewPager!!.currentItem)
        val before = photo.info.scaleX
        editor.findViewById<View>(R.id.mask_zoom_in).performClick()
        assertEquals(before * 2, photo.info.scaleX, 0.001f)
        editor.findViewById<View>(R.id.mask_zoom_out).performClick()
        assertEquals(before, photo.info.scaleX, 0.001f)
        editor.findViewById<View>(R.id.mask_rotate).performClick()
        assertEquals(90f, photo.info.degrees, 0.001f)
    }

    @Test
    fun aTextLayerTakesSizeAlignmentColoursAndADownloadedFont() {
        // Deleting the file first makes DejaVuSansMonoOblique absent from the device, so choosing
        // it later has to go through the download offer.
        File(Environment.getExternalStorageDirectory(), "FontStyle/DejaVuSansMonoOblique.ttf").delete()
        val editor = open(detail(3))                       // 诚聘设计师 in NotoMono
        // Tapping the text layer's cover, at its id plus EditClickIdStart, makes layer 302 current
        // and turns the pager to item 2.
        editor.findViewById<View>(302 + editor.EditClickIdStart).performClick()
        assertEquals(2, editor.mCustomViewPager!!.currentItem)
        val text = editor.findViewById<HEditText>(302)
        val layer = editor.currentLayer!!

        editor.findViewById<View>(R.id.font_edit_size).performClick()
        // Moving the seek bar is enough to change the layer: progress 40 is expected to be stored
        // as fontSize 200 without any further tap, and font_flush_left stores the alignment as the
        // string "left".
        editor.findViewById<TickSeekBar>(R.id.font_seek_bar).setProgress(40f)
        assertEquals(200, layer.text.fontSize)
        editor.findViewById<View>(R.id.font_flush_left).performClick()
        assertEquals("left", layer.text.textAlign)

        editor.findViewById<View>(R.id.font_edit_color).performClick()
        // A picked colour changes the view's current text colour at once, while the layer bean
        // keeps its colours as hex strings such as #0099FF.
        editor.findViewById<View>(R.id.color_FE0000_select).performClick()
        assertEquals(Color.parseColor("#FE0000"), text.currentTextColor)
        editor.findViewById<View>(R.id.color_default).performClick()
        assertEquals("#FFFFFF", layer.text.fontColor)             // the colour the text had, saved too
        editor.findViewById<RadioButton>(R.id.rb4).isChecked = true
        editor.findViewById<View>(R.id.color_0099FF_select).performClick()
        assertEquals("#0099FF", layer.text.strokeColor)

        // The font list fills in later, so the test waits for a holder at position 1 to exist
        // before clicking it.
        editor.findViewById<View>(R.id.font_edit_down).performClick()
        val fonts = editor.findViewById<RecyclerView>(R.id.font_recycler)
        waitFor("the font list") { fonts.findViewHolderForAdapterPosition(1) != null }
        fonts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()   // not on the device yet
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Because that font's file is missing, the click brings up a popup with font_confirm_btn;
        // after confirming, the test waits for the layer's fontFamily to change and then checks
        // that the file under FontStyle is non-empty.
        waitFor("the download offer") { app.latestPopupWindow?.contentView?.findViewById<View>(R.id.font_confirm_btn) != null }
        app.latestPopupWindow!!.contentView.findViewById<View>(R.id.font_confirm_btn).performClick()
        waitFor("the downloaded font") { layer.text.fontFamily == "DejaVuSansMonoOblique" }
        assertTrue(File(Environment.getExternalStorageDirectory(), "FontStyle/DejaVuSansMonoOblique.ttf").length() > 0)
    }

    @Test
    fun aRightAlignedVerticalTextSitsInItsLayerBoxAtTheBottomOrInTheMiddle() {
        // Layers 103 and 104 become right-aligned vertical texts, one placed at the bottom and one
        // in the middle, before the editor opens, so the layout comes from the template data
        // alone.
        val template = detail(1)
        template.layers.first { it.id == 103 }.apply { text = text.copy(isFontVertical = true, textAlign = "right", verticalAlign = "bottom") }
        template.layers.first { it.id == 104 }.apply { text = text.copy(isFontVertical = true, textAlign = "right", verticalAlign = "middle") }
        val editor = open(template)
        for (id in listOf(103, 104)) {
            val text = editor.findViewById<VEditText>(id)
            // If the view and its text had the same height, any vertical placement would pass, so
            // a gap of more than 2 pixels is required first.
            val gap = text.getmViewHeight() - text.getmRealTextHeight()
            assertTrue("$id: $gap", Math.abs(gap) > 2)
            // right aligned vertical text ends at the bottom of its view
            val textBottom = (text.layoutParams as RelativeLayout.LayoutParams).topMargin + text.getmViewHeight()
            // The text's top is its bottom minus the real text height; e.g. a view ending at 500
            // with 200 pixels of text spans 300 to 500, and a box with top 200 and height 400 has
            // its centre at 400, matching that text's centre within 1 pixel.
            val textTop = textBottom - text.getmRealTextHeight()
            // The layer's box is the view at the id plus EditBgIdStart; bottom placement is
            // compared with the box's bottom edge, middle placement with its centre.
            val box = editor.findViewById<View>(id + editor.EditBgIdStart).layoutParams as RelativeLayout.LayoutParams
            if (id == 103) assertEquals((box.topMargin + box.height).toFloat(), textBottom.toFloat(), 1f)
            else assertEquals(box.topMargin + box.height / 2f, (textTop + textBottom) / 2, 1f)
        }
    }

    @Test
    fun aFontRowsLatePreviewDoesNotDrawIntoTheViewAnotherRowReused() {
        val editor = open(detail(1))
        // the fonts' host, where the first row's preview answers only when released
        val svg = File(System.getProperty("basedir", "."), "stubs/server/data/files/NotoMono.svg").readBytes()
        val release = CountDownLatch(1)
        // Port 0 lets the system pick a free port, read back later from http.address; every path
        // gets the same SVG, but a path starting with /slow, as the first row's /slow.svg does, is
        // held until release is counted down.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            if (exchange.requestURI.path.startsWith("/slow")) release.await()
            exchange.sendResponseHeaders(200, svg.size.toLong())
            exchange.responseBody.use { it.write(svg) }
        }
        // A cached pool gives each request its own thread; with the server's default executor, one
        // held /slow request would also hold back the fast row's answer.
        http.executor = Executors.newCachedThreadPool()
        http.start()
        // The property is set to this server's address before the adapter loads anything.
        System.setProperty("design.server", "http://127.0.0.1:${http.address.port}")
        try {
            val adapter = FontStyleAdapter()
            val list = RecyclerView(editor).apply { layoutManager = LinearLayoutManager(editor) }
            // One holder is bound to row 0 and then to row 1, as a RecyclerView does when it
            // reuses a row's view, so two loads aim at the same ImageView.
            val holder = adapter.onCreateViewHolder(list, 0)
            fun row(id: Int, name: String) = FontStyleBean(id, name, "", 0f, "http://fonts.example/$name.svg", id, 1, PictureDrawable(Picture()))
            adapter.setData(arrayListOf(row(1, "slow"), row(2, "fast")))
            adapter.onBindViewHolder(holder, 0)                // scrolled off before its preview comes
            adapter.onBindViewHolder(holder, 1)                // its view reused by the next row
            // Once the fast row's drawable is shown, the held answer is released and the main
            // looper is run every 50 ms for about a second so any late callback is delivered; the
            // very same drawable instance must still be in the view.
            waitFor("the next row's preview") { holder.imgName.drawable != null }
            val shown = holder.imgName.drawable
            release.countDown()
            repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
            assertSame(shown, holder.imgName.drawable)
        } finally {
            release.countDown()
            http.stop(0)
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")            // a 1080 x 1920 phone: 900 x 1600 is too tall for it
    fun theScaleFitsAWideTemplateToTheWidthAndATallOneToTheFreeHeight() {
        // The wide template fits the screen width, so at 1080 pixels its scale is 1080 / 1200 =
        // 0.9. Fitting the tall one to the width would give 1.2 and a 1920-pixel canvas, so its
        // scale must be smaller, and 1600 times it must fit template_scroll's height, with 1 pixel
        // allowed for rounding.
        val wide = open(detail(3))                         // 1200 x 900
        assertEquals(wide.mScreenWidth / 1200f, wide.mTemplateScale, 0.0001f)
        val tall = open(detail(4))                         // 900 x 1600
        assertTrue(tall.mTemplateScale < tall.mScreenWidth / 900f)
        val box = tall.findViewById<View>(R.id.template_scroll)
        assertTrue(1600 * tall.mTemplateScale <= box.height + 1)
    }

    @Test
    fun anRgbBackgroundIsPaintedAndALayerWithAMissingFontKeepsTheDefaultTypeface() {
        File(Environment.getExternalStorageDirectory(), "FontStyle/DejaVuSansMonoOblique.ttf").delete()
        // The colour may also be given as rgb(r, g, b); its parsed value must fill the background,
        // sampled at (5, 5).
        val editor = open(detail(1).copy(color = "rgb(10, 20, 30)"))
        val background = (editor.findViewById<ImageView>(R.id.template_img).drawable as BitmapDrawable).bitmap
        assertEquals(Color.rgb(10, 20, 30), background.getPixel(5, 5))
        // With its font file deleted, layer 104 keeps the typeface a new HEditText starts with,
        // while layer 103's NotoMono still loads.
        assertEquals(HEditText(editor).typeface, editor.findViewById<HEditText>(104).typeface)   // DejaVuSansMonoOblique
        assertNotEquals(Typeface.DEFAULT, editor.findViewById<HEditText>(103).typeface)
    }

    /** Template 1 with its text layer [id] changed by [change]. */
    private fun withText(template: TemplateDetailBean, id: Int, change: (com.velterio.dataservicelibrary.bean.Layer) -> com.velterio.dataservicelibrary.bean.Layer) =
            template.copy(layers = template.layers.map { if (it.id == id) change(it) else it })

    /** Template 1 as the server would send it with layer [id] placed [left] from the template's left edge. */
    private fun withLeft(template: TemplateDetailBean, id: Int, left: Int): TemplateDetailBean {
        // Gson writes the bean with its serialized names Layers, Id and Left, so Left can be set
        // in the JSON tree and read back into a new bean; first throws if no layer has that id.
        val json = Gson().toJsonTree(template).asJsonObject
        json.getAsJsonArray("Layers").map { it.asJsonObject }.first { it["Id"].asInt == id }.addProperty("Left", left)
        return Gson().fromJson(json, TemplateDetailBean::class.java)
    }

    /** Taps text layer [id]'s cover as the user does; the keyboard comes up and reports its height. */
    private fun editText(editor: TemplateEditActivity, id: Int): TextView {
        // The cover at the layer id plus EditClickIdStart is what gets tapped, and the keyboard
        // report of 800 follows before the text view is returned for input.
        editor.findViewById<View>(id + editor.EditClickIdStart).performClick()
        editor.onKeyboardHeightShow(800, 1)
        return editor.findViewById(id)
    }

    /** A short tap of a finger at ([x], [y]) of [view]. */
    private fun tap(view: View, x: Float, y: Float) {
        // Down and up share a start time and a point, with the up 50 ms later, so the pair reads
        // as a short tap and not a long press or a drag; metaState is 0.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** What the keyboard sends: typed text, or a press of its delete key. */
    private fun type(view: View, text: String) = view.onCreateInputConnection(EditorInfo())!!.commitText(text, 1)

    /**
     * A down and up pair of KEYCODE_DEL goes through the view's input connection as the keyboard's
     * delete key would; the !! fails the test if the view gives no input connection.
     */
    private fun backspace(view: View) = view.onCreateInputConnection(EditorInfo())!!.run {
        sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                 // glyphs measured as drawn
    fun aTapOnATextPutsTheCursorBeforeTheFirstLetterOrAfterTheTappedOne() {
        // The text is a left-aligned "lil" in monospace NotoMono, so glyph edges fall on multiples
        // of one letter width, and NATIVE graphics mode gives real glyph measurements.
        val editor = open(withText(detail(1), 103) { it.apply { text.text = "lil"; text.textAlign = "left" } })   // NotoMono
        val text = editText(editor, 103)
        tap(text, 2f, text.height / 2f)                     // at the left edge: before the first letter
        type(text, "A")
        assertEquals("Alil", text.text.toString())
        val letter = text.paint.measureText("l")            // a monospace letter is narrower than the text size
        // After "A" the text is "Alil": with letter width w, the glyphs occupy 0 to w, w to 2w and
        // 2w to 3w, so x = 2.5w falls in the middle of the third glyph, "i", and the cursor lands
        // after it.
        tap(text, letter * 2.5f, text.height / 2f)          // on the middle of "i", after "Al"
        type(text, "B")
        assertEquals("AliBl", text.text.toString())
    }

    @Test
    fun anEmptyTextTakesTheKeyboardATapAndTyping() {
        // the box reaches past the template's right edge, so the empty text keeps its height
        val editor = open(withLeft(withText(detail(1), 103) { it.apply { text.text = "" } }, 103, 300))
        // The tap lands 5 pixels in from the left at half height, and the text must take the typed
        // character even though it started empty.
        val empty = editText(editor, 103)
        tap(empty, 5f, empty.height / 2f)
        type(empty, "福")
        assertEquals("福", empty.text.toString())
    }

    @Test
    fun aVerticalTextKeepsItsRestWhenItsFirstCharacterIsDeletedAndAnEmptyOneTakesTyping() {
        // Layer 103 becomes left-aligned vertical text and 104 an empty vertical one; the withText
        // calls are nested so that both changes apply to one template.
        val vertical = withText(withText(detail(1), 103) { it.apply { text = text.copy(isFontVertical = true, textAlign = "left") } }, 104) {
            it.apply { text = text.copy(isFontVertical = true, text = "") }
        }
        val editor = open(vertical)
        val text = editText(editor, 103) as VEditText       // 新年快乐 from the top, its first column on the right
        // The width of a CJK glyph places x half a glyph in from the view's right edge, inside the
        // first column; backspace then removes the first character only if the cursor landed after
        // it.
        val glyph = text.paint.measureText("测")
        tap(text, text.getmViewWidth() - glyph / 2, text.getBaseline(text.paint))   // half a glyph above its baseline
        backspace(text)
        assertEquals("年快乐", text.text.toString())
        // The keyboard is reported hidden before the second layer is edited, and the empty layer
        // 104 must then take typing with no tap on it.
        editor.onKeyboardHeightHide(0, 1)

        val empty = editText(editor, 104)
        type(empty, "福")
        assertEquals("福", empty.text.toString())
    }
}
