/*
 * Holds the full detail record of one template as parsed from JSON: size, layers, font materials,
 * price and usage counters, with each PascalCase JSON key mapped to a property through
 * @SerializedName.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java serialization, which also needs the
 * nested Layer and FontFamilyMaterial objects to be serializable. Only id, templateId and
 * thumbnail are var, so those three can be reassigned after parsing.
 */
data class TemplateDetailBean(
        @SerializedName("ChargeMethodNo") val chargeMethodNo: Int,
        @SerializedName("Color") val color: String?,
        @SerializedName("CreateTime") val createTime: String?,
        @SerializedName("Desc") val desc: String?,
        @SerializedName("FontFamilyMaterials") val fontFamilyMaterials: List<FontFamilyMaterial>?,
        @SerializedName("Height") val height: Float,
        @SerializedName("Id") var id: Int,
        @SerializedName("TemplateId") var templateId: Int,
        @SerializedName("IsAvailable") val isAvailable: Boolean,
        @SerializedName("IsCollected") val isCollected: Boolean,
        @SerializedName("IsHasGifLayer") val isHasGifLayer: Boolean,
        @SerializedName("LayerCount") val layerCount: Int,
        @SerializedName("Layers") val layers: List<Layer>,
        @SerializedName("LikeCount") val likeCount: Int,
        @SerializedName("MainColorIntGap") val mainColorIntGap: Int,
        @SerializedName("Name") val name: String?,
        @SerializedName("Price") val price: Int,
        @SerializedName("Thumbnail") var thumbnail: String?,
        @SerializedName("UsedCount") val usedCount: Int,
        @SerializedName("Width") val width: Float
): Serializable {
}
