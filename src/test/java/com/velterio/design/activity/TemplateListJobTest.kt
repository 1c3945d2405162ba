/*
 * Starts TemplateAllActivity through its static starters from a plain host activity, either with a
 * topic id and title or with a keyword list. Each test waits on the list adapter's count as
 * results arrive. The tests cover the new and hot sorts, filtering through the popup the screen
 * button opens, reset, removing a keyword and paging by a pull-up. The last test checks that a
 * sort still updates after a page load failed. The paging tests first move the app to a second
 * server whose data holds 21 extra recruiting templates.
 */
package com.velterio.design.activity

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.velterio.design.HomeTesting.changesOf
import com.velterio.design.HomeTesting.moreTemplates
import com.velterio.design.HomeTesting.pullUp
import com.velterio.design.HomeTesting.item
import com.velterio.design.HomeTesting.popup
import com.velterio.design.HomeTesting.start
import com.velterio.design.HomeTesting.waitFor
import com.velterio.design.R
import com.velterio.design.HomeServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 6: TemplateAllActivity lists a topic's or a search's templates, sorts them, filters them through ScreenPopup and pages. */
@RunWith(RobolectricTestRunner::class)
class TemplateListJobTest {
    @get:Rule
    val server = HomeServer()
    /**
     * A bare Activity is enough to call the starters; its shadow records the intent they start,
     * which start() then runs.
     */
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Reads whether the row at the given position shows its VIP mark, which tells template 2 apart
     * without reading ids.
     */
    private fun vipAt(list: RecyclerView, position: Int) = item(list, position).findViewById<View>(R.id.vip).visibility == View.VISIBLE

    @Test
    fun aTopicListSortsNewOrHotAndFiltersFreeAndYellow() {
        TemplateAllActivity.startTemplateAllActivity(host, 1, "新品推荐")
        val activity = start<TemplateAllActivity>(shadowOf(host).nextStartedActivity)
        val list = activity.findViewById<RecyclerView>(R.id.content_recycle)
        // topic 1: templates 2 (VIP, newest), 1 and 4 (most used: 1)
        waitFor("the newest first") { list.adapter!!.itemCount == 3 && vipAt(list, 0) }
        activity.findViewById<View>(R.id.hot_btn).performClick()
        // After the hot sort the VIP template moves from first to second place, so position 0
        // holds another template.
        waitFor("the most used first") { !vipAt(list, 0) && vipAt(list, 1) }

        activity.findViewById<View>(R.id.screen_tv).performClick()
        val filters = popup()!!.contentView
        item(filters.findViewById(R.id.play_type), 1).performClick()        // 免费
        filters.findViewById<View>(R.id.color_FFE133).performClick()        // #F4C542 is nearest to it
        filters.findViewById<View>(R.id.submit_btn).performClick()
        // Only one of the topic's three templates is both free and yellow, and the screen button's
        // label then marks a filter as active.
        waitFor("the free yellow template") { list.adapter!!.itemCount == 1 }
        assertEquals("已筛选", activity.findViewById<TextView>(R.id.screen_tv).text.toString())
    }

    @Test
    fun aResetScreenSendsNoFilter() {
        TemplateAllActivity.startTemplateAllActivity(host, 1, "新品推荐")
        val activity = start<TemplateAllActivity>(shadowOf(host).nextStartedActivity)
        val list = activity.findViewById<RecyclerView>(R.id.content_recycle)
        waitFor("the topic") { list.adapter!!.itemCount == 3 }
        activity.findViewById<View>(R.id.screen_tv).performClick()
        item(popup()!!.contentView.findViewById(R.id.qr_code_recycle), 0).performClick()        // 有
        popup()!!.contentView.findViewById<View>(R.id.submit_btn).performClick()
        waitFor("the template with a QR code") { list.adapter!!.itemCount == 1 }

        activity.findViewById<View>(R.id.screen_tv).performClick()
        // clean_btn resets the choices, so the following submit sends no filter, all three
        // templates return and the label reads 筛选 again.
        popup()!!.contentView.findViewById<View>(R.id.clean_btn).performClick()
        popup()!!.contentView.findViewById<View>(R.id.submit_btn).performClick()
        waitFor("the whole topic again") { list.adapter!!.itemCount == 3 }
        assertEquals("筛选", activity.findViewById<TextView>(R.id.screen_tv).text.toString())
    }

    @Test
    fun closingAKeywordListsTheRestOnce() {
        TemplateAllActivity.startTemplateAllActivity(host, arrayListOf("节日", "春节"))
        val activity = start<TemplateAllActivity>(shadowOf(host).nextStartedActivity)
        val list = activity.findViewById<RecyclerView>(R.id.content_recycle)
        waitFor("the spring festival template") { list.adapter!!.itemCount == 1 }
        // Closing the second keyword leaves only 节日, which two templates match instead of one.
        item(activity.findViewById(R.id.rlv_key), 1).findViewById<View>(R.id.iv_close).performClick()
        waitFor("the two festival templates") { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun scrollingOnLoadsTheSecondPage() {
        server.with { moreTemplates(it, 21) }
        TemplateAllActivity.startTemplateAllActivity(host, arrayListOf("招聘"))
        val activity = start<TemplateAllActivity>(shadowOf(host).nextStartedActivity)
        val list = activity.findViewById<RecyclerView>(R.id.content_recycle)
        // The recruiting template plus its 21 copies make 22 matches: a first page of 20, then 2
        // more.
        waitFor("the first page") { list.adapter!!.itemCount == 20 }
        val told = changesOf(list.adapter!!)

        pullUp(activity.findViewById(R.id.refresh_layout))
        waitFor("the second page") { list.adapter!!.itemCount == 22 }
        // Appending must notify only the range from position 20 with count 2, not a full
        // onChanged.
        assertEquals("the list is told of the two new rows alone", listOf("inserted 20+2"), told)
    }

    @Test
    fun aNextPageThatFailedLeavesTheNextSortShown() {
        val other = server.with { moreTemplates(it, 21) }
        TemplateAllActivity.startTemplateAllActivity(host, arrayListOf("招聘"))
        val activity = start<TemplateAllActivity>(shadowOf(host).nextStartedActivity)
        val list = activity.findViewById<RecyclerView>(R.id.content_recycle)
        waitFor("the first page") { list.adapter!!.itemCount == 20 }

        // Requests read design.server when they are made, so changing it here makes the next-page
        // load fail.
        System.setProperty("design.server", "http://127.0.0.1:1")        // the network is gone
        pullUp(activity.findViewById(R.id.refresh_layout))
        waitFor("the failed page") { !ShadowDialog.getLatestDialog().isShowing }

        System.setProperty("design.server", other.url())                 // and back
        // A full onChanged after the hot sort shows the failed page did not leave the list stuck;
        // other notifications are ignored.
        var told = false
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { told = true }
        })
        activity.findViewById<View>(R.id.hot_btn).performClick()
        waitFor("the list told of the most used") { told }
    }
}
