package com.velterio.dataservicelibrary.bean

/**
 *   @description 文件描述 注册结果
 */
data class RegisterVerfyBrean(
        //是否已注册
        var IsRegistered: Boolean)
