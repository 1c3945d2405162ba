/*
 * Creates an order through RemoteData and passes the resulting order stream to the WeChat or
 * Alipay helper chosen by the payment type string, together with the activity and listener that
 * receive the outcome.
 */
package com.velterio.dataservicelibrary.pay.base

import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.pay.PayListener
import com.velterio.dataservicelibrary.pay.RemoteData
import io.reactivex.Observable
import java.util.HashMap
import okhttp3.ResponseBody

class PayUtil {
    companion object {

        fun pay(type: String, url: String, params: HashMap<String, out Any>, activity: BaseActivity, payListener: PayListener, isHasSetPwd: Boolean) {
            // The order is created before the type is checked, so it is built even when the type
            // matches neither branch.
            val createdOrder = RemoteData.createOrder(url, type, params)
            // Any type string other than these two falls through and nothing further happens.
            when (type) {
                "WECHAT_DESIGNAPPS_PAY" -> WxPayUtil.pay(
                    createdOrder,
                    activity,
                    payListener
                )
                "ALIPAY_APP_PAY" -> AliPayUtil.pay(createdOrder, activity, payListener)
            }
        }

        private fun showInputPwdPop(activity: BaseActivity, params: HashMap<String, Any>, url: String, type: String, payListener: PayListener) {
        }


        private fun showWarnPop(activity: BaseActivity, createdOrder: Observable<ResponseBody>, payListener: PayListener) {
        }
    }
}
