/*
 * Exercises the my-designs and placeholder pages of the mine tab. setUp gives each test a fresh
 * app and a logged-in account on ServerRule's server, and designs are saved through the app's API
 * with saveDesign. Pages are found by fragment type in MineFragment's child fragment manager, and
 * lists are laid out and tapped. The activities the app starts are rebuilt with startedActivity,
 * so their buttons and popups can be clicked. Toast waits and waitUntil polls follow the
 * asynchronous requests.
 */
package com.velterio.design.activity.fragment.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.design.HomeTesting.grantPermissions
import com.velterio.design.R
import com.velterio.design.activity.MainActivity
import com.velterio.design.activity.PersonPlottingActivity
import com.velterio.design.activity.fragment.MineFragment
import com.velterio.design.testing.AccountSupport.click
import com.velterio.design.testing.AccountSupport.freshApp
import com.velterio.design.testing.AccountSupport.inWindows
import com.velterio.design.testing.AccountSupport.logIn
import com.velterio.design.testing.AccountSupport.saveDesign
import com.velterio.design.testing.AccountSupport.startedActivity
import com.velterio.design.testing.AccountSupport.waitForToast
import com.velterio.design.testing.AccountSupport.waitUntil
import com.velterio.design.testing.ServerRule
import com.velterio.imageeditlibrary.activity.TemplateEditActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/** Job 23: my designs, listed page by page; the tapped one opens to be edited, downloaded, shared or deleted.
 *  Job 25: the placeholder pages. */
@RunWith(RobolectricTestRunner::class)
class MyDesignsJobTest {
    @get:Rule
    val server = ServerRule()

    @Before
    fun setUp() {
        freshApp()
        grantPermissions()
        // Logging in here means every test, including the empty-page one, runs as a user who has
        // no designs yet.
        logIn(server)
    }

    private fun mineTab(): MineFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main.findViewById(R.id.tv_my))
        return main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
    }

    /**
     * T is unbounded, so the cast to the support Fragment is needed to reach view; view!! fails if
     * the page has no view yet.
     */
    private inline fun <reified T> MineFragment.page(): View =
            childFragmentManager.fragments.filterIsInstance<T>().single().let { (it as android.support.v4.app.Fragment).view!! }

    private fun View.list() = findViewById<RecyclerView>(R.id.recyclerview)

    private fun RecyclerView.tap(position: Int) {
        // This uses the same fixed 900x1600 layout as the collection test; without it
        // findViewHolderForAdapterPosition returns null and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 900, 1600)
        click(findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun tappedDesignOpensAndIsDownloadedSharedEditedAndDeleted() {
        saveDesign("files/t1.png")
        // Only the second design's id is kept, because position 1 is expected to open it, as the
        // editor check below confirms.
        val second = saveDesign("files/t2.png")
        saveDesign("files/t3.png")
        val mine = mineTab()
        val list = mine.page<PersonPlottingFragment>().list()
        waitUntil("my designs") { list.adapter!!.itemCount == 3 }

        list.tap(1)
        val viewer = startedActivity(PersonPlottingActivity::class.java).get()
        // The tv_page label counts from one, so position 1 of 3 designs shows "2/3".
        assertEquals("2/3", viewer.findViewById<TextView>(R.id.tv_page).text.toString())
        click(viewer.findViewById(R.id.iv_share))
        // tv_down sits in a popup window rather than the viewer's view tree, so it is looked up
        // with inWindows.
        click(inWindows(R.id.tv_down))
        waitForToast("下载成功")
        click(viewer.findViewById(R.id.iv_share))
        click(inWindows(R.id.tv_friend))
        // No WeChat client is installed in the Robolectric sandbox, so sharing to a friend ends
        // with this toast.
        waitForToast("您还未安装微信客户端")

        click(viewer.findViewById(R.id.iv_edit))
        // The viewer finishes itself when it opens the editor, so the editor intent is read only
        // after that.
        waitUntil("the editor opens") { viewer.isFinishing }
        val editor = startedActivity(TemplateEditActivity::class.java).intent
        // The editor receives the design as TEMPLATE_DETAIL carrying the second design's id, with
        // TEMPLATE_EDIT set to true.
        assertEquals(second, (editor.getSerializableExtra("TEMPLATE_DETAIL") as TemplateDetailBean).id)
        assertTrue(editor.getBooleanExtra("TEMPLATE_EDIT", false))

        // Nothing has been deleted yet, so position 1 of the same list still holds the second
        // design.
        list.tap(1)
        val again = startedActivity(PersonPlottingActivity::class.java).get()
        click(again.findViewById(R.id.iv_del))
        waitForToast("删除成功")
        assertTrue(again.isFinishing)
        // Deleting one of three designs leaves 2 rows, and the tab 0 counter must follow to "2".
        waitUntil("list and counter follow") { list.adapter!!.itemCount == 2 && mine.viewpagertab.getTabAt(0).findViewById<TextView>(R.id.num).text == "2" }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)              // the start mode, whose decoder reads files by reflection
    fun aGifDesignIsSharedToAFriend() {
        // a one-pixel GIF uploaded to OSS, as the editor uploads a GIF design
        val token = DesignApi.NetApi.Factory.getApi().getAliOssTokenCall().execute().body()!!.data.securityToken
        // The GIF is PUT straight to the test server with the security token from the app's own
        // OSS token call, under the path that saveDesign records next.
        val put = URL(server.url() + "/202612/design.gif").openConnection() as HttpURLConnection
        put.requestMethod = "PUT"
        put.doOutput = true
        put.setRequestProperty("x-oss-security-token", token)
        // use closes the output stream before responseCode sends the request and reads the
        // server's reply.
        put.outputStream.use { it.write(Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7")) }
        assertEquals(200, put.responseCode)
        // The thumbnail is the uploaded file's path, so the viewer works on the GIF the server
        // holds.
        saveDesign("202612/design.gif")
        val list = mineTab().page<PersonPlottingFragment>().list()
        waitUntil("my design") { list.adapter!!.itemCount == 1 }

        list.tap(0)
        val viewer = startedActivity(PersonPlottingActivity::class.java).get()
        click(viewer.findViewById(R.id.iv_share))
        click(inWindows(R.id.tv_friend))
        // Sharing a GIF design ends at the same missing-WeChat toast as sharing a PNG design.
        waitForToast("您还未安装微信客户端")
    }

    @Test
    fun noDesignsShowTheEmptyPage() {
        val page = mineTab().page<PersonPlottingFragment>()
        // The empty page is polled for because it appears only after the request for the user's
        // designs returns empty.
        waitUntil("empty page") { page.findViewById<View>(R.id.black_page).visibility == View.VISIBLE }
        assertEquals(0, page.list().adapter!!.itemCount)
    }

    @Test
    fun activityAndTemplatePagesShowThePlaceholder() {
        val mine = mineTab()
        // pages.first() throws if no PersonTemplateFragment exists once the pager has been moved
        // to page 2.
        mine.vp_course.currentItem = 2
        val pages = mine.childFragmentManager.fragments.filterIsInstance<PersonTemplateFragment>()
        assertEquals("非常抱歉，工程师正在建设中~", pages.first().view!!.findViewById<TextView>(R.id.tv_empty).text.toString())
    }
}
