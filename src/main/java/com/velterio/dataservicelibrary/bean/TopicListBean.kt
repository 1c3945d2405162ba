/*
 * Holds one topic entry that Gson reads from JSON keys with capital letters, such as Id and Title.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * Only id and title are declared non-nullable; the other fields may hold null.
 */
data class TopicListBean(@SerializedName("Cont") val cont: String?, @SerializedName("Id") val id: Int, @SerializedName("IsTop") val isTop: Boolean?, @SerializedName("SortId") val sortId: Int?, @SerializedName("Templates") val templates: List<Template>?, @SerializedName("Title") val title: String)
