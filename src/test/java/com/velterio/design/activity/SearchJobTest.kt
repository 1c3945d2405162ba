/*
 * Signs an account in, opens SearchTemplateActivity, waits for the hot tags and searches four
 * words. The started intent carries the words as a list, and the results screen shows its empty
 * page. Reopening the search screen shows the history, newest first. The test then deletes one
 * entry by its button and the rest through the last row.
 */
package com.velterio.design.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.velterio.design.HomeTesting.item
import com.velterio.design.HomeTesting.login
import com.velterio.design.HomeTesting.nextStarted
import com.velterio.design.HomeTesting.start
import com.velterio.design.HomeTesting.texts
import com.velterio.design.HomeTesting.waitFor
import com.velterio.design.R
import com.velterio.design.HomeServer
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 5: hot tags and the user's history; a search opens the list with its words; history entries go one or all. */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    @get:Rule
    val server = HomeServer()

    /**
     * Each call builds a new activity, so the second open reloads the history the first search
     * saved.
     */
    private fun open() = Robolectric.buildActivity(SearchTemplateActivity::class.java).setup().get()

    @Test
    fun searchKeepsHistoryThatCanBeDeletedOneByOneOrAll() {
        login(server.server())
        val search = open()
        val tags = search.findViewById<TagFlowLayout>(R.id.id_flowlayout)
        waitFor("the hot tags") { tags.childCount == 4 }

        val words = search.findViewById<EditText>(R.id.search_ed)
        // The double space between 招聘 and 促销 still yields exactly four words in the extra, so
        // empty pieces are dropped.
        words.setText("春节 招聘  促销 中秋")
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = nextStarted(search)
        assertEquals(listOf("春节", "招聘", "促销", "中秋"), results.getStringArrayListExtra("SEARCH_WORD"))
        val list = start<TemplateAllActivity>(results).findViewById<View>(R.id.black_page)
        waitFor("no template has all four words") { list.visibility == View.VISIBLE }

        // newest first, two shown and the "全部历史记录" row
        val history = open().findViewById<RecyclerView>(R.id.recyclerview)
        // Four history words plus the all-history row make five adapter items, but texts() lists
        // only shown views, so just two entries appear.
        waitFor("the history") { history.adapter!!.itemCount == 5 }
        assertEquals(listOf("中秋", "促销", "全部历史记录"), texts(history))

        // deleting a shown entry brings the next hidden one up
        item(history, 0).findViewById<View>(R.id.delete_btn).performClick()
        waitFor("one entry deleted") { history.adapter!!.itemCount == 4 }
        assertEquals(listOf("促销", "招聘", "全部历史记录"), texts(history))

        item(history, 2).findViewById<View>(R.id.rl_all_history).performClick()
        waitFor("the whole history") { texts(history).last() == "清除全部历史记录" }
        // Once the whole history is expanded, the rl_all_history row of the last item clears
        // everything.
        item(history, history.adapter!!.itemCount - 1).findViewById<View>(R.id.rl_all_history).performClick()
        waitFor("an empty history") { history.adapter!!.itemCount == 0 }
    }
}
