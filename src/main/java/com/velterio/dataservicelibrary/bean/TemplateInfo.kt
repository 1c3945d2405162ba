/*
 * Maps a template's summary JSON to Kotlin through Gson, carrying name, thumbnail, size, price,
 * availability and free or VIP-free flags.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Unlike TemplateDetailBean, this class is not Serializable, stores size and price as Double, and
 * maps FontFamilyMaterials to FontFamily elements. Only isCollected is var, so collection state
 * can change on an existing instance.
 */
data class TemplateInfo(
        @SerializedName("Color") val color: String,
        @SerializedName("ChargeMethodNo") val chargeMethodNo: Int,
        @SerializedName("FontFamilyMaterials") val fontFamilyMaterials: ArrayList<FontFamily>,
        @SerializedName("Height") val height: Double,
        @SerializedName("Id") val id: Int,
        @SerializedName("IsAvailable") val isAvailable: Boolean,
        @SerializedName("IsCollected") var isCollected: Boolean,
        @SerializedName("IsFree") val isFree: Boolean,
        @SerializedName("IsHasGifLayer") val isHasGifLayer: Boolean,
        @SerializedName("IsVipFree") val isVipFree: Boolean,
        @SerializedName("Name") val name: String,
        @SerializedName("Price") val price: Double,
        @SerializedName("Thumbnail") val thumbnail: String,
        @SerializedName("UsedCount") val usedCount: Int,
        @SerializedName("Width") val width: Double
)
