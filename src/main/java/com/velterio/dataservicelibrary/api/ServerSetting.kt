package com.velterio.dataservicelibrary.api

import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * The one setting that sends the app's server hosts (api.poster-app.example, the order host of the session's
 * website, and the OSS endpoint and files that the server hands out) to the server stand-in on this machine
 * (stubs/server): the Java system property "design.server", e.g. http://127.0.0.1:8080. Unset, the code's own
 * hosts stand.
 */
object ServerSetting {
    const val PROPERTY = "design.server"

    fun url(): HttpUrl? = System.getProperty(PROPERTY)?.let { HttpUrl.parse(it) }

    /** Rewrites scheme, host and port of each request to the stand-in's; the path and query stay. */
    val interceptor = Interceptor { chain ->
        val server = url()
        val request = chain.request()
        if (server == null) chain.proceed(request)
        else chain.proceed(request.newBuilder().url(request.url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build())
    }
}
