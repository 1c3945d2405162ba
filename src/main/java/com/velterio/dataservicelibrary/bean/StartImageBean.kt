package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 *   @description 文件描述 启动图数据类
 */
data class StartImageBean(
//图片Id
        @SerializedName("Id") var id: Int,
//图片地址
        @SerializedName("Url") var url: String)
