package com.velterio.dataservicelibrary.bean

/**
 * Toggling isSelect or Position changes equality, so hashed collections may lose it.
 */
data class CategoryBean(
    val Desc: String,
    val Id: Int,
    val IsStart: Boolean,
    val Name: String,
    val ParentId: Int,
    val SortId: Int,
    var isSelect: Boolean,
    var Position: Int

)
