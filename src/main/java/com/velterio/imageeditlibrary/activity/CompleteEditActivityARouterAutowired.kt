/*
 * Copies the IMAGE_PATH string extra of the launching intent into
 * CompleteEditActivity.mSaveFilePath when ARouter's inject is called, and any other target type
 * fails the cast.
 */
package com.velterio.imageeditlibrary.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CompleteEditActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
     serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
     // 赋值
     val substitute = target as CompleteEditActivity
     substitute.mSaveFilePath = substitute.intent.getStringExtra("IMAGE_PATH")
  }

}
