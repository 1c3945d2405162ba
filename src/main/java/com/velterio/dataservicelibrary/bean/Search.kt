package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 *   @description 文件描述 搜索对象
 */
data class Search(
    @SerializedName("CreateTime") val createTime: String,
    @SerializedName("ID") val id: Int,
    @SerializedName("IsTop") val isTop: String,
    @SerializedName("Key") val key: String,
    @SerializedName("LastModifyTime") val lastModifyTime: String,
    @SerializedName("Number") val number: Int,
    @SerializedName("State") val state: Int
)
