/*
 * Checks the template tab against HomeServer's data. Each test builds MainActivity, clicks
 * tv_template and idles the main looper, then polls with waitFor until the category, sub-tag and
 * content lists have loaded. One test adds 20 templates with server.with before the activity
 * starts and records the adapter's change notifications across a pull-up. Another hosts
 * TemplateFragment alone in a bare AppCompatActivity, then detaches and reattaches it to check
 * that the pager's pages come back.
 */
package com.velterio.design.activity.fragment.template

import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.velterio.design.HomeTesting.changesOf
import com.velterio.design.HomeTesting.moreTemplates
import com.velterio.design.HomeTesting.pullUp
import com.velterio.design.HomeTesting.item
import com.velterio.design.HomeTesting.texts
import com.velterio.design.HomeTesting.waitFor
import com.velterio.design.R
import com.velterio.design.activity.MainActivity
import com.velterio.design.activity.fragment.TemplateFragment
import com.velterio.design.HomeServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 7: the template tab lists categories, a category's sub-tags behind the code's own "热门", and their templates. */
@RunWith(RobolectricTestRunner::class)
class CategoryBrowserJobTest {
    @get:Rule
    val server = HomeServer()

    @Test
    fun aCategoryShowsHotFirstThenItsSubTagsAndTheirTemplates() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_template).performClick()
        shadowOf(main.mainLooper).idle()
        val categories = main.findViewById<RecyclerView>(R.id.category_recycle)
        val templates = main.findViewById<RecyclerView>(R.id.content_recycle)
        // Before any category is chosen, the default data gives 3 categories and 4 templates.
        waitFor("the categories and all templates") { categories.adapter!!.itemCount == 3 && templates.adapter!!.itemCount == 4 }
        assertEquals(listOf("节日", "招聘", "营销"), texts(categories))

        // Index 2 is the third category, and its title view is the part that takes the click.
        item(categories, 2).findViewById<View>(R.id.title).performClick()      // 营销
        val tags = main.findViewById<RecyclerView>(R.id.id_recyclerview_template)
        waitFor("its sub-tags and templates") { tags.adapter!!.itemCount == 2 && templates.adapter!!.itemCount == 1 }
        // The app puts its own 热门 ahead of the category's sub-tag, which is why the tag list has 2
        // rows.
        assertEquals(listOf("热门", "促销"), texts(tags))
    }

    @Test
    fun scrollingOnAddsTheNextPageAsNewRows() {
        // The extra templates are added before the activity is built, so the first page request
        // already sees them and returns a full page of 20.
        server.with { moreTemplates(it, 20) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_template).performClick()
        shadowOf(main.mainLooper).idle()
        val templates = main.findViewById<RecyclerView>(R.id.content_recycle)
        waitFor("the first page") { templates.adapter!!.itemCount == 20 }
        // Recording starts only after the first page, so the list holds just the changes made by
        // the pull-up.
        val told = changesOf(templates.adapter!!)

        pullUp(main.findViewById(R.id.refresh_layout))
        waitFor("the second page") { templates.adapter!!.itemCount == 24 }
        // One insertion of 4 rows at position 20 is expected rather than a full refresh, and 20 +
        // 4 gives the 24 rows awaited above.
        assertEquals("the list is told of the four new rows alone", listOf("inserted 20+4"), told)
    }

    @Test
    fun theTabbedTemplatePagesShowAgainWhenTheirViewComesBack() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tabs = TemplateFragment()
        // commitNow runs the transaction at once, so the fragment's view exists for the assertion
        // below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tabs).commitNow()
        shadowOf(host.mainLooper).idle()
        assertTrue(tabs.view!!.findViewById<ViewPager>(R.id.viewpager).childCount > 0)
        // Detaching destroys the fragment's view but keeps the fragment, and attaching builds a
        // new view, so the pager is looked up again afterwards.
        host.supportFragmentManager.beginTransaction().detach(tabs).commitNow()
        host.supportFragmentManager.beginTransaction().attach(tabs).commitNow()
        shadowOf(host.mainLooper).idle()
        val pager = tabs.view!!.findViewById<ViewPager>(R.id.viewpager)
        assertTrue("the 推荐 page is in the new pager", pager.childCount > 0)
    }
}
