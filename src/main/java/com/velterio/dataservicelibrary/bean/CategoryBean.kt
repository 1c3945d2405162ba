/*
 * Holds a category parsed by Gson; isSelect has no SerializedName, so Gson matches it by its field
 * name, and it and position stay writable.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

data class CategoryBean(
    @SerializedName("Desc") val desc: String,
    @SerializedName("Id") val id: Int,
    @SerializedName("IsStart") val isStart: Boolean,
    @SerializedName("Name") val name: String,
    @SerializedName("ParentId") val parentId: Int,
    @SerializedName("SortId") val sortId: Int,
    var isSelect: Boolean,
    @SerializedName("Position") var position: Int

)
