package com.velterio.dataservicelibrary.bean

/**
 *   @description 文件描述 搜索关键词
 */
data class SearchKey(
    val SearchList: List<Search>,
    val UserSearchList: List<UserSearch>
)
