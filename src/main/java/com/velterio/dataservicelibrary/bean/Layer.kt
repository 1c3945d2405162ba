/*
 * Holds one layer of a page template as decoded from JSON: its position and size on the page,
 * rotation, scale, shadow, font styling and visibility flags, plus nested text and image content.
 * Each @SerializedName maps a capitalised JSON key (for example "ShadowOffSetX") to the camel-case
 * property, so Gson reads and writes the keys exactly as spelled.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only angle, the font fields, height, width, url, textAlign, the three InLayer values and text
 * are var, so only these can be reassigned after parsing. Java serialization of a Layer succeeds
 * only if LayerText and LayerImage are Serializable too. The generated equals compares every
 * property, including both nested objects.
 */
data class Layer(
    @SerializedName("Alpha") val alpha: Float,
    @SerializedName("Angle") var angle: Float,
    @SerializedName("FontColor") var fontColor: String?,
    @SerializedName("FontFamily") var fontFamily: String?,
    @SerializedName("FontSize") var fontSize: Int,
    @SerializedName("Height") var height: Float,
    @SerializedName("Id") val id: Int,
    @SerializedName("IsEdit") val isEdit: Boolean,
    @SerializedName("IsShadow") val isShadow: Boolean,
    @SerializedName("IsVisible") val isVisible: Boolean,
    @SerializedName("LayerLevel") val layerLevel: Int,
    @SerializedName("Left") val left: Float,//页面的位置
    @SerializedName("LetterSpacing") val letterSpacing: Float,
    @SerializedName("LineHeight") val lineHeight: Float,
    @SerializedName("Radius") val radius: Int,
    @SerializedName("ScaleHeight") val scaleHeight: Float,
    @SerializedName("ScaleWidth") val scaleWidth: Float,
    @SerializedName("ScaleX") val scaleX: Float,
    @SerializedName("ScaleY") val scaleY: Float,
    @SerializedName("ShadowBlur") val shadowBlur: Float,
    @SerializedName("ShadowColor") val shadowColor: String?,
    @SerializedName("ShadowOffSetX") val shadowOffSetX: Float,
    @SerializedName("ShadowOffSetY") val shadowOffSetY: Float,
    @SerializedName("TemplateId") val templateId: Int,//模板id
    @SerializedName("TemplateType") val templateType: Int,//模板类型
    @SerializedName("TextAlign") var textAlign: String?,
    @SerializedName("Top") val top: Float,//页面上的位置
    @SerializedName("Url") var url: String?,
    @SerializedName("Width") var width: Float,
    @SerializedName("IsFontVertical") val isFontVertical: Boolean,//字体是否垂直 是或否
    @SerializedName("IsFontBold") val isFontBold: Boolean,//字体是否加粗 是或否
    @SerializedName("IsFontItalic") val isFontItalic: Boolean,//字体是否斜体 是或否
    @SerializedName("IsFontUnderline") val isFontUnderline: Boolean,//字体是否下划线 是或否
    @SerializedName("TopInLayer") var topInLayer: Float,
    @SerializedName("LeftInLayer") var leftInLayer: Float,
    @SerializedName("ScaleInLayer") var scaleInLayer: Float,
    @SerializedName("Text") var text:LayerText,
    @SerializedName("Image") val image:LayerImage
) : Serializable {

}
