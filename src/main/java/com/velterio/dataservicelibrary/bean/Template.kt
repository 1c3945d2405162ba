/*
 * Holds one template entry parsed from JSON by Gson, with each SerializedName mapping a
 * capitalized JSON key onto a camelCase property.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Only isCollected is a var, so the collection state can change on a parsed instance while every
 * other field stays fixed.
 */
data class Template(
    @SerializedName("FontFamilyMaterials") val fontFamilyMaterials: ArrayList<FontFamily>,
    @SerializedName("Id") val id: Int,
    @SerializedName("IsAvailable") val isAvailable: Boolean,
    @SerializedName("IsCollected") var isCollected: Boolean,
    @SerializedName("IsFree") val isFree: Boolean,
    @SerializedName("IsVipFree") val isVipFree: Boolean,
    @SerializedName("Name") val name: String,
    @SerializedName("Price") val price: Float,
    @SerializedName("Thumbnail") val thumbnail: String,
    @SerializedName("ChargeMethodNo") val chargeMethodNo: Int,
    @SerializedName("Width") val width: Int,
    @SerializedName("Height") val height: Int

)
