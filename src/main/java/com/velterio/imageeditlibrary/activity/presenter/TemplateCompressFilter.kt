/*
 * Tells Luban to leave empty paths and any path ending in .gif, in any case, uncompressed.
 */
package com.velterio.imageeditlibrary.activity.presenter

import top.zibin.luban.CompressionPredicate

//模板缩略图压缩过滤：空路径和gif不压缩
class TemplateCompressFilter : CompressionPredicate {
    override fun apply(path: String): Boolean {
        return !(path.isEmpty() || path.lowercase().endsWith(".gif"))
    }
}
