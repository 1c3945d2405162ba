package com.velterio.dataservicelibrary.bean

/**
 * PreviewImgUrl is typed Any, so callers must check its runtime type before use.
 */
data class FontFamily(
    val FileSize: Int,
    val Id: Int,
    val Name: String,
    val PreviewImgUrl: Any,
    val SortId: Int,
    val Url: String
)
