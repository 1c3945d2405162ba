/*
 * Lays VEditText out in a 1000 by 800 FrameLayout, with wrap-content width and match-parent
 * height. It then checks that the view takes the parent's full height. It also checks that its
 * width, read through getmViewWidth, equals one glyph's advance, so all four characters sit in a
 * single column.
 */
package com.velterio.commonlibrary.view.edit_view

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The vertical text view declared in a layout with a match-parent height, as a layout file would declare it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VEditTextLayoutTest {
    @Test
    fun aMatchParentHeightHoldsTheTextInOneColumn() {
        val app = RuntimeEnvironment.getApplication()
        val text = VEditText(app).apply { textSize = 20f; setText("春节快乐") }
        val parent = FrameLayout(app).apply { addView(text, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        // Both specs are EXACTLY, so the child's MATCH_PARENT height resolves to 800 before layout
        // runs.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 1000, 800)
        assertEquals(800, text.height)
        assertEquals(text.paint.measureText("测").toInt(), text.getmViewWidth())   // four characters, one column
    }
}
