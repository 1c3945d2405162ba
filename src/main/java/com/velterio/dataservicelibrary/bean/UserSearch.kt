package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * show is the only mutable field, defaults to false, and counts in equals.
 */
data class UserSearch(
        @SerializedName("CreateTime") val createTime: String?, @SerializedName("ID") val id: Int,
        @SerializedName("Key") val key: String, @SerializedName("LastModifyTime") val lastModifyTime: String?, @SerializedName("Number") val number: Int?, @SerializedName("State") val state: Int?,
        @SerializedName("UserID") val userID: Int?,var show:Boolean?=false
)
