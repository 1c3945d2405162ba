/*
 * Fixed request values; RequestBodyBuilder sends devicetype in every request body.
 */
package com.velterio.dataservicelibrary.constant

class AppConfig {
    companion object {
        val devicetype = "androiddesign"
        val system = "Android"
        val projecttype = "Design"
    }
}
