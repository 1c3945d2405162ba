package com.velterio.imageeditlibrary.base

import com.velterio.commonlibrary.base.BaseActivity

/**
 * Base of the image editing screens (photo editor, cut-out, finished design).
 */
abstract class ImageBaseActivity : BaseActivity()
