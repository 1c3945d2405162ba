package com.velterio.dataservicelibrary.bean

/**
 * How many more templates the user may save.
 */
data class UserTemplateCountBean(var num: Int)
