/*
 * Holds one font entry that Gson reads from JSON under the capitalized keys given in each
 * SerializedName.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * previewImgUrl is typed Any, so its runtime type follows whatever JSON value arrives.
 */
data class FontFamily(
    @SerializedName("FileSize") val fileSize: Int,
    @SerializedName("Id") val id: Int,
    @SerializedName("Name") val name: String,
    @SerializedName("PreviewImgUrl") val previewImgUrl: Any,
    @SerializedName("SortId") val sortId: Int,
    @SerializedName("Url") val url: String
)
