/*
 * Data holder with no logic: five string fields at the top level plus a nested FormBean of form
 * fields.
 */
package com.velterio.dataservicelibrary.pay.base.bean

data class WxPaySignBean(
        val form: FormBean,
        val payment: String,
        val paytype: String,
        val tradeNo: String,
        val type: String
) {
    /**
     * The backquotes let the Kotlin keyword package serve as a property name.
     */
    data class FormBean(
            val `package`: String,
            val appid: String,
            val noncestr: String,
            val partnerid: String,
            val prepayid: String,
            val sign: String,
            val timestamp: String
    )
}
