package com.velterio.dataservicelibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * 版本更新
 */

data class VersionBean( @SerializedName("Version") var version: String,
                        @SerializedName("Remark") var remark: String,
                        @SerializedName("IsUpdate") var isUpdate: Boolean,
                        @SerializedName("DowloadUrl") var dowloadUrl: String,
                        @SerializedName("Status") var status:Int)
