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
        // clicks wait for the editable texts' mark to end
        waitFor("the end of the mark") {
            layers.filter { it.templateType == 1 }.all { editor.findViewById<android.view.View>(it.id + editor.EditBgIdStart).visibility == android.view.View.INVISIBLE }
        }
        return editor
    }

    /** A picture file of [w] x [h] in one colour, as a gallery would hand it over. */
    fun picture(name: String, w: Int, h: Int, colour: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Taps the photo layer [id], picks [picture] in the picker that "change photo" opens, waits for the layer to take it. */
    fun changePhoto(editor: TemplateEditActivity, id: Int, picture: File) {
        editor.findViewById<android.view.View>(id).performClick()
        editor.findViewById<android.view.View>(R.id.mask_change_photo).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(picture)))
        waitFor("the new photo") { editor.viewClickIds.contains(id) && editor.findViewById<android.widget.ImageView>(id).drawable != null }
    }

    fun started(activity: Activity) = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
