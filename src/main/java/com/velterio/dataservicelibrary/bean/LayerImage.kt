package com.velterio.dataservicelibrary.bean

import java.io.Serializable

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one and older serialized copies fail to load. Equality and hashCode cover every field, including
 * the var ones.
 */
data class LayerImage(var Url: String,
                      val Radius: Float,
                      val IsQrCode: Boolean,
                      val IsEdit: Boolean,
                      var TopInLayer: Float,
                      var LeftInLayer: Float,
                      var AngleInLayer: Float,
                      var ScaleXInLayer: Float,
                      var ScaleYInLayer: Float,
                      /*是否左右翻转*/
                      var IsHorizontalFlip: Boolean,
                      /*是否上下翻转*/
                      var IsVerticalFlip: Boolean) : Serializable{}
