package com.velterio.dataservicelibrary.bean

/**
 *   @description 文件描述 筛选装饰盒
 */
data class ScreenBean(var isSelect: Boolean, var text: String) {
}
