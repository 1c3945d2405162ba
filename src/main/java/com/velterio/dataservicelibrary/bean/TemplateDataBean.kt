/*
 * Holds a fuller template record parsed by Gson, adding fields such as color, creation time,
 * description, layers, usage counts and an image URL; unlike Template, width, height and price are
 * Double rather than Int or Float.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Layers is typed Any, so Gson fills it with its generic structures (maps, lists, numbers as
 * Double) and callers must cast before use; isCollected is again the only var.
 */
data class TemplateDataBean(
    @SerializedName("Color") val color: String,
    @SerializedName("CreateTime") val createTime: String,
    @SerializedName("Desc") val desc: String,
    @SerializedName("ChargeMethodNo") val chargeMethodNo: Int,
    @SerializedName("FontFamilyMaterials") val fontFamilyMaterials: ArrayList<FontFamily>,
    @SerializedName("Height") val height: Double,
    @SerializedName("Id") val id: Int,
    @SerializedName("IsAvailable") val isAvailable: Boolean,
    @SerializedName("IsCollected") var isCollected: Boolean,
    @SerializedName("IsFree") val isFree: Boolean,
    @SerializedName("IsHasGifLayer") val isHasGifLayer: Boolean,
    @SerializedName("IsVipFree") val isVipFree: Boolean,
    @SerializedName("LayerCount") val layerCount: Int,
    @SerializedName("Layers") val layers: Any,
    @SerializedName("LikeCount") val likeCount: Int,
    @SerializedName("MainColorIntGap") val mainColorIntGap: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("Price") val price: Double,
    @SerializedName("Thumbnail") val thumbnail: String,
    @SerializedName("UsedCount") val usedCount: Int,
    @SerializedName("Width") val width: Double,
    @SerializedName("ImgUrl") val imgUrl: String
)
