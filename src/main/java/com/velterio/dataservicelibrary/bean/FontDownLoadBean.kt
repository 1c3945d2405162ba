/*
 * Holds a font URL and a path as two read-only strings.
 */
package com.velterio.dataservicelibrary.bean

data class FontDownLoadBean(
    val fontUrl: String,
    val fontPath: String
)
