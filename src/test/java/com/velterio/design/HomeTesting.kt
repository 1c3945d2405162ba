package com.velterio.design

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velterio.dataservicelibrary.bean.SessionBean
import com.velterio.dataservicelibrary.util.DesignCache
import com.google.gson.JsonParser
import com.bumptech.glide.Glide
import com.velterio.design.testing.ServerRule
import com.velterio.stubserver.DesignServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Test helpers of the home part: run the main looper until the app's requests are answered, read screens. */
object HomeTesting {
    /** Idles the main looper (the app's Rx results arrive there) until [done] holds, for at most 10 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (done()) return
            Thread.sleep(20)
        }
        fail("waited in vain for $what")
    }

    /** Starts the activity an intent names, as the system would, through to resumed and visible. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(intent: Intent): T =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: throw AssertionError("nothing started")

    /** The texts of the shown TextViews under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Grants what HomePageFragment asks for before it loads the feed. */
    fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Logs a new account in, as the login screens would: its session is saved in DesignCache. */
    fun login(server: DesignServer, phone: String = "13800000009"): SessionBean =
            Gson().fromJson(server.openSession(server.createAccount(phone, "secret1")), SessionBean::class.java)
                    .also { DesignCache.saveSession(it) }

    /** The item view at [position] of a list, after a layout pass. */
    fun item(list: RecyclerView, position: Int): View {
        waitFor("item $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Pulls [refresh] up as a finger does at the end of a list, to load the next page. */
    fun pullUp(refresh: View) {
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)) {
            refresh.onTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        }
    }

    /** What [adapter] is told of its rows from now on: "all changed", "changed start+count", "inserted start+count". */
    fun changesOf(adapter: RecyclerView.Adapter<*>): List<String> = ArrayList<String>().also { told ->
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { told.add("all changed") }
            override fun onItemRangeChanged(start: Int, count: Int) { told.add("changed $start+$count") }
            override fun onItemRangeInserted(start: Int, count: Int) { told.add("inserted $start+$count") }
        })
    }

    /** Adds [count] copies of the stand-in's recruiting template (ids from 100) to its data, for a second page. */
    fun moreTemplates(data: JsonObject, count: Int) {
        val templates = data.getAsJsonArray("templates")
        val recruit = templates[2].asJsonObject
        for (id in 100 until 100 + count) templates.add(recruit.deepCopy().apply { addProperty("Id", id) })
    }

    fun popup(): PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }

    /** Prints a screen's visible texts and, under native graphics, saves what it draws as target/screens/<name>.png. */
    fun show(name: String, root: View) {
        println("== $name: " + texts(root).joinToString(" | "))
        if (root.width == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File(System.getProperty("design.basedir", "."), "target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

}

/**
 * The server stand-in of [ServerRule] for the home part's tests, with no session or start image left from an
 * earlier test; [with] moves the app to a second stand-in whose data an edit of data.json changed.
 */
class HomeServer : ServerRule() {
    private var other: DesignServer? = null

    override fun before() {
        super.before()
        DesignCache.removeSession()
        DesignCache.removeStartImage()
    }

    override fun after() {
        other?.stop()
        Glide.tearDown()
        super.after()
    }

    fun with(edit: (JsonObject) -> Unit): DesignServer {
        val dir = java.nio.file.Files.createTempDirectory("home-data").toFile()
        File(System.getProperty("design.basedir", "."), "stubs/server/data").copyRecursively(dir, overwrite = true)
        val data = File(dir, "data.json")
        data.writeText(JsonParser().parse(data.readText()).asJsonObject.also(edit).toString())
        return DesignServer.start(0, dir).also { other = it; System.setProperty("design.server", it.url()) }
    }
}
