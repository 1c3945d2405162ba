package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * Every count is a var, so one instance can be updated in place.
 */
data class CenterNumberBean(
    @SerializedName("DrawCount") var drawCount: Int,     // åè‰ä½œå“æ•°é‡
    @SerializedName("CollectCount") var collectCount: Int,
    @SerializedName("ActiveCount") var activeCount: Int,
    @SerializedName("MyTemplateCount") var myTemplateCount: Int,  // æˆ‘çš„æ¨¡æ¿æ•°é‡
    // How many more templates the user may save (the same answer of GetUserTemplateCount).
    @SerializedName("num") var num: Int = 0
)
