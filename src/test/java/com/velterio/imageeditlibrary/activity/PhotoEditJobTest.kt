/*
 * Opens ImageEditActivity the way home does: MainActivity's photo_tag, a picker answered with a
 * 200x100 gradient PNG, then the intent that was started. Each tool is opened from its menu button
 * and acted on by touches in the image's on-screen rect. keep_image then applies the tool off the
 * main thread and returns to mode 0 and pager page 0 with a new main bitmap. Pixel counts and
 * single pixels, compared with the bitmap from before, show what each tool changed, and undo and
 * redo swap bitmaps. keep_image pressed in the menu saves to EXTRA_OUTPUT and sends a media
 * scanner broadcast for the file.
 */
package com.velterio.imageeditlibrary.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.velterio.design.HomeTesting.grantPermissions
import com.velterio.design.HomeTesting.nextStarted
import com.velterio.design.activity.MainActivity
import com.velterio.design.testing.ServerRule
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** Job 15: the photo editor opened from home's photo_tag, each tool applied to the image, undo/redo, cancel, save. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditJobTest {
    @get:Rule
    val server = ServerRule()
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var input: File
    private lateinit var output: File
    private lateinit var a: ImageEditActivity

    @Before
    fun setUp() {
        // ARouter keeps static state, so it is destroyed and set up again for each test.
        ARouter.openDebug(); ARouter.getInstance().destroy(); ARouter.init(app)
        // a 200x100 gradient, so that every tool (mosaic too) changes pixels
        val src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        // Red follows x and green follows y, so no two pixels match; (100,50), for example, is
        // rgb(100,100,128).
        for (x in 0 until 200) for (y in 0 until 100) src.setPixel(x, y, Color.rgb(x, y * 2, 128))
        input = File(app.cacheDir, "photo.png").apply { outputStream().use { src.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // home's 相册编辑: the picker answers with the picture, the fragment opens the editor
        grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.photo_tag).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(input)))
        val intent: Intent = nextStarted(main)
        // The path the editor saves to, read back later by saved().
        output = File(intent.getStringExtra("EXTRA_OUTPUT")!!)
        a = Robolectric.buildActivity(ImageEditActivity::class.java, intent).setup().get()
        settle()
    }

    /** Runs the main looper a little, or until the condition holds (work on the io thread comes back). */
    private fun settle(until: (() -> Boolean)? = null) {
        // With no condition it idles three short rounds. With a condition it tries up to 300
        // rounds of 20 ms looper time plus 5 ms of real sleep.
        for (i in 0 until if (until == null) 3 else 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (until?.invoke() == true) return
            Thread.sleep(5)
        }
    }

    private fun click(id: Int) { a.findViewById<View>(id).performClick(); settle() }

    /** keep_image applies the open tool (on the io thread and back) and returns to the menu. */
    private fun keep() {
        // The bitmap's identity before applying, so the new bitmap can be detected.
        val before = a.getMainBit()
        click(R.id.keep_image)
        // Waits for both a new bitmap and mode 0, since either alone could be seen midway through.
        settle { a.getMainBit() !== before && a.mode == 0 }
        assertEquals(0, a.mode); assertEquals(0, a.mCustomViewPager!!.currentItem)
    }

    /** A finger drag across the middle of the image on the tool's view. */
    private fun drag(id: Int) {
        val v = a.findViewById<View>(id)
        val r = a.findViewById<ImageViewTouch>(R.id.image_view_touch).bitmapRect
        val t = SystemClock.uptimeMillis()
        // A stroke 60 pixels across the image's centre, with events 10 ms apart, in view
        // coordinates because bitmapRect is on screen.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX() - 30, r.centerY(), 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, r.centerX(), r.centerY(), 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, r.centerX() + 30, r.centerY() + 10, 0))
        settle()
    }

    /** Whether two colours differ by at most [by] in each channel (the saved file is the JPEG that its name asks for). */
    private fun close(c1: Int, c2: Int, by: Int = 0) = listOf(24, 16, 8, 0).all { Math.abs((c1 shr it and 255) - (c2 shr it and 255)) <= by }

    /**
     * Counts pixels that differ by more than [by] in any channel. The loops follow b1's size, so
     * b2 must be at least as large.
     */
    private fun changedPixels(b1: Bitmap, b2: Bitmap, by: Int = 0): Int {
        var n = 0
        for (x in 0 until b1.width) for (y in 0 until b1.height) if (!close(b1.getPixel(x, y), b2.getPixel(x, y), by)) n++
        return n
    }

    /** Applies one tool and returns how many pixels it changed (the size stays). */
    private fun applyTool(menuId: Int, act: () -> Unit): Int {
        val before = a.getMainBit()
        click(menuId)
        act()
        keep()
        // Only the width is checked, because these tools keep the size.
        assertEquals(before.width, a.getMainBit().width)
        return changedPixels(before, a.getMainBit())
    }

    /**
     * The first row of the recycler on tool page [page] of mFragment, such as the first sticker or
     * frame.
     */
    private fun firstItem(page: Int): View =
        a.mFragment[page].view!!.findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(0)!!.itemView

    private fun saved(): Bitmap {
        // Pressed in the menu, keep_image saves the picture instead of applying a tool.
        click(R.id.keep_image)
        settle { a.isFinishing }
        assertTrue(a.isFinishing)
        // The last broadcast must be the scan request for the output file.
        val scan = shadowOf(app).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(Uri.fromFile(output), scan.data)
        return output.inputStream().buffered().use { BitmapFactory.decodeStream(it) }
    }

    @Test
    fun rotateAndCropChangeTheSizeWithUndoAndRedo() {
        click(R.id.btn_crop)
        click(R.id.rotate_btn)
        click(R.id.rotate_90)
        keep()
        // A 90-degree turn swaps 200x100 to 100x200.
        assertEquals(100, a.getMainBit().width); assertEquals(200, a.getMainBit().height)
        click(R.id.btn_crop)
        click(R.id.sixteen_nine)
        keep()
        // The crop must give 16:9 to within 0.05.
        assertEquals(16.0 / 9, a.getMainBit().width.toDouble() / a.getMainBit().height, 0.05)
        // The first undo returns to the turned 100x200 picture and the second to the 200x100
        // original; redo reapplies only the turn, which is what gets saved.
        click(R.id.undo_btn)
        assertEquals(200, a.getMainBit().height)
        click(R.id.undo_btn)
        assertEquals(200, a.getMainBit().width)
        click(R.id.redo_btn)
        assertEquals(200, a.getMainBit().height)
        val out = saved()
        assertEquals(100, out.width); assertEquals(200, out.height)
    }

    @Test
    fun cropOpenedAgainAfterLeavingRotateCrops() {
        click(R.id.btn_crop)
        click(R.id.rotate_btn)
        // center leaves the tool without applying it, and the main image view must be visible
        // again.
        click(R.id.center)                                  // leaves rotate without applying it
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.image_view_touch).visibility)
        click(R.id.btn_crop)
        // Page 1 is the crop page, and its crop layout must show when crop is opened again.
        assertEquals(View.VISIBLE, a.mFragment[1].view!!.findViewById<View>(R.id.crop_layout).visibility)
        click(R.id.sixteen_nine)
        keep()
        assertEquals(16.0 / 9, a.getMainBit().width.toDouble() / a.getMainBit().height, 0.05)
    }

    @Test
    fun theArrowColoursOpenAgainAfterBackAndTheColourBlockFills() {
        click(R.id.arrow)
        val arrow = a.mFragment[6].view!!
        // The colours are opened, closed with back, then opened again; the second time both colour
        // views must be visible.
        arrow.findViewById<View>(R.id.color_btn).performClick()
        arrow.findViewById<View>(R.id.button_back).performClick()
        arrow.findViewById<View>(R.id.color_btn).performClick()
        assertEquals(View.VISIBLE, arrow.findViewById<View>(R.id.color_layout).visibility)
        assertEquals(View.VISIBLE, arrow.findViewById<View>(R.id.color_list).visibility)
        click(R.id.center)

        // 色块: a filled rectangle over the middle of the picture
        click(R.id.wireframe)
        val wireframe = a.mFragment[7].view!!
        // Picks the filled-rectangle style on the wireframe page before drawing on the arrow view.
        wireframe.findViewById<View>(R.id.style_btn).performClick()
        wireframe.findViewById<View>(R.id.wireframe_style_rectangular_color).performClick()
        val v = a.findViewById<View>(R.id.arrow_image_view)
        val r = a.findViewById<ImageViewTouch>(R.id.image_view_touch).bitmapRect
        val t = SystemClock.uptimeMillis()
        // Only DOWN and UP are sent, so the block spans the middle half of the image.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.left + r.width() / 4, r.top + r.height() / 4, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, r.right - r.width() / 4, r.bottom - r.height() / 4, 0))
        settle()
        keep()
        // The centre (100,50) lies inside the block and must be pure red.
        assertEquals(Color.RED, a.getMainBit().getPixel(100, 50))
    }

    @Test
    fun eachToolChangesThePicture() {
        // Text with spaces around it must still draw.
        assertTrue(applyTool(R.id.add_text) { a.findViewById<EditText>(R.id.edit_text).setText("  Hi  ") } > 0)
        assertTrue(applyTool(R.id.mosaic) { drag(R.id.mosaic_image_view) } > 0)
        assertTrue(applyTool(R.id.sticker) { firstItem(4).performClick() } > 0)
        assertTrue(applyTool(R.id.watermark) { firstItem(5).performClick() } > 0)
        assertTrue(applyTool(R.id.arrow) { drag(R.id.arrow_image_view) } > 0)
        assertTrue(applyTool(R.id.wireframe) { click(R.id.wireframe_style_round); drag(R.id.arrow_image_view) } > 0)
        val beforeFrame = a.getMainBit()
        // The frame must change the corner (1,1) and leave the centre (100,50) as it was.
        assertTrue(applyTool(R.id.frame) { firstItem(9).performClick() } > 0)
        assertNotEquals(beforeFrame.getPixel(1, 1), a.getMainBit().getPixel(1, 1)) // the frame's border
        assertEquals(beforeFrame.getPixel(100, 50), a.getMainBit().getPixel(100, 50)) // its open middle
        val beforePaint = a.getMainBit()
        assertTrue(applyTool(R.id.paint) { drag(R.id.paint_image_view) } > 0)
        // The paint stroke must cross the centre in red.
        assertEquals(Color.RED, a.getMainBit().getPixel(100, 50))
        click(R.id.undo_btn)
        // Undo must bring back the very same bitmap object.
        assertSame(beforePaint, a.getMainBit())
        click(R.id.redo_btn)
        // The saved file is the JPEG that its name asks for, so the red centre is compared with a
        // tolerance of 8.
        assertTrue(close(Color.RED, saved().getPixel(100, 50), 8))
    }

    @Test
    fun eraserAndCancelledToolsLeaveThePicture() {
        val original = a.getMainBit()
        click(R.id.paint)
        click(R.id.fine)
        drag(R.id.paint_image_view)
        click(R.id.eraser_btn); click(R.id.coarse)
        // A coarse eraser stroke on the same path removes the fine stroke completely, so applying
        // paint changes no pixel.
        drag(R.id.paint_image_view) // erases the stroke
        keep()
        assertEquals(0, changedPixels(original, a.getMainBit()))
        val kept = a.getMainBit()
        // Sticker, paint and label are each left with center, label after a keep_image that has
        // nothing to apply; none of them may replace the main bitmap.
        click(R.id.sticker); firstItem(4).performClick(); click(R.id.center)
        click(R.id.paint); drag(R.id.paint_image_view); click(R.id.center)
        click(R.id.label); click(R.id.keep_image); click(R.id.center) // label: nothing to apply
        assertEquals(0, a.mode)
        assertSame(kept, a.getMainBit())
        // The saved picture must match the original to within the JPEG tolerance.
        assertEquals(0, changedPixels(original, saved(), 8))
    }
}
