package com.velterio.dataservicelibrary.bean

/**
 * 版本更新
 */

data class VersionBean( var Version: String,
                        var Remark: String,
                        var IsUpdate: Boolean,
                        var DowloadUrl: String,
                        var Status:Int)
