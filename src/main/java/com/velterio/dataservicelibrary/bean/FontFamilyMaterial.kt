/*
 * Gson reads one font entry from JSON into this record, and Serializable lets it pass through Java
 * serialization.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Name, PreviewImgUrl and Url are nullable, so a JSON null for them is allowed.
 */
data class FontFamilyMaterial(
    @SerializedName("FileSize") val fileSize: Int,
    @SerializedName("Id") val id: Int,
    @SerializedName("Name") val name: String?,
    @SerializedName("PreviewImgUrl") val previewImgUrl: String?,
    @SerializedName("SortId") val sortId: Int,
    @SerializedName("Url") val url: String?
): Serializable
