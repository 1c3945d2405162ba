package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 *   @description 文件描述 注册结果
 */
data class RegisterVerfyBrean(
        //是否已注册
        @SerializedName("IsRegistered") var isRegistered: Boolean)
