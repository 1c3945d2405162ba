package com.velterio.dataservicelibrary.bean

import java.util.ArrayList

/**
 * Width, Height and Price are Double here but Int and Float in Template, so copying them across
 * narrows or truncates values.
 */
data class TemplateDataBean(
    val Color: String,
    val CreateTime: String,
    val Desc: String,
    val ChargeMethodNo: Int,
    val FontFamilyMaterials: ArrayList<FontFamily>,
    val Height: Double,
    val Id: Int,
    val IsAvailable: Boolean,
    var IsCollected: Boolean,
    val IsFree: Boolean,
    val IsHasGifLayer: Boolean,
    val IsVipFree: Boolean,
    val LayerCount: Int,
    val Layers: Any,
    val LikeCount: Int,
    val MainColorIntGap: Int,
    val Name: String,
    val Price: Double,
    val Thumbnail: String,
    val UsedCount: Int,
    val Width: Double,
    val ImgUrl: String
)
