package com.velterio.dataservicelibrary.bean

/**
 * Number, ImageUrl and IsTop are mutable; IsTop can still be set to null despite its false
 * default.
 */
data class HomeKeyListBean(
        val ID: Int,
        val State: Int,
        val CreateTime: String,
        val Key: String,
        val LastModifyTime: String,
        val IsShowHome: Boolean,
        var Number: Int,
        var ImageUrl: String,
        var IsTop:Boolean? = false
)
