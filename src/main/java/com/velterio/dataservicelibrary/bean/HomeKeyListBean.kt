/*
 * Gson maps one home-page key entry from JSON using the capitalized names in each SerializedName,
 * with the ID key in upper case.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * number, imageUrl and isTop are var so callers can change them after parsing, and isTop is
 * nullable with a Kotlin default of false.
 */
data class HomeKeyListBean(
        @SerializedName("ID") val id: Int,
        @SerializedName("State") val state: Int,
        @SerializedName("CreateTime") val createTime: String,
        @SerializedName("Key") val key: String,
        @SerializedName("LastModifyTime") val lastModifyTime: String,
        @SerializedName("IsShowHome") val isShowHome: Boolean,
        @SerializedName("Number") var number: Int,
        @SerializedName("ImageUrl") var imageUrl: String,
        @SerializedName("IsTop") var isTop:Boolean? = false
)
