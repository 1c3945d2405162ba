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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 9: the template editor builds the canvas (scale, background, image and text layers), previews it, closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TemplateEditJobTest {
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() {
        initRouter()
        installFonts("NotoMono", "DejaVuSansMonoOblique")
    }

    @After
    fun tearDown() = Glide.tearDown()

    @Test
    fun theEditorBuildsTheTemplatePreviewsItAndChangeTemplateCloses() {
        val editor = open(detail(1))                       // 900 x 1600, #F25C54, 2 image and 2 text layers
        val scale = editor.mTemplateScale
        val canvas = editor.findViewById<RelativeLayout>(R.id.addview_layout)
        assertEquals((900 * scale).toInt(), canvas.layoutParams.width)
        assertEquals((1600 * scale).toInt(), canvas.layoutParams.height)
        val background = (editor.findViewById<ImageView>(R.id.template_img).drawable as BitmapDrawable).bitmap
        assertEquals(Color.parseColor("#F25C54"), background.getPixel(10, 10))

        val photo = editor.findViewById<View>(102)
        assertEquals((250 * scale).toInt(), (photo.layoutParams as RelativeLayout.LayoutParams).leftMargin)
        val text = editor.findViewById<HEditText>(103)
        assertEquals("新年快乐", text.text.toString())
        assertNotEquals(Typeface.DEFAULT, text.typeface)
        // the editable texts are marked (a frame and a tappable cover), then the mark goes
        assertTrue(editor.findViewById<View>(103 + editor.EditClickIdStart).isClickable)
        waitFor("the end of the mark") { editor.findViewById<View>(103 + editor.EditBgIdStart).visibility == View.INVISIBLE }

        editor.findViewById<View>(R.id.template_full).performClick()
        waitFor("the preview") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
        val preview = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.contentView
                .findViewById<ImageView>(R.id.template_preview_img).drawable as BitmapDrawable
        assertEquals(canvas.width, preview.bitmap.width)

        editor.findViewById<View>(R.id.change_template).performClick()
        assertTrue(editor.isFinishing)
    }
}
