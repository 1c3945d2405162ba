/*
 * Consumes an RxJava error by logging its message at verbose level; nothing is rethrown or shown.
 */
package com.velterio.imageeditlibrary.fragment

import com.velterio.dataservicelibrary.util.LogUtils

import io.reactivex.functions.Consumer

//获取字体数据异常回调
internal object GetFontStyleDataErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        LogUtils.v(t.message)
    }
}
