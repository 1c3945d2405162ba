/*
 * Presenter for TemplateView whose init and destroy lifecycle hooks do nothing.
 */
package com.velterio.design.model

import com.velterio.commonlibrary.base.mvp.BasePresenter

class TemplatePresenter : BasePresenter<TemplateView>(){
    override fun init() {
    }

    override fun destroy() {
    }
}
