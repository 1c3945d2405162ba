package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 *   @description 文件描述 搜索关键词
 */
data class SearchKey(
    @SerializedName("SearchList") val searchList: List<Search>,
    @SerializedName("UserSearchList") val userSearchList: List<UserSearch>
)
