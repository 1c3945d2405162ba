/*
 * Builds a JSON request body from a parameter map that starts with devicetype, appVersion and,
 * when a session exists, userid. Later addParams calls overwrite keys of the same name, including
 * these defaults, and build() serializes the whole map with Gson as one JSON object.
 */
package com.velterio.dataservicelibrary.pay

import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.velterio.dataservicelibrary.constant.AppConfig
import com.velterio.dataservicelibrary.util.DesignCache

import okhttp3.MediaType
import okhttp3.RequestBody

class RequestBodyBuilder {

    private val paramsMap: HashMap<String, Any?> = HashMap<String, Any?>()

    init {
        paramsMap["devicetype"] = AppConfig.devicetype
        if(DesignCache.getSession() != null){
            paramsMap["userid"] = DesignCache.getSession()!!.userid

        }
        paramsMap["appVersion"] = AppUtils.getAppVersionCode()
    }

    fun addParams(key: String,value:Any?):RequestBodyBuilder{
        // Null values are skipped, so passing null never removes or clears a key that is already
        // set.
        value?.let {
            paramsMap[key] = value
        }
        return this
    }

    fun addParams(params: HashMap<String, out Any>):RequestBodyBuilder{
        params.entries.forEach {
            paramsMap[it.key] = it.value
        }
        return this
    }

    fun build(): RequestBody {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            Gson().toJson(paramsMap))
        return body
    }

}
