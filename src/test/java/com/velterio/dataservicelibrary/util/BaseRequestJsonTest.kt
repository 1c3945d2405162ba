/*
 * Checks both base-JSON builders with and without a cached session: createBaseJsonObject returns a
 * Gson JsonObject, createBaseJsonObject2 an object read with getInt/getString, and each gains a
 * userid field only after DesignCache.saveSession.
 */
package com.velterio.dataservicelibrary.util

import android.app.Application
import com.velterio.dataservicelibrary.bean.SessionBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The base JSON of every request: the device fields always, the user's id only with a cached
 * session (both builders).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseRequestJsonTest {

    /**
     * Removing the session after each test keeps userid 42 from reaching later tests that share
     * DesignCache.
     */
    @After
    fun logOut() {
        DesignCache.removeSession()
    }

    @Test
    fun userIdOnlyWithASession() {
        DesignCache.removeSession()
        val anonymous = RequsterJsonObject.createBaseJsonObject()
        assertFalse(anonymous.has("userid"))
        assertEquals("androiddesign", anonymous.get("devicetype").asString)
        assertEquals("Android", anonymous.get("system").asString)
        assertEquals("Design", anonymous.get("projecttype").asString)
        assertFalse(RequsterJsonObject.createBaseJsonObject2().has("userid"))

        // A SessionBean with only userid and token set is enough for both builders to add the id.
        DesignCache.saveSession(SessionBean().apply { userid = 42; token = "t" })
        assertEquals(42, RequsterJsonObject.createBaseJsonObject().get("userid").asInt)
        val json2 = RequsterJsonObject.createBaseJsonObject2()
        assertEquals(42, json2.getInt("userid"))
        assertEquals("androiddesign", json2.getString("devicetype"))
    }
}
