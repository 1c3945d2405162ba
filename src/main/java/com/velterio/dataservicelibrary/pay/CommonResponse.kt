package com.velterio.dataservicelibrary.pay

class CommonResponse<T> {
    /**
     * AliPayUtil treats 0 as success; any other value toasts message, passes it to the listener's
     * onPayFailed and stops.
     */
    var status: Int = 0
    var message: String? = null
    var data: T? = null
}
