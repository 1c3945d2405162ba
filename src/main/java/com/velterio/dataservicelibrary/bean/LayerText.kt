package com.velterio.dataservicelibrary.bean

import java.io.Serializable

/**
 * Nothing here checks values: the alignment strings accept any text, and StrokeAlpha outside [0,1]
 * is stored as given. Each Temp field is independent of its partner, so keeping them in step is up
 * to the caller.
 */
data class LayerText(var Text: String,
                     var FontSize: Int,
                     var FontSizeTemp: Int,
                     /*文字颜色*/
                     var FontColor: String,
                     /*字体*/
                     var FontFamily: String,
                     /*水平对齐 left center right*/
                     var TextAlign: String,
                     /*垂直对齐 top center bottom*/
                     var VerticalAlign: String,
                     /*是否加粗*/
                     val IsFontBold: Boolean,
                     /* 是否斜体*/
                     val IsFontItalic: Boolean,
                     /*是否下划线*/
                     val IsFontUnderline: Boolean,
                     /*是否垂直排列*/
                     val IsFontVertical: Boolean,
                     /*文字间距*/
                     val LetterSpacing: Float,
                     var LetterSpacingTemp: Float,
                     /*行距*/
                     val LineHeight: Float,
                     var LineHeightTemp: Float,
                     /*描边
                      StrokeSize 描边尺寸px 值：0为不描边*/
                     var StrokeSize: Int,
                     /*文字描边颜色*/
                     var StrokeColor: String,
                     /*描边位置 OutSide 外部  InSide 内部  Center 中间 Number1 1
                     to 2 之间的数值*/
                     var StrokePosition: String,
                     /*不透明度取值范围[0,1]*/
                     var StrokeAlpha: Float) : Serializable{}
