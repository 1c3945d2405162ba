/*
 * Gson fills a banner record from the JSON keys named in each SerializedName; sortId, createTime
 * and topicName are var, so they can be changed after parsing.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

data class BannerBean(
    @SerializedName("Id") val id: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("Url") val url: String,
    @SerializedName("Type") val type: Int,
    @SerializedName("TypeCont") val typeCont: String,
    @SerializedName("IsStart") val isStart: Boolean,
    @SerializedName("SortId") var sortId: Int,
    @SerializedName("CreateTime") var createTime: String,
    @SerializedName("TopicName") var topicName: String
)
