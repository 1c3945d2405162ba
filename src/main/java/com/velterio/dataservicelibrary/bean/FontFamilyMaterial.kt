package com.velterio.dataservicelibrary.bean

import java.io.Serializable

/**
 * Implements Serializable; Name, PreviewImgUrl and Url can be null and need checks before use.
 */
data class FontFamilyMaterial(
    val FileSize: Int,
    val Id: Int,
    val Name: String?,
    val PreviewImgUrl: String?,
    val SortId: Int,
    val Url: String?
): Serializable
