package com.velterio.dataservicelibrary.bean

/**
 * Mutating SortId, CreateTime or TopicName changes equals and hashCode results.
 */
data class BannerBean(
    val Id: Int,
    val Name: String,
    val Url: String,
    val Type: Int,
    val TypeCont: String,
    val IsStart: Boolean,
    var SortId: Int,
    var CreateTime: String,
    var TopicName: String
)
