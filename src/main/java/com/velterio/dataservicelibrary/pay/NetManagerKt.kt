@file:JvmName("NetManagerKt")

package com.velterio.dataservicelibrary.pay

/**
 * Default timeout in seconds for NetManager.Builer.
 */
const val OUTTIME_DEFAULT = 15L
