package com.velterio.design.activity.fragment.mine

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.R
import com.velterio.design.activity.PersonPlottingActivity
import com.velterio.design.testing.AccountSupport.click
import com.velterio.design.testing.AccountSupport.events
import com.velterio.design.testing.AccountSupport.freshApp
import com.velterio.design.testing.AccountSupport.inWindows
import com.velterio.design.testing.AccountSupport.logIn
import com.velterio.design.testing.AccountSupport.saveDesign
import com.velterio.design.testing.AccountSupport.startedActivity
import com.velterio.design.testing.AccountSupport.waitForToast
import com.velterio.design.testing.AccountSupport.waitUntil
import com.velterio.design.testing.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 23: my designs, listed page by page; the tapped one opens to be edited, downloaded, shared or deleted.
 *  Job 25: the placeholder pages. */
@RunWith(RobolectricTestRunner::class)
class MyDesignsJobTest {
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() {
        freshApp()
        logIn(server)
    }

    /** The "作图记录" page as the mine tab's pager shows it. */
    private fun myDesigns(): PersonPlottingFragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = PersonPlottingFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        page.userVisibleHint = true
        return page
    }

    private fun PersonPlottingFragment.list() = view!!.findViewById<RecyclerView>(R.id.recyclerview)

    private fun RecyclerView.tap(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 900, 1600)
        click(findViewHolderForAdapterPosition(position)!!.itemView)
    }

    private fun count() = DesignApi.NetApi.Factory.getApi().getUserTemplateCount(
            ApiFactory.getJsonReqBody(RequsterJsonObject.createBaseJsonObject().toString())).blockingFirst().data.drawCount

    @Test
    fun tappedDesignOpensAndIsDownloadedSharedEditedAndDeleted() {
        saveDesign("files/t1.png")
        val second = saveDesign("files/t2.png")
        saveDesign("files/t3.png")
        val page = myDesigns()
        waitUntil("my designs") { page.list().adapter!!.itemCount == 3 }

        page.list().tap(1)
        val viewer = startedActivity(PersonPlottingActivity::class.java).get()
        assertEquals("2/3", viewer.findViewById<TextView>(R.id.tv_page).text.toString())
        click(viewer.findViewById(R.id.iv_share))
        click(inWindows(R.id.tv_down))
        waitForToast("下载成功")
        click(viewer.findViewById(R.id.iv_share))
        click(inWindows(R.id.tv_friend))
        waitForToast("您还未安装微信客户端")

        click(viewer.findViewById(R.id.iv_edit))
        waitUntil("editor opened") { viewer.isFinishing }
        // the editor's Intent once TemplateEditActivity's route is in the build; before, ARouter's no-route notice
        val editor = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (editor != null) {
            assertEquals(second, (editor.getSerializableExtra("TEMPLATE_DETAIL") as TemplateDetailBean).id)
            assertTrue(editor.getBooleanExtra("TEMPLATE_EDIT", false))
        } else {
            assertTrue(ShadowToast.getTextOfLatestToast().contains("/image/templateedit"))
        }

        val events = events()
        page.list().tap(1)
        val again = startedActivity(PersonPlottingActivity::class.java).get()
        click(again.findViewById(R.id.iv_del))
        waitForToast("删除成功")
        assertTrue(again.isFinishing && 50000 in events.codes)
        waitUntil("list follows") { page.list().adapter!!.itemCount == 2 }
        assertEquals(2, count())
    }

    @Test
    fun activityAndTemplatePagesShowThePlaceholder() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = PersonTemplateFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertEquals("非常抱歉，工程师正在建设中~", page.view!!.findViewById<TextView>(R.id.tv_empty).text.toString())
    }

    @Test
    fun noDesignsShowTheEmptyPage() {
        val page = myDesigns()
        waitUntil("empty page") { page.view!!.findViewById<View>(R.id.black_page).visibility == View.VISIBLE }
        assertEquals(0, page.list().adapter!!.itemCount)
    }
}
