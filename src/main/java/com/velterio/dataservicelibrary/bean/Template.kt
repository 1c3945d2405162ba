package com.velterio.dataservicelibrary.bean

import java.util.ArrayList

/**
 * Toggling IsCollected changes equals and hashCode, because data classes compare every property.
 */
data class Template(
    val FontFamilyMaterials: ArrayList<FontFamily>,
    val Id: Int,
    val IsAvailable: Boolean,
    var IsCollected: Boolean,
    val IsFree: Boolean,
    val IsVipFree: Boolean,
    val Name: String,
    val Price: Float,
    val Thumbnail: String,
    val ChargeMethodNo: Int,
    val Width: Int,
    val Height: Int

)
