package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import android.graphics.drawable.PictureDrawable

/**
 * isSelect, drawable and click are mutable yet feed equals/hashCode, so don't change them while
 * hashed.
 */
data class FontStyleBean(
    @SerializedName("Id") val id: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("Url") val url: String,
    @SerializedName("FileSize") val fileSize: Float,
    @SerializedName("PreviewImgUrl") val previewImgUrl: String,
    @SerializedName("SortId") val sortId: Int,
    var isSelect: Int,
    @Transient var drawable: PictureDrawable,
    var click: Boolean? = false
)
