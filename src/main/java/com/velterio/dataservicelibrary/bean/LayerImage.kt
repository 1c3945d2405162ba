/*
 * Holds one image layer read from JSON by Gson: its address, corner radius, QR-code and edit
 * flags, and its placement as offsets, rotation, per-axis scale and flips.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Url, placement and flips are var and can change in place, while radius and both flags stay as
 * constructed; data-class equality compares all eleven properties.
 */
data class LayerImage(@SerializedName("Url") var url: String,
                      @SerializedName("Radius") val radius: Float,
                      @SerializedName("IsQrCode") val isQrCode: Boolean,
                      @SerializedName("IsEdit") val isEdit: Boolean,
                      @SerializedName("TopInLayer") var topInLayer: Float,
                      @SerializedName("LeftInLayer") var leftInLayer: Float,
                      @SerializedName("AngleInLayer") var angleInLayer: Float,
                      @SerializedName("ScaleXInLayer") var scaleXInLayer: Float,
                      @SerializedName("ScaleYInLayer") var scaleYInLayer: Float,
                      /*是否左右翻转*/
                      @SerializedName("IsHorizontalFlip") var isHorizontalFlip: Boolean,
                      /*是否上下翻转*/
                      @SerializedName("IsVerticalFlip") var isVerticalFlip: Boolean) : Serializable{}
