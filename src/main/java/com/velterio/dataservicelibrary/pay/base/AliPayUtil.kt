/*
 * Runs an Alipay app payment from an order-creation response and reports the outcome to a
 * PayListener. The pipeline parses the body as CommonResponse<AliPaySignBean>, drops non-zero
 * statuses, hands the signed form to PayTask off the main thread, splits its result string into
 * resultStatus, result and memo, and delivers an AliPayResultBean on the main thread. Status
 * "9000" counts as success and yields out_trade_no; any other status reports memo as a failure,
 * and exceptions from any step go to onPayError.
 */
package com.velterio.dataservicelibrary.pay.base

import android.app.Activity

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velterio.dataservicelibrary.pay.CommonResponse
import com.velterio.dataservicelibrary.pay.PayListener
import com.velterio.dataservicelibrary.pay.base.bean.AliPayResultBean
import com.velterio.dataservicelibrary.pay.base.bean.AliPaySignBean

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class AliPayUtil {
    companion object {
        internal fun pay(orderObservable: Observable<ResponseBody>, activity: Activity, payListener: PayListener) {
            orderObservable.map {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson fills data
                // as an AliPaySignBean.
                val type = object : TypeToken<CommonResponse<AliPaySignBean>>() {}.type
                val fromJson: CommonResponse<AliPaySignBean> =
                    Gson().fromJson<CommonResponse<AliPaySignBean>>(it.string(), type)
                return@map fromJson
            }.filter {
                // A rejected order is dropped here with a toast; the listener hears it through
                // onPayFailed, on the main thread.
                if (it.status != 0) {
                    ToastUtils.showShort(it.message)
                    AndroidSchedulers.mainThread().scheduleDirect { payListener.onPayFailed(it.message ?: "") }
                    return@filter false
                }
                return@filter true
            }.map {
                // data!! throws if a zero-status response has no data, which ends in onPayError;
                // PayTask.pay blocks until the payment returns, so this step must stay on the IO
                // scheduler.
                val signContent = it.data!!.form
                val result = PayTask(activity).pay(signContent, true)
                return@map result
            }.map {
                // For example, "resultStatus={9000};memo={};result={...}" splits into three
                // pieces, and trailing empty pieces are dropped.
                val split = it.split(";".toRegex()).dropLastWhile { it.isEmpty() }

                var resultStatus = ""
                var result = ""
                var memo = ""

                for (s in split) {
                    if (s.startsWith("resultStatus")) {
                        resultStatus = gatValue(s, "resultStatus")
                    }
                    if (s.startsWith("result")) {
                        result = gatValue(s, "result")
                    }
                    if (s.startsWith("memo")) {
                        memo = gatValue(s, "memo")
                    }
                }
                // A blank result becomes null; otherwise it is parsed as ResultBean JSON.
                return@map AliPayResultBean(
                    memo, if (StringUtils.isTrimEmpty(result))
                    null
                else
                    Gson().fromJson(
                        result,
                        AliPayResultBean.ResultBean::class.java
                    ), resultStatus
                )
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<AliPayResultBean> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(aliPayResultBean: AliPayResultBean) {
                        // Any other resultStatus, including an empty one when that piece is
                        // missing, is reported as a failure with memo as the reason.
                        if (aliPayResultBean.resultStatus != "9000") {
                            payListener.onPayFailed(aliPayResultBean.memo!!)
                        } else {
                            payListener.onPaySucess(aliPayResultBean.result!!.alipay_trade_app_pay_response.out_trade_no)
                        }
                    }

                    // Exceptions thrown in the map steps above, such as a malformed body or
                    // missing data, arrive here.
                    override fun onError(e: Throwable) {
                        payListener.onPayError(e)
                    }
                })
        }

        // Returns the text between "key={" and the last "}" of the content
        internal fun gatValue(content: String, key: String): String {
            // For "memo={ok}" and key "memo", key1 is "memo={", so the start is 0 + 6 and the last
            // "}" sits at 8, giving "ok".
            val key1 = "$key={"
            val startIndex = content.indexOf(key1)
            return content.substring(startIndex + key1.length, content.lastIndexOf("}"))
        }
    }
}
