package com.velterio.imageeditlibrary

import android.app.Activity
import android.os.Environment
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.SessionBean
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.dataservicelibrary.util.ToolClass
import com.velterio.imageeditlibrary.activity.TemplateEditActivity
import com.velterio.stubserver.DesignServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Test helpers of the editor part: open a template as the template popup does, wait on the main looper. */
object EditorTesting {
    /** Runs the main looper (Rx results, Handler messages, Glide's answers) until [done] holds, for at most 15 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        fail("waited in vain for $what")
    }

    /** ARouter as the app starts it, fresh for each test (it keeps static state). */
    fun initRouter() {
        val app = RuntimeEnvironment.getApplication()
        ARouter.openDebug(); ARouter.init(app); ARouter.getInstance().destroy(); ARouter.init(app)
    }

    fun login(server: DesignServer, phone: String = "13800000011"): SessionBean =
            Gson().fromJson(server.openSession(server.createAccount(phone, "secret1")), SessionBean::class.java)
                    .also { DesignCache.saveSession(it) }

    /** The template as the popup gets it: GetDetailNew, decrypted, parsed. */
    fun detail(id: Int): TemplateDetailBean {
        val body = RequsterJsonObject.createBaseJsonObject().apply { addProperty("Id", id) }
        val entity = DesignApi.NetApi.Factory.getApi().getDetailNew(ApiFactory.getJsonReqBody(body.toString())).blockingFirst()
        return Gson().fromJson(ToolClass.getdecryptAESstring(entity.data), TemplateDetailBean::class.java)
    }

    /** The fonts the popup would have downloaded to ext/FontStyle/ (from the stand-in's files). */
    fun installFonts(vararg names: String) {
        val dir = File(Environment.getExternalStorageDirectory(), "FontStyle").apply { mkdirs() }
        for (name in names) {
            File(System.getProperty("basedir", "."), "stubs/server/data/files/$name.ttf").copyTo(File(dir, "$name.ttf"), true)
        }
    }

    /** Opens the editor through its ARouter route, as TemplatePopup's "use" does, and waits until every layer is built. */
    fun open(template: TemplateDetailBean): TemplateEditActivity {
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/image/templateedit")
                .withSerializable("TEMPLATE_DETAIL", template)
                .withString("EXTRA_OUTPUT", File(app.cacheDir, "edit.jpg").path)
                .navigation()
        val intent = shadowOf(app).nextStartedActivity
        val editor = Robolectric.buildActivity(TemplateEditActivity::class.java, intent).setup().get()
        editor.onWindowFocusChanged(true)
        val layers = template.layers.filter { it.isVisible }
        waitFor("the layers") {
            layers.all { editor.findViewById<android.view.View>(it.id)?.visibility == android.view.View.VISIBLE } &&
                    layers.filter { it.templateType == 2 }.all { (editor.findViewById<android.widget.ImageView>(it.id)).drawable != null }
        }
        return editor
    }

    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
