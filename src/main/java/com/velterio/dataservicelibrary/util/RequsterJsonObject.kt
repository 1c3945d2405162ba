/*
 * Builds the common request body fields in two JSON types, a Gson JsonObject and an org.json
 * JSONObject, both with the same four keys.
 */
package com.velterio.dataservicelibrary.util

import com.google.gson.JsonObject
import com.velterio.dataservicelibrary.constant.AppConfig
import org.json.JSONException
import org.json.JSONObject

object RequsterJsonObject {

    fun createBaseJsonObject(): JsonObject {
        val jsonObject = JsonObject()
        // userid is added only when a stored session exists; getSession parses the preference on
        // each call, so it is read and parsed twice.
        if (DesignCache.getSession() != null) {
            jsonObject.addProperty("userid", DesignCache.getSession()?.userid)
        }
        jsonObject.addProperty("devicetype", AppConfig.devicetype)
        jsonObject.addProperty("system", AppConfig.system)
        jsonObject.addProperty("projecttype", AppConfig.projecttype)
        return jsonObject
    }

    /**
     * The org.json put can throw JSONException, which is declared here for Java callers.
     */
    @Throws(JSONException::class)
    fun createBaseJsonObject2(): JSONObject {
        val jsonObject = JSONObject()
        if (DesignCache.getSession() != null) {
            jsonObject.put("userid", DesignCache.getSession()?.userid)
        }
        jsonObject.put("devicetype", AppConfig.devicetype)
        jsonObject.put("system", AppConfig.system)
        jsonObject.put("projecttype", AppConfig.projecttype)

        return jsonObject
    }
}
