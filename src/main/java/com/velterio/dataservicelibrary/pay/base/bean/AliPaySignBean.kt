package com.velterio.dataservicelibrary.pay.base.bean

/**
 * The signed order string that PayTask.pay takes.
 */
data class AliPaySignBean(val form: String)
