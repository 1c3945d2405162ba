package com.velterio.dataservicelibrary.bean

/**
 * isShow is the only mutable field, defaults to false, and counts in equals.
 */
data class UserSearch(
        val CreateTime: String?, val ID: Int,
        val Key: String, val LastModifyTime: String?, val Number: Int?, val State: Int?,
        val UserID: Int?,var isShow:Boolean?=false
)
