/*
 * View contract for TemplatePresenter, declaring nothing beyond BaseView.
 */
package com.velterio.design.model

import com.velterio.commonlibrary.base.mvp.BaseView

interface TemplateView : BaseView
