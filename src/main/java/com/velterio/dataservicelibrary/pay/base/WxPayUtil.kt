/*
 * Runs a WeChat app payment. It checks the installed WeChat's API level, parses the order response
 * into a signed bean and builds a PayReq from it. The request is sent on the main thread, and a
 * sticky PaymentSence event carrying the trade number and listener is then posted. The trade
 * number passes from the mapping step to onNext through the shared mTradeNo field.
 */
package com.velterio.dataservicelibrary.pay.base

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.velterio.commonlibrary.utils.WXAPIUtils
import com.velterio.dataservicelibrary.pay.CommonResponse
import com.velterio.dataservicelibrary.pay.PayListener
import com.velterio.dataservicelibrary.pay.base.bean.PaymentSence
import com.velterio.dataservicelibrary.pay.base.bean.WxPaySignBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

class WxPayUtil {
    companion object {
        /**
         * Shared across calls: each payment overwrites it in the mapping step before onNext reads
         * it.
         */
        var mTradeNo: String? = null

        /**
         * Parsing and filtering run on whatever thread orderObservable emits on; only onNext and
         * onError are moved to the main thread.
         */
        internal fun pay(orderObservable: Observable<ResponseBody>, activity: Activity, payListener: PayListener) {
            //初始化微信的api
            val wxapi = WXAPIFactory.createWXAPI(activity, WXAPIUtils.APP_ID, false)
            //判断手机是否支持微信支付
            if (!isSupportWexinPay(wxapi)) {
                ToastUtils.showShort("你的手机不支持微信支付")
                // Returns before subscribing, so the order stream is never consumed.
                return
            }
            //发送post请求获取微信的预支付id和一些订单的信息
            orderObservable
                .map { jsonStr ->
                    val type: Type = object : TypeToken<CommonResponse<WxPaySignBean>>() {}.type
                    // The body can be read only once; the TypeToken keeps the generic type so data
                    // parses as WxPaySignBean.
                    Gson().fromJson<CommonResponse<WxPaySignBean>>(jsonStr.string(), type)
                }
                .filter { commonResponse ->
                    if (commonResponse.status != 0) {
                        ToastUtils.showShort(commonResponse.message)
                        // Filter runs off the main thread, so the failure callback is posted
                        // there; a null message becomes an empty string.
                        AndroidSchedulers.mainThread().scheduleDirect { payListener.onPayFailed(commonResponse.message ?: "") }
                        // Dropping the item means onNext never runs and nothing is sent to WeChat.
                        return@filter false
                    } else {
                        return@filter true
                    }
                }
                .map { paySignWxBeanCommonResponse ->
                    val paySignBean = paySignWxBeanCommonResponse.data
                    // A null data field throws here, and the exception reaches onError as
                    // onPayError.
                    mTradeNo = paySignBean!!.tradeNo
                    //构建支付请求
                    val req = PayReq()
                    req.appId = paySignBean.form.appid
                    req.partnerId = paySignBean.form.partnerid
                    req.prepayId = paySignBean.form.prepayid
                    req.nonceStr = paySignBean.form.noncestr
                    req.timeStamp = paySignBean.form.timestamp
                    req.packageValue = paySignBean.form.`package`
                    req.sign = paySignBean.form.sign
                    // Registers with the app id returned by the server, not the one used to create
                    // the api.
                    wxapi.registerApp(paySignBean.form.appid)
                    req
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PayReq> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(baseReq: PayReq) {
                        // Sticky so that a subscriber registering after this post, such as the
                        // payment result handler, still receives it.
                        wxapi.sendReq(baseReq)
                        //发送绑定tradeNo的事件
                        EventBus.getDefault().postSticky(
                            PaymentSence(
                                mTradeNo,
                                payListener
                            )
                        )
                    }

                    override fun onError(e: Throwable) {
                        // Network, parse and null-data failures all arrive here.
                        payListener.onPayError(e)
                    }

                    override fun onComplete() {}
                })
        }

        /**
         * Payment is allowed only when the installed WeChat reports a supported API level at or
         * above this fixed threshold.
         */
        private fun isSupportWexinPay(wxapi: IWXAPI) = wxapi.wxAppSupportAPI >= 0x22000001
    }
}
