/*
 * When the request succeeds, starts a new thread running ComposeTemplateRunnable. The response
 * body is never read, so only its arrival matters.
 */
package com.velterio.imageeditlibrary.activity

import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.CenterNumberBean

import io.reactivex.functions.Consumer

//请求返回后，在子线程中保存并合成图片
internal class SaveTemplateConsumer(val activity: TemplateEditActivity) : Consumer<BaseEntity<CenterNumberBean>> {


    override fun accept(centerNumberBeanBaseEntity: BaseEntity<CenterNumberBean>) {
        Thread(ComposeTemplateRunnable(this)).start()

    }

}
