/*
 * Holds one text layer read from JSON by Gson: the text, its font and colour, alignment, style
 * flags, spacing and an optional outline. @SerializedName binds each property to a PascalCase JSON
 * key. Serializable lets the whole object pass through Java serialization.
 */
package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Font size, letter spacing and line height each have a mutable Temp twin, but letterSpacing and
 * lineHeight are val, so only their Temp values can change on an existing instance. Alignment,
 * stroke position and colours are plain strings, so nothing here checks them against the listed
 * values.
 */
data class LayerText(@SerializedName("Text") var text: String,
                     @SerializedName("FontSize") var fontSize: Int,
                     @SerializedName("FontSizeTemp") var fontSizeTemp: Int,
                     /*文字颜色*/
                     @SerializedName("FontColor") var fontColor: String,
                     /*字体*/
                     @SerializedName("FontFamily") var fontFamily: String,
                     /*水平对齐 left center right*/
                     @SerializedName("TextAlign") var textAlign: String,
                     /*垂直对齐 top center bottom*/
                     @SerializedName("VerticalAlign") var verticalAlign: String,
                     /*是否加粗*/
                     @SerializedName("IsFontBold") val isFontBold: Boolean,
                     /* 是否斜体*/
                     @SerializedName("IsFontItalic") val isFontItalic: Boolean,
                     /*是否下划线*/
                     @SerializedName("IsFontUnderline") val isFontUnderline: Boolean,
                     /*是否垂直排列*/
                     @SerializedName("IsFontVertical") val isFontVertical: Boolean,
                     /*文字间距*/
                     @SerializedName("LetterSpacing") val letterSpacing: Float,
                     @SerializedName("LetterSpacingTemp") var letterSpacingTemp: Float,
                     /*行距*/
                     @SerializedName("LineHeight") val lineHeight: Float,
                     @SerializedName("LineHeightTemp") var lineHeightTemp: Float,
                     /*描边
                      StrokeSize 描边尺寸px 值：0为不描边*/
                     @SerializedName("StrokeSize") var strokeSize: Int,
                     /*文字描边颜色*/
                     @SerializedName("StrokeColor") var strokeColor: String,
                     /*描边位置 OutSide 外部  InSide 内部  Center 中间 Number1 1
                     to 2 之间的数值*/
                     @SerializedName("StrokePosition") var strokePosition: String,
                     /*不透明度取值范围[0,1]*/
                     @SerializedName("StrokeAlpha") var strokeAlpha: Float) : Serializable{}
