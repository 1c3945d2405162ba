/*
 * Posts an order-creation request through DesignApi and returns the raw response body, subscribing
 * and emitting on the IO scheduler.
 */
package com.velterio.dataservicelibrary.pay

import com.velterio.dataservicelibrary.api.DesignApi

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

object RemoteData {

    fun createOrder(url: String,payType:String,requestParams:HashMap<String, out Any>): Observable<ResponseBody> {

            // paytype is added after requestParams, so it overrides any paytype key in them.
            var body = RequestBodyBuilder()
                .addParams(requestParams)
                .addParams("paytype",payType)
                .build()

            return DesignApi.NetApi.Factory.getApi()
                .createOrder(url,body)
                .subscribeOn(Schedulers.io()) //请求网络
                .observeOn(Schedulers.io())
    }
}
