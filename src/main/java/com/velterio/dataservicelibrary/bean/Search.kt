package com.velterio.dataservicelibrary.bean

/**
 *   @description 文件描述 搜索对象
 */
data class Search(
    val CreateTime: String,
    val ID: Int,
    val IsTop: String,
    val Key: String,
    val LastModifyTime: String,
    val Number: Int,
    val State: Int
)
