package com.velterio.dataservicelibrary.pay

class CommonResponse<T> {
    /**
     * AliPayUtil treats 0 as success; any other value toasts message and stops.
     */
    var status: Int = 0
    var message: String? = null
    var data: T? = null
}
