/*
 * Pairs an Int image value with a text label; both are mutable.
 */
package com.velterio.dataservicelibrary.bean

data class MoreBean(var image:Int,var text:String)
