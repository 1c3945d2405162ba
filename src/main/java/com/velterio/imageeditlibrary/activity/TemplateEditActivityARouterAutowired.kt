/*
 * Copies three launch extras into TemplateEditActivity when ARouter's inject is called on it.
 */
package com.velterio.imageeditlibrary.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.velterio.dataservicelibrary.bean.TemplateDetailBean

class `TemplateEditActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
     serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
     // 赋值
     val substitute = target as TemplateEditActivity
     // The current mIsMine serves as the default, so a missing TEMPLATE_EDIT extra leaves it
     // unchanged.
     substitute.mIsMine = substitute.intent.getBooleanExtra("TEMPLATE_EDIT", substitute.mIsMine)
     substitute.mSaveFilePath = substitute.intent.getStringExtra("EXTRA_OUTPUT")
     // TEMPLATE_DETAIL must be present and hold a TemplateDetailBean, otherwise the cast throws.
     substitute.mTemplateDetailBean = substitute.intent.getSerializableExtra("TEMPLATE_DETAIL") as TemplateDetailBean
  }

}
