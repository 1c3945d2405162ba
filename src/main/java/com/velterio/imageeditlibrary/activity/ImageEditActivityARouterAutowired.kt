/*
 * Copies the "IMAGE" Uri and the "EXTRA_OUTPUT" string from an ImageEditActivity's launching
 * intent into its mImageUri and mSaveFilePath fields when ARouter injects it.
 */
package com.velterio.imageeditlibrary.activity

import android.net.Uri

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ImageEditActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance()
                .navigation(SerializationService::class.java)
        // The cast throws if the target is not an ImageEditActivity.
        val substitute = target as ImageEditActivity
        substitute.mImageUri =
        substitute.intent.getParcelableExtra<Uri>("IMAGE")
        substitute.mSaveFilePath =
                substitute.intent.getStringExtra("EXTRA_OUTPUT")

    }
}
