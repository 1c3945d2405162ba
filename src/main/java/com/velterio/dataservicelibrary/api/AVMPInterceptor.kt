/*
 * Rebuilds each outgoing OkHttp request before passing it on down the chain. A request whose body
 * subtype is not form-data gets a contentType header of application/json. If DesignCache also
 * holds a session, it gets an Authorization header made from the device type, user id and token.
 * Form-data requests keep their original headers, and every request keeps its method and body.
 */
package com.velterio.dataservicelibrary.api

import com.velterio.dataservicelibrary.constant.AppConfig
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.ToolClass

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class AVMPInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(transformRequest(chain.request()))
    }

    @Throws(IOException::class)
    private fun transformRequest(request: Request): Request {
        val newBuilder = request.newBuilder()
        val contentType = request.body()?.contentType()?.subtype()
        // A request with no body gives a null subtype, which also takes this branch and gets the
        // headers.
        if(contentType !="form-data"){
            //json格式  header里面加入缓存的 session
            var buffer = Buffer()
            request.body()?.writeTo(buffer)
            //原先没有缓存  就将原先的返回
            if(DesignCache.getSession() != null ){
                var session = DesignCache.getSession()
                // For devicetype "a", userid 7 and token "t", the plain text is "a_7_t", which
                // ToolClass.getAESstring turns into the header value.
                var  tokenStr = AppConfig.devicetype + "_" + session?.userid + "_" + session!!.token
                var  AESstring = ToolClass.getAESstring(tokenStr)
                newBuilder.addHeader("Authorization" ,"BasicAuth $AESstring")
            }
            newBuilder.addHeader("contentType" ,"application/json")
        }
        return newBuilder.method(request.method(),request.body()).build()
    }
}
