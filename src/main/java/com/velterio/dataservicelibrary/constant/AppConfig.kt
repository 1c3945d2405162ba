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

        /**
         * The app's id at the WeChat open platform: the WeChat SDK's login, share and pay use it.
         */
        const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
    }
}
