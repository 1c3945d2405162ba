package com.velterio.dataservicelibrary.bean

import java.util.ArrayList

/**
 * IsCollected is mutable and feeds equals and hashCode, so toggling it breaks lookups in hashed
 * collections.
 */
data class TemplateInfo(
        val Color: String,
        val ChargeMethodNo: Int,
        val FontFamilyMaterials: ArrayList<FontFamily>,
        val Height: Double,
        val Id: Int,
        val IsAvailable: Boolean,
        var IsCollected: Boolean,
        val IsFree: Boolean,
        val IsHasGifLayer: Boolean,
        val IsVipFree: Boolean,
        val Name: String,
        val Price: Double,
        val Thumbnail: String,
        val UsedCount: Int,
        val Width: Double
)
