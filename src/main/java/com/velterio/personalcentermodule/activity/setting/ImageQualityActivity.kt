/*
 * Lets the user choose between compressed and original image quality, kept as the max-quality flag
 * of the config cached in DesignCache. initData reads the flag to tick one of the two rows. Each
 * row tap ticks itself and saves the new flag at once, so no confirm step is needed for the choice
 * to take effect.
 */
package com.velterio.personalcentermodule.activity.setting

import android.content.Context
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.velterio.commonlibrary.base.BaseActivity
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.personalcentermodule.R
import kotlinx.android.synthetic.main.activity_image_quality.*

class ImageQualityActivity : BaseActivity() , View.OnClickListener {

    override fun onClick(view: View) {
        when(view.id){
            R.id.back_btn -> finish()
            R.id.ll_compression->{
                iv_compression.visibility= View.VISIBLE
                // INVISIBLE rather than GONE keeps the hidden tick's space, so the rows do not
                // shift when the choice changes.
                iv_original.visibility= View.INVISIBLE
                // The config is read fresh, changed and written back on every tap, so the stored
                // choice follows the last row tapped.
                var config=DesignCache.getConfig()
                config!!.setMaxQuality(false)
                DesignCache.saveConfig(config)
            }
            R.id.ll_originl->{
                iv_compression.visibility= View.INVISIBLE
                iv_original.visibility= View.VISIBLE
                var config=DesignCache.getConfig()
                config!!.setMaxQuality(true)
                DesignCache.saveConfig(config)
            }
        }
    }

    companion object {
        fun startMoreActivity(context: Context) {
            context.startActivity(Intent(context, ImageQualityActivity::class.java))
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_image_quality
    }

    override fun init() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.colorF7))
        BarUtils.addMarginTopEqualStatusBarHeight(layout)
        BarUtils.setStatusBarLightMode(this, true)
    }

    override fun initView() {
        tv_commit.setOnClickListener(this)
        back_btn.setOnClickListener(this)
        ll_originl.setOnClickListener(this)
        ll_compression.setOnClickListener(this)
    }

    override fun initData() {
        // A true flag means original quality and ticks iv_original; false ticks the compression
        // row.
        if(DesignCache.getConfig()!!.isMaxQuality()){
            iv_compression.visibility= View.INVISIBLE
            iv_original.visibility= View.VISIBLE
        }else{
            iv_compression.visibility= View.VISIBLE
            iv_original.visibility= View.INVISIBLE
        }
    }

    override fun initEvent() {
    }
}
