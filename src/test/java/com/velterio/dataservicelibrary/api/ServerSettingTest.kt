/*
 * Runs DesignApi calls against the server ServerRule starts and points design.server at. It checks
 * an anonymous version call and a signed-in profile call. The second test signs in through the
 * rule, which leaves a session in DesignCache. It then overwrites that session's token and expects
 * the same call to fail with HTTP 401.
 */
package com.velterio.dataservicelibrary.api

import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.design.testing.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException

/** The setting design.server sends the app's own DesignApi requests, with their Authorization header, to the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerSettingTest {
    @get:Rule
    val server = ServerRule()

    /**
     * Every request body is the base JSON of createBaseJsonObject, so its userid follows whatever
     * session is cached when the call is made.
     */
    private fun body() = ApiFactory.getJsonReqBody(RequsterJsonObject.createBaseJsonObject().toString())

    @Test
    fun appVersionIsAnsweredByTheStandIn() {
        val version = DesignApi.NetApi.Factory.getApi().getVersion(body()).blockingFirst()
        assertEquals(1, version.status)
        assertEquals(server.url() + "/files/design.apk", version.data.dowloadUrl)
    }

    @Test
    fun sessionHeaderIsCheckedAndAStaleTokenGets401() {
        val userid = server.signIn("13800000001", "secret1")
        assertEquals(userid, DesignApi.NetApi.Factory.getApi().getPersonInfo(body()).blockingFirst().data.id)

        // Only the token is changed and saved back, so the 401 can come from the token check
        // alone.
        DesignCache.saveSession(DesignCache.getSession()!!.apply { token = "stale" })
        val error = try {
            DesignApi.NetApi.Factory.getApi().getPersonInfo(body()).blockingFirst(); null
        } catch (e: HttpException) { e }
        assertEquals(401, error?.code())
    }
}
