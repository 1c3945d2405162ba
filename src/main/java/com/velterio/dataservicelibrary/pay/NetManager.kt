/*
 * Configures one shared Retrofit instance and hands out service proxies from it. Builer collects a
 * base URL, a timeout, interceptors and the converter and call-adapter factories, and build()
 * turns them into an OkHttpClient and a Retrofit stored in the NetManager singleton. build() must
 * run before create(), because mRetrofit is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException. Each later build() call replaces the stored instance.
 */
package com.velterio.dataservicelibrary.pay

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Seconds, applied alike to the connect, read and write timeouts.
 */
const val OUTTIME_DEFAULT = 15L

object NetManager {

    private lateinit var mRetrofit:Retrofit

    fun <T> create(service: Class<T>):T = mRetrofit.create(service)

    class Builer{

        var baseUrl: String? = null
        var outTime = OUTTIME_DEFAULT
        // Added to the client in list order, which is the order OkHttp runs them as application
        // interceptors.
        var interceptors = ArrayList<Interceptor>()
        // The defaults give Gson bodies and RxJava2 call results; the add methods replace these
        // factories rather than stacking them.
        var converterFactory:Converter.Factory = GsonConverterFactory.create()
        var callAdapterFactory:CallAdapter.Factory = RxJava2CallAdapterFactory.create()

        fun baseUrl(baseUrl: String): Builer {
            this.baseUrl = baseUrl
            return this
        }

        fun outTime(outTime:Long): Builer {
            this.outTime = outTime
            return this
        }

        fun addInterceptor(interceptor: Interceptor): Builer {
            interceptors.add(interceptor)
            return this
        }

        fun addConverterFactory(factory: Converter.Factory): Builer {
            this.converterFactory = factory
            return this
        }

        fun addCallAdapterFactory(factory: CallAdapter.Factory): Builer {
            this.callAdapterFactory = factory
            return this
        }

        fun build(){
            if(baseUrl == null){
                throw Exception("you must config baseurl")
            }

            val builder = OkHttpClient.Builder()
            interceptors.forEach {
                builder.addInterceptor(it)
            }

            builder.connectTimeout(outTime,TimeUnit.SECONDS)
            builder.readTimeout(outTime,TimeUnit.SECONDS)
            builder.writeTimeout(outTime,TimeUnit.SECONDS)

            val client = builder.build()

            val retrofit = Retrofit.Builder()
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(callAdapterFactory)
                .baseUrl(baseUrl!!)
                .client(client)
                .build()

            mRetrofit = retrofit
        }
    }
}
