package com.velterio.commonlibrary.utils.glidesvg

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module: Glide's compiler makes GlideApp beside it.
 */
@GlideModule
class DesignGlideModule : AppGlideModule() {

    override fun isManifestParsingEnabled(): Boolean = false
}
