/*
 * Opens MoreActivity and drives its three RecyclerView grids. It counts their tiles and reads each
 * tile's edit badge. It taps tiles of the main grid: the fifth tile toggles edit mode on and off,
 * and the first keeps its label.
 */
package com.velterio.design.activity

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.velterio.design.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 16: the more-tools grids and their edit mode. */
@RunWith(RobolectricTestRunner::class)
class MoreToolsJobTest {

    @Test
    fun gridsShowAndEditModeToggles() {
        val a = Robolectric.buildActivity(MoreActivity::class.java).setup().get()
        fun grid(id: Int) = a.findViewById<RecyclerView>(id)
        fun tile(id: Int, i: Int) = grid(id).findViewHolderForAdapterPosition(i)!!.itemView
        // Collects every tile's edit-badge visibility into a set, so a single element means all
        // tiles agree, e.g. setOf(View.GONE) when no badge shows.
        fun badges(id: Int) = (0 until grid(id).adapter!!.itemCount).map { tile(id, it).findViewById<View>(R.id.edit).visibility }.toSet()
        // Idling first lets the grids bind their view holders; tile() uses !! and would throw on
        // an unbound position.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(5, 13, 3), listOf(R.id.main_recycle, R.id.more_recycle, R.id.joint_recycle).map { grid(it).adapter!!.itemCount })
        assertEquals(setOf(View.GONE), badges(R.id.more_recycle))

        tile(R.id.main_recycle, 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("新建画布", tile(R.id.main_recycle, 0).findViewById<TextView>(R.id.text).text.toString())

        // Position 4 is the last of the main grid's five tiles; each click switches its label
        // between 完成 and 编辑 and shows or hides the other grids' badges.
        tile(R.id.main_recycle, 4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("完成", tile(R.id.main_recycle, 4).findViewById<TextView>(R.id.text).text.toString())
        assertEquals(setOf(View.VISIBLE), badges(R.id.more_recycle))
        assertEquals(setOf(View.VISIBLE), badges(R.id.joint_recycle))

        tile(R.id.main_recycle, 4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("编辑", tile(R.id.main_recycle, 4).findViewById<TextView>(R.id.text).text.toString())
        assertEquals(setOf(View.GONE), badges(R.id.joint_recycle))
    }
}
