/*
 * Abstract App subclass that exposes the running instance through a companion property once
 * onCreate runs.
 */
package com.velterio.dataservicelibrary

import com.velterio.commonlibrary.App

abstract class   DataApplocation: App() {
    companion object {
      var instance: DataApplocation? = null
          private set

    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

}
