package com.velterio.dataservicelibrary.bean

import android.graphics.drawable.PictureDrawable

/**
 * isSelect, drawable and isClick are mutable yet feed equals/hashCode, so don't change them while
 * hashed.
 */
data class FontStyleBean(
    val Id: Int,
    val Name: String,
    val Url: String,
    val FileSize: Float,
    val PreviewImgUrl: String,
    val SortId: Int,
    var isSelect: Int,
    var drawable: PictureDrawable,
    var isClick: Boolean? = false
)
