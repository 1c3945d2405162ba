package com.velterio.dataservicelibrary.bean

/**
 * Only Id and Title are non-null; every other field, including Templates, may be null.
 */
data class TopicListBean(val Cont: String?, val Id: Int, val IsTop: Boolean?, val SortId: Int?, val Templates: List<Template>?, val Title: String)
