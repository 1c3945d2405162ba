package com.velterio.dataservicelibrary.pay.base.bean

/**
 * What PayTask.pay answers: resultStatus "9000" is paid; result is the JSON of the paid trade.
 */
data class AliPayResultBean(val memo: String?, val result: ResultBean?, val resultStatus: String) {

    data class ResultBean(val alipay_trade_app_pay_response: AppPayResponse)

    data class AppPayResponse(val out_trade_no: String)
}
