package com.velterio.dataservicelibrary.bean

/**
 *   @description 文件描述 启动图数据类
 */
data class StartImageBean(
//图片Id
        var Id: Int,
//图片地址
        var Url: String)
