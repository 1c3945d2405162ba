/*
 * Builds Retrofit instances against one fixed base URL, creating a fresh Retrofit and OkHttpClient
 * on each call. Responses are adapted to RxJava2 types, with converter factories for Gson and
 * scalars. The client runs ServerSetting.interceptor first, then AVMPInterceptor, then a logger
 * that writes full bodies through LogUtils in debug builds only.
 */
package com.velterio.dataservicelibrary.api

import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import com.velterio.dataservicelibrary.BuildConfig
import com.velterio.dataservicelibrary.util.LogUtils

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 类名称：ApiFactory
 */
class ApiFactory private constructor() {

    companion object {

        /**
         * timeout is in seconds and sets the connect, write and read limits alike, so the default
         * of 30 gives 30-second limits on each.
         */
        fun getRetrofit(timeout: Long = 30): Retrofit {
            return Retrofit.Builder()
                    .baseUrl("https://api.poster-app.example/")
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(getOkHttpClient(timeout))
                    .build()
        }

        /**
         * Wraps a JSON string as a UTF-8 application/json body, the form the NetApi POST methods
         * take.
         */
        fun getJsonReqBody(json: String): RequestBody {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        }

        /**
         * OkHttp runs application interceptors in the order they are added, so the logger sees the
         * headers AVMPInterceptor has already added.
         */
        private fun getOkHttpClient(timeout: Long): OkHttpClient {
            return OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .addInterceptor(ServerSetting.interceptor)
                    .addInterceptor(AVMPInterceptor())
                    .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> LogUtils.i(message) })
                            .setLevel(if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE))
                    .build()
        }
    }
}
