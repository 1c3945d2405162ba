package com.velterio.dataservicelibrary.bean

/**
 * 网路云登录信息
 */

data class YuXinLoginBean(
        val accid: Int,
        val icon: String,
        val yunxintoken: String
)
