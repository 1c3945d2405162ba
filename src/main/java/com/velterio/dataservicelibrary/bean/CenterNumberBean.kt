package com.velterio.dataservicelibrary.bean

/**
 * Every count is a var, so one instance can be updated in place.
 */
data class CenterNumberBean(
    var DrawCount: Int,     // åè‰ä½œå“æ•°é‡
    var CollectCount: Int,
    var ActiveCount: Int,
    var MyTemplateCount: Int  // æˆ‘çš„æ¨¡æ¿æ•°é‡
)
