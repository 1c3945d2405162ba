package com.velterio.dataservicelibrary.bean

import java.io.Serializable

/**
 * Java serialization only succeeds if FontFamilyMaterial and Layer are Serializable too; Id,
 * TemplateId and Thumbnail are mutable yet feed equals and hashCode.
 */
data class TemplateDetailBean(
        val ChargeMethodNo: Int,
        val Color: String?,
        val CreateTime: String?,
        val Desc: String?,
        val FontFamilyMaterials: List<FontFamilyMaterial>?,
        val Height: Float,
        var Id: Int,
        var TemplateId: Int,
        val IsAvailable: Boolean,
        val IsCollected: Boolean,
        val IsHasGifLayer: Boolean,
        val LayerCount: Int,
        val Layers: List<Layer>,
        val LikeCount: Int,
        val MainColorIntGap: Int,
        val Name: String?,
        val Price: Int,
        var Thumbnail: String?,
        val UsedCount: Int,
        val Width: Float
): Serializable {
}
