/*
 * Receives the outcome of AliPayUtil.pay; each callback is invoked on the main thread.
 */
package com.velterio.dataservicelibrary.pay

interface PayListener {
    fun onPaySucess(tradeNo: String)
    fun onPayFailed(failedReason: String)
    fun onPayError(e: Throwable)
}
