package com.velterio.dataservicelibrary.constant

class AppConfig {
    companion object {
        /**
         * Sent as "devicetype" in every request body RequestBodyBuilder builds.
         */
        @get:JvmName("devicetype") val devicetype = "androiddesign"
        @get:JvmName("system") val system = "Android"
        @get:JvmName("projecttype") val projecttype = "Design"

        // Some callers read these as getters
        fun getDevicetype() = devicetype
        fun getSystem() = system
        fun getProjecttype() = projecttype
    }
}
