package com.velterio.dataservicelibrary.bean

import java.io.Serializable

/**
 * Java serialization also writes Text and Image, so LayerText and LayerImage must be Serializable
 * or writing throws NotSerializableException. equals and hashCode cover every field, so changing a
 * var changes its hash.
 */
data class Layer(
    val Alpha: Float,
    var Angle: Float,
    var FontColor: String?,
    var FontFamily: String?,
    var FontSize: Int,
    var Height: Float,
    val Id: Int,
    val IsEdit: Boolean,
    val IsShadow: Boolean,
    val IsVisible: Boolean,
    val LayerLevel: Int,
    val Left: Float,//页面的位置
    val LetterSpacing: Float,
    val LineHeight: Float,
    val Radius: Int,
    val ScaleHeight: Float,
    val ScaleWidth: Float,
    val ScaleX: Float,
    val ScaleY: Float,
    val ShadowBlur: Int,
    val ShadowColor: String?,
    val ShadowOffSetX: Float,
    val ShadowOffSetY: Float,
    val TemplateId: Int,//模板id
    val TemplateType: Int,//模板类型
    var TextAlign: String?,
    val Top: Float,//页面上的位置
    var Url: String?,
    var Width: Float,
    val IsFontVertical: Boolean,//字体是否垂直 是或否
    val IsFontBold: Boolean,//字体是否加粗 是或否
    val IsFontItalic: Boolean,//字体是否斜体 是或否
    val IsFontUnderline: Boolean,//字体是否下划线 是或否
    var TopInLayer: Float,
    var LeftInLayer: Float,
    var ScaleInLayer: Float,
    var Text:LayerText,
    val Image:LayerImage
) : Serializable {

}
