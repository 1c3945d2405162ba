/*
 * Lets Luban compress a path only when it is non-empty and does not end in .gif, ignoring case.
 */
package com.velterio.imageeditlibrary.activity.presenter

import top.zibin.luban.CompressionPredicate

//gif帧压缩过滤：空路径和gif不压缩
object SaveGifCompressFilter : CompressionPredicate {
    override fun apply(path: String): Boolean {
        return !(path.isEmpty() || path.lowercase().endsWith(".gif"))
    }
}
