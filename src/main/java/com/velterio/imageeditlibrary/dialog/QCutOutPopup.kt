/*
 * A centered help popup that shows four drawable images in a swipeable banner and explains each
 * cut-out tool. The banner runs with no indicator and no auto-play. Each page change goes through
 * onPageSelected to setSelectPos, which updates the title, the description and the checked radio
 * button for that position. Views are bound and the banner is started only by the two-argument
 * constructor. MyLoader decodes each image and rounds its top corners before display.
 */
package com.velterio.imageeditlibrary.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader
import com.velterio.commonlibrary.utils.BitmapFillet
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.imageeditlibrary.R

import razerdp.basepopup.BasePopupWindow

/**
 *@description:魔法抠图帮助
 */
class QCutOutPopup : BasePopupWindow, View.OnClickListener, ViewPager.OnPageChangeListener {
    var banner: Banner? = null
    var tv_title: TextView? = null
    var tv_des: TextView? = null
    var rg: RadioGroup? = null
    var iv_close: ImageView? = null
    /**
     * The order here fixes positions 0 to 3 in setSelectPos, so a new image needs a matching case
     * there.
     */
    var list: List<Int> = listOf(
        R.drawable.help1,
        R.drawable.help2,
        R.drawable.help3,
        R.drawable.help4
    )

    /**
     * Sets only the centered gravity; view binding and banner setup happen in the two-argument
     * constructor.
     */
    constructor(
        context: Context
    ) : super(context) {
        setPopupGravity(Gravity.CENTER)
    }

    /**
     * mInt is not read. initView must run before initData, because initData dereferences banner
     * with !!.
     */
    constructor(
        context: Context,
        mInt: Int
    ) : this(context) {
        initView()
        initData()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.qcutout_popup_layout)
    }

    private fun initView() {
        banner = findViewById(R.id.banner)
        tv_title = findViewById(R.id.tv_title)
        tv_des = findViewById(R.id.tv_des)
        rg = findViewById(R.id.rg)
        iv_close = findViewById(R.id.iv_close)
        iv_close!!.setOnClickListener(this)
    }

    private fun initData() {
        //设置banner样式
        banner!!.setBannerStyle(BannerConfig.NOT_INDICATOR)
        // Each element of list reaches MyLoader.displayImage as its path argument.
        banner!!.setImageLoader(MyLoader())
        //设置图片集合
        banner!!.setImages(list)
        //设置banner动画效果
        banner!!.setBannerAnimation(Transformer.Default)
        //关闭自动轮播
        banner!!.isAutoPlay(false)
        // Routes page changes to onPageSelected, which keeps the texts and radio group in step
        // with the visible image.
        banner!!.setOnPageChangeListener(this)
        //设置指示器位置（当banner模式中有指示器时）
        banner!!.setIndicatorGravity(BannerConfig.CENTER)
        //banner设置方法全部调用完毕时最后调用
        banner!!.start()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                dismiss()
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        setSelectPos(position)
    }

    /**
     * Positions outside 0 to 3 match no case and change nothing. For example, swiping to the third
     * image gives pos 2, which sets the pinch-zoom texts and checks rb3.
     */
    private fun setSelectPos(pos: Int) {
        when (pos) {
            0 -> {
                tv_title!!.text = "魔法抠图"
                tv_des!!.text = "圈出所要抠选的部分"
                rg!!.check(R.id.rb1)
            }
            1 -> {
                tv_title!!.text = "擦图"
                tv_des!!.text = "擦除不需要的部分"
                rg!!.check(R.id.rb2)
            }
            2 -> {
                tv_title!!.text = "双指缩放"
                tv_des!!.text = "双指缩放进行细节涂选"
                rg!!.check(R.id.rb3)
            }
            3 -> {
                tv_title!!.text = "人像抠图"
                tv_des!!.text = "上传人物形象图自动识别保留"
                rg!!.check(R.id.rb4)
            }
        }
    }

    /**
     * path is cast to Int, so only resource ids such as the entries of list can be loaded. The top
     * corners are rounded with a radius of 8dp converted to pixels for the device.
     */
    inner class MyLoader : ImageLoader() {
        override fun displayImage(
            context: Context,
            path: Any,
            imageView: ImageView
        ) {
            val bitmap = BitmapFactory.decodeResource(
                context.resources, path as Int
            )
            imageView.setImageBitmap(BitmapFillet.fillet(BitmapFillet.TOP, bitmap, DisPlayUtil.dip2px(context, 8f)))
            bitmap.recycle()
        }
    }
}
