package com.velterio.dataservicelibrary.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own preferences file, opened once at start.
 */
object SharedPreferencesUtil {

    var preferences: SharedPreferences? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        preferences = context.getSharedPreferences("design", Context.MODE_PRIVATE)
    }
}
