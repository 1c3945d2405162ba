package com.velterio.dataservicelibrary.bean

/**
 * All properties are read-only, so changing a field needs copy().
 */
data class CustomerServiceBean(
    val ID: Int ,
    val InfoCode: Int,
    val Memo: String,
    val InfoName: String,
    val UserAccount: String,
    val FullName: String,
    val AvatarUrl: String,
    val Accid: String
)
