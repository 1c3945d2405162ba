/*
 * Runs the text-editing page of a template editor, turning taps, seek-bar drags, radio switches
 * and font-list picks into activity calls that change the current text layer's size, stroke width,
 * typeface, alignment and text or stroke color. initView wires the controls, initData loads the
 * font list into mDatas and FontStyleAdapter, and setUserVisibleHint seeds the seek bar once from
 * the layer. Each tool tab runs resetSelect before opening its own panel. The flags mIsStrokeSize
 * and mIsStrokeColor decide what the shared seek bar and the swatches edit, and the remembered
 * swatch views move the selection ring. newInstance must run before initView.
 */
package com.velterio.imageeditlibrary.fragment

import android.graphics.Color
import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundRelativeLayout
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.FontStyleBean
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.TemplateEditActivity
import com.velterio.imageeditlibrary.activity.currentLayer
import com.velterio.imageeditlibrary.adapter.FontStyleAdapter
import com.velterio.imageeditlibrary.base.TemplateBaseFragment
import com.velterio.imageeditlibrary.view.CustomViewPager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

/**
 * Serves as the single View.OnClickListener for the tool tabs, alignment icons, step buttons and
 * every color swatch, and onClick tells them apart by view id. The radio groups and the seek bar
 * use inline listeners instead.
 */
class TemplateFontEditFragment : TemplateBaseFragment(), View.OnClickListener {

    /**
     * Swatch views of the color panel, one per palette entry plus the default entry. Each is found
     * in initView and routed to onClick, and resetStrokeColor uses its border color as the
     * selection ring.
     */
    private var mcolor_default_select: RoundRelativeLayout? = null
    private var mcolor_FFFFFF_select: RoundRelativeLayout? = null
    private var mcolor_CCCCCC_select: RoundRelativeLayout? = null
    private var mcolor_999999_select: RoundRelativeLayout? = null
    private var mcolor_666666_select: RoundRelativeLayout? = null
    private var mcolor_333333_select: RoundRelativeLayout? = null
    private var mcolor_010101_select: RoundRelativeLayout? = null
    private var mcolor_9A0000_select: RoundRelativeLayout? = null
    private var mcolor_993400_select: RoundRelativeLayout? = null
    private var mcolor_9A6603_select: RoundRelativeLayout? = null
    private var mcolor_356501_select: RoundRelativeLayout? = null
    private var mcolor_006599_select: RoundRelativeLayout? = null
    private var mcolor_003466_select: RoundRelativeLayout? = null
    private var mcolor_FE0000_select: RoundRelativeLayout? = null
    private var mcolor_FF6634_select: RoundRelativeLayout? = null
    private var mcolor_FFFF01_select: RoundRelativeLayout? = null
    private var mcolor_65FE03_select: RoundRelativeLayout? = null
    private var mcolor_0099FF_select: RoundRelativeLayout? = null
    private var mcolor_3465FF_select: RoundRelativeLayout? = null
    private var mcolor_6600CD_select: RoundRelativeLayout? = null
    private var mcolor_E30045_select: RoundRelativeLayout? = null
    private var mcolor_FFCB99_select: RoundRelativeLayout? = null
    private var mcolor_33CB98_select: RoundRelativeLayout? = null
    private var mcolor_66CBFF_select: RoundRelativeLayout? = null
    private var mcolor_6665FF_select: RoundRelativeLayout? = null
    private var mcolor_D766FE_select: RoundRelativeLayout? = null
    private var mcolor_FFCCCB_select: RoundRelativeLayout? = null
    private var mcolor_FFFFCD_select: RoundRelativeLayout? = null
    private var mcolor_99FFCD_select: RoundRelativeLayout? = null
    private var mcolor_CDFFFE_select: RoundRelativeLayout? = null
    private var mcolor_CCCCFF_select: RoundRelativeLayout? = null
    private var mcolor_CC99FE_select: RoundRelativeLayout? = null
    private var mcolor_FE65CD_select: RoundRelativeLayout? = null

    /**
     * Index into the adapter's data that setFontSelect(status, position) updates and applies as
     * the typeface. The .ttf scan in setFontSelect(list) runs only while it is 0.
     */
    var mCurrentIndex = 0
    /**
     * Position of the current layer's font family within mDatas, found by setTextfaceSelect and
     * handed to the adapter. It keeps its previous value when no entry matches.
     */
    var mSelectIndex = 0
    /**
     * Adapter behind font_recycler. It receives mDatas after each successful fetch, and the scroll
     * listener in initView toggles its isFastScroll flag.
     */
    var mFontStyleAdapter = FontStyleAdapter()

    /**
     * Becomes false after the first visible call of setUserVisibleHint, so the layer's starting
     * sizes are read there only once. Opening the size tab reads them again each time.
     */
    private var mIsFirstInit = true

    private var mFontSizeOrign = 0f//编辑图层初始字体大小
    private var mStrokeSizeOrign = 0//编辑图层初始描边大小
    /**
     * Progress is a 0–100 percentage of maxFontSize. A font size of 48 gives 48 * 100 / 500 = 9.6,
     * stored as 9, and moving the bar back to 9 yields size 45.
     */
    private var mFontPress = 0//编辑图层进度条初始进度
    /**
     * Kept apart from mFontPress so switching between rb1 and rb2 restores each mode's own bar
     * position. A stroke of 7 gives 7 * 100 / 30 = 23 by integer division.
     */
    private var mStrokePress = 0//描边进度条初始进度

    /**
     * The seek listener reads this on every move, so the same bar drives either newStrokeSize or
     * newTextSize. rb2 sets it and rb1 clears it.
     */
    private var mIsStrokeSize = false//是否编辑描边大小
    /**
     * Passed as the second argument of every newTextColor call, telling the activity whether the
     * swatch applies to the stroke or to the text. rb4 sets it and rb3 clears it.
     */
    private var mIsStrokeColor = false//是否编辑描边颜色

    /**
     * Seek progress p maps to a size of maxFontSize / 100 * p, so each bar step is 5 size units
     * and progress 100 gives 500.
     */
    private val maxFontSize = 500//最大字体尺寸
    /**
     * Each bar step is 30 / 100 = 0.3 stroke units after truncation. Progress 1 to 3 yields stroke
     * 0, progress 4 yields 1, and progress 100 yields 30.
     */
    private val maxStrokeSize = 30//最大描边尺寸
    private val minFontSize = 1
    /**
     * Stays empty until a swatch is tapped in stroke mode, and until then rb4 rings the remembered
     * swatch in #333333. Every non-empty value is a hex literal assigned in onClick, so
     * Color.parseColor accepts it.
     */
    private var mStrokeColoreTemp = ""//临时变量，当前选择描边颜色
    /**
     * Same role for the text color, read by the rb3 branch. When it is empty, the remembered text
     * swatch is ringed in #333333.
     */
    private var mFontColoreTemp = ""//临时变量，当前选择字体颜色

    /**
     * Swatch that currently carries the text-color ring. The next text-mode tap clears its ring
     * before ringing the new swatch. It is assigned at the end of initView, and reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mFontColorViewBk: RoundRelativeLayout//字体颜色
    /**
     * Swatch that currently carries the stroke-color ring. It is handled the same way as
     * mFontColorViewBk, but by stroke-mode taps and the rb4 branch.
     */
    private lateinit var mStrokeColorViewBk: RoundRelativeLayout//描边颜色

    /**
     * Replaced as a whole on each successful fetch. resetFontSelect and setTextfaceSelect index
     * into it, and resetFontSelect also uses the same positions as adapter positions.
     */
    val mDatas = ArrayList<FontStyleBean>()//字体列表(模板)

    companion object {

        // Held in the companion, so every instance shares it and each newInstance call replaces
        // it. initView reads it with !!, so it throws if nothing was stored.
        private var mCustomViewPage: CustomViewPager? = null

        // Stores the pager in the companion before construction, because the fragment takes no
        // constructor arguments. A fragment created without this call sees the last stored pager,
        // or null if none was stored.
        fun newInstance(customViewPager: CustomViewPager): TemplateFontEditFragment {
            mCustomViewPage = customViewPager
            return TemplateFontEditFragment()
        }
    }

    /**
     * Switches the activity into template mode each time this page is shown. The ?. call does
     * nothing when no activity is attached.
     */
    override fun onShow() {
        activity?.mode = TemplateEditActivity.MODE_TEMPLATE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_template_font_edit
    }

    override fun init() {

    }

    /**
     * Wires all controls once the view exists. Every lookup goes through requireView, which throws
     * if the fragment has no view yet.
     */
    override fun initView() {
        // Registers this page's root view with the pager under position 2. This needs the pager
        // that newInstance stored.
        mCustomViewPage!!.setObjectForPosition(view, 2)
        requireView().findViewById<TextView>(R.id.font_edit_keyboard).setOnClickListener(this)//键盘
        requireView().findViewById<TextView>(R.id.font_edit_size).setOnClickListener(this)//尺寸
        requireView().findViewById<TextView>(R.id.font_edit_down).setOnClickListener(this)//字体
        requireView().findViewById<TextView>(R.id.font_edit_color).setOnClickListener(this)//颜色
        requireView().findViewById<ImageView>(R.id.font_flush_left).setOnClickListener(this)//左对齐
        requireView().findViewById<ImageView>(R.id.font_flush_center).setOnClickListener(this)//居中对齐
        requireView().findViewById<ImageView>(R.id.font_flush_right).setOnClickListener(this)//右对齐
        requireView().findViewById<TextView>(R.id.font_seek_bar_up).setOnClickListener(this)//增加字号
        requireView().findViewById<TextView>(R.id.font_seek_bar_down).setOnClickListener(this)//减小字号
        // Kept in a local so the radio listener below can move this same bar when switching
        // between size and stroke.
        val sbar = requireView().findViewById<TickSeekBar>(R.id.font_seek_bar)
        //textSize max：500 min：1
        sbar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }

            // Converts the bar's 0–100 progress into an absolute value and stores the raw progress
            // for the active mode. Progress 50 becomes text size 250 or stroke 15, and toInt drops
            // any fraction.
            override fun onSeeking(seekParams: SeekParams) {
                if (mIsStrokeSize) {
                    val realValue = (maxStrokeSize / 100f * seekParams.progress).toInt()
                    activity.newStrokeSize(realValue)
                    mStrokePress = seekParams.progress
                } else {
                    val realValue = (maxFontSize / 100f * seekParams.progress).toInt()
                    activity.newTextSize(realValue)
                    mFontPress = seekParams.progress
                }
            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        // Toggles the bar between text size (rb1) and stroke width (rb2) and restores that mode's
        // saved progress. The tv_h_lable and rll_h row is hidden while stroke is being edited.
        requireView().findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.rb1) {
                //字号
                mIsStrokeSize = false
                // The flag is flipped before the bar moves, so the bar already belongs to the new
                // mode when its progress changes.
                sbar.setProgress(mFontPress.toFloat())
                requireView().findViewById<TextView>(R.id.tv_h_lable).visibility = View.VISIBLE
                requireView().findViewById<RoundLinearLayout>(R.id.rll_h).visibility = View.VISIBLE
            } else if (checkId == R.id.rb2) {
                //粗细
                mIsStrokeSize = true
                sbar.setProgress(mStrokePress.toFloat())
                requireView().findViewById<TextView>(R.id.tv_h_lable).visibility = View.INVISIBLE
                requireView().findViewById<RoundLinearLayout>(R.id.rll_h).visibility = View.INVISIBLE
            }
        }

        // Switches the swatch target. The other target's remembered swatch loses its ring, and
        // this target's remembered swatch is ringed in its saved color, or in #333333 when none
        // was picked yet.
        requireView().findViewById<RadioGroup>(R.id.rg2).setOnCheckedChangeListener { _, checkId ->
            if (checkId == R.id.rb3) {
                mIsStrokeColor = false
                //恢复描边颜色
                resetStrokeColor(mStrokeColorViewBk, null)
                //字体颜色为空时 设置默认颜色#333333
                if (mFontColoreTemp == "") {
                    resetStrokeColor(mFontColorViewBk, "#333333")
                } else {
                    resetStrokeColor(mFontColorViewBk, mFontColoreTemp)
                }
            } else if (checkId == R.id.rb4) {
                mIsStrokeColor = true
                //恢复字体颜色
                resetStrokeColor(mFontColorViewBk, null)
                //描边颜色为空时 设置默认颜色#333333
                if (mStrokeColoreTemp == "") {
                    resetStrokeColor(mStrokeColorViewBk, "#333333")
                } else {
                    resetStrokeColor(mStrokeColorViewBk, mStrokeColoreTemp)
                }
            }
        }

        // Each !! below throws if its id is missing from the inflated layout, so every swatch
        // lookup must succeed before any listener is attached.
        mcolor_default_select = requireView().findViewById(R.id.color_default)
        mcolor_FFFFFF_select = requireView().findViewById(R.id.color_FFFFFF_select)
        mcolor_CCCCCC_select = requireView().findViewById(R.id.color_CCCCCC_select)
        mcolor_999999_select = requireView().findViewById(R.id.color_999999_select)
        mcolor_666666_select = requireView().findViewById(R.id.color_666666_select)
        mcolor_333333_select = requireView().findViewById(R.id.color_333333_select)
        mcolor_010101_select = requireView().findViewById(R.id.color_010101_select)
        mcolor_9A0000_select = requireView().findViewById(R.id.color_9A0000_select)

        mcolor_993400_select = requireView().findViewById(R.id.color_993400_select)
        mcolor_9A6603_select = requireView().findViewById(R.id.color_9A6603_select)
        mcolor_356501_select = requireView().findViewById(R.id.color_356501_select)
        mcolor_006599_select = requireView().findViewById(R.id.color_006599_select)
        mcolor_003466_select = requireView().findViewById(R.id.color_003466_select)
        mcolor_FE0000_select = requireView().findViewById(R.id.color_FE0000_select)
        mcolor_FF6634_select = requireView().findViewById(R.id.color_FF6634_select)
        mcolor_FFFF01_select = requireView().findViewById(R.id.color_FFFF01_select)
        mcolor_65FE03_select = requireView().findViewById(R.id.color_65FE03_select)
        mcolor_0099FF_select = requireView().findViewById(R.id.color_0099FF_select)
        mcolor_3465FF_select = requireView().findViewById(R.id.color_3465FF_select)
        mcolor_6600CD_select = requireView().findViewById(R.id.color_6600CD_select)
        mcolor_E30045_select = requireView().findViewById(R.id.color_E30045_select)
        mcolor_FFCB99_select = requireView().findViewById(R.id.color_FFCB99_select)
        mcolor_33CB98_select = requireView().findViewById(R.id.color_33CB98_select)
        mcolor_66CBFF_select = requireView().findViewById(R.id.color_66CBFF_select)
        mcolor_6665FF_select = requireView().findViewById(R.id.color_6665FF_select)
        mcolor_D766FE_select = requireView().findViewById(R.id.color_D766FE_select)
        mcolor_FFCCCB_select = requireView().findViewById(R.id.color_FFCCCB_select)
        mcolor_FFFFCD_select = requireView().findViewById(R.id.color_FFFFCD_select)
        mcolor_99FFCD_select = requireView().findViewById(R.id.color_99FFCD_select)
        mcolor_CDFFFE_select = requireView().findViewById(R.id.color_CDFFFE_select)
        mcolor_CCCCFF_select = requireView().findViewById(R.id.color_CCCCFF_select)

        mcolor_CC99FE_select = requireView().findViewById(R.id.color_CC99FE_select)
        mcolor_FE65CD_select = requireView().findViewById(R.id.color_FE65CD_select)
        // Every swatch shares this fragment as its listener, and onClick tells them apart by id.
        mcolor_default_select!!.setOnClickListener(this)
        mcolor_FFFFFF_select!!.setOnClickListener(this)
        mcolor_CCCCCC_select!!.setOnClickListener(this)
        mcolor_999999_select!!.setOnClickListener(this)
        mcolor_666666_select!!.setOnClickListener(this)
        mcolor_333333_select!!.setOnClickListener(this)
        mcolor_010101_select!!.setOnClickListener(this)
        mcolor_9A0000_select!!.setOnClickListener(this)

        mcolor_993400_select!!.setOnClickListener(this)
        mcolor_9A6603_select!!.setOnClickListener(this)
        mcolor_356501_select!!.setOnClickListener(this)
        mcolor_006599_select!!.setOnClickListener(this)
        mcolor_003466_select!!.setOnClickListener(this)
        mcolor_FE0000_select!!.setOnClickListener(this)
        mcolor_FF6634_select!!.setOnClickListener(this)
        mcolor_FFFF01_select!!.setOnClickListener(this)
        mcolor_65FE03_select!!.setOnClickListener(this)
        mcolor_0099FF_select!!.setOnClickListener(this)
        mcolor_3465FF_select!!.setOnClickListener(this)
        mcolor_6600CD_select!!.setOnClickListener(this)
        mcolor_E30045_select!!.setOnClickListener(this)
        mcolor_FFCB99_select!!.setOnClickListener(this)
        mcolor_33CB98_select!!.setOnClickListener(this)
        mcolor_66CBFF_select!!.setOnClickListener(this)
        mcolor_6665FF_select!!.setOnClickListener(this)
        mcolor_D766FE_select!!.setOnClickListener(this)
        mcolor_FFCCCB_select!!.setOnClickListener(this)
        mcolor_FFFFCD_select!!.setOnClickListener(this)
        mcolor_99FFCD_select!!.setOnClickListener(this)
        mcolor_CDFFFE_select!!.setOnClickListener(this)
        mcolor_CCCCFF_select!!.setOnClickListener(this)

        mcolor_CC99FE_select!!.setOnClickListener(this)
        mcolor_FE65CD_select!!.setOnClickListener(this)

        // Fixed size and no item animator, so rows refreshed through notifyItemChanged and
        // notifyItemRangeChanged are redrawn in place without change animations.
        requireView().findViewById<RecyclerView>(R.id.font_recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.font_recycler).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.font_recycler).setItemAnimator(null)
        requireView().findViewById<RecyclerView>(R.id.font_recycler).adapter = mFontStyleAdapter
        // Font picks from the list are sent to a FontStyleSelectListener that holds this fragment.
        mFontStyleAdapter.setItemClickListener(FontStyleSelectListener(this))

        // Pauses Glide requests and flags the adapter while the list moves. Once the list settles,
        // it resumes the requests and rebinds the visible rows.
        requireView().findViewById<RecyclerView>(R.id.font_recycler).setOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滚动时恢复图片加载并刷新可见项
                    mFontStyleAdapter.isFastScroll = false
                    Glide.with(activity.applicationContext).resumeRequests()
                    val layoutManager = requireView().findViewById<RecyclerView>(R.id.font_recycler).layoutManager as LinearLayoutManager
                    val firstItem = layoutManager.findFirstVisibleItemPosition()
                    val lastItem = layoutManager.findLastVisibleItemPosition()
                    // Rebinds only the visible span. A first row of 3 and a last row of 7 give
                    // notifyItemRangeChanged(3, 5), so rows bound while isFastScroll was true are
                    // bound again with it false.
                    mFontStyleAdapter.notifyItemRangeChanged(firstItem, lastItem - firstItem + 1)
                } else {
                    //滚动中暂停图片加载
                    mFontStyleAdapter.isFastScroll = true
                    Glide.with(activity.applicationContext).pauseRequests()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // Both remembered swatches start at the default swatch, so the first tap in either mode
        // clears the default's ring. This also sets the lateinit fields before any color tap or
        // radio switch can read them.
        mFontColorViewBk = mcolor_default_select!!
        mStrokeColorViewBk = mcolor_default_select!!
    }

    /**
     * Sets isSelect to 1 on each entry whose font file already exists on storage, and does this
     * only while mCurrentIndex is 0. Entries without a file keep the value the server sent, and
     * the beans are changed in place and the same list is returned.
     */
    private fun setFontSelect(list: ArrayList<FontStyleBean>): ArrayList<FontStyleBean> {
        if (mCurrentIndex == 0) {
            //存在.ttf文件 select改为1
            for (bean in list) {
                // The path is the external storage root, then a FontStyle folder, then the entry's
                // name with a .ttf suffix.
                val file = File(Environment.getExternalStorageDirectory().toString() + File.separator + "FontStyle" + File.separator, bean.name + ".ttf")
                if (file.exists()) {
                    bean.isSelect = 1
                }
            }
        }
        return list
    }

    /**
     * 重置所有选择的列表信息
     */
    fun resetFontSelect(position: Int) {
        // Moves every adapter entry in state 2 to state 1 and leaves all other states untouched.
        for (bean in mFontStyleAdapter.getData()) {
            if (bean.isSelect == 2) {
                bean.isSelect = 1
            }
        }

        // Clears the click flag on all entries, then sets it at the given position. The position
        // must lie within mDatas, or indexing throws IndexOutOfBoundsException.
        for (index in 0 until mDatas.size) {
            mDatas[index].click = false
        }
        mDatas[position].click = true
        mFontStyleAdapter.notifyItemChanged(position)

    }

    /**
     * 更新当前字体的状态，并设置字体
     *
     * @param status 字体状态
     */
    fun setFontSelect(status: Int, position: Int) {
        // Writes the status into the entry at mCurrentIndex and hands that entry's name to the
        // activity as the new typeface. The position argument only selects which row is redrawn.
        mFontStyleAdapter.getData()[mCurrentIndex].isSelect = status
        mFontStyleAdapter.notifyItemChanged(position)
        activity?.newTextTypeFace(mFontStyleAdapter.getData()[mCurrentIndex].name)

    }

    override fun initEvent() {

    }

    override fun initData() {
        // Starts the font-list request. mDatas and the list stay empty until the server answers
        // with status 1.
        getFontStyleData()
    }

    /**
     * The first time the page becomes visible, captures the layer's starting sizes and moves the
     * bar to the text-size progress. It needs a current layer and a created view, because both are
     * dereferenced with !! or requireView.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && mIsFirstInit) {
            //第一次初始化 记录字体原大小
            mFontSizeOrign = activity.currentLayer!!.text.fontSize.toFloat()
            mStrokeSizeOrign = activity.currentLayer!!.text.strokeSize
            // Uses the seek listener's percentage mapping in reverse, so a font size of 250 gives
            // progress 50 and a stroke of 15 gives 50.
            mFontPress = (mFontSizeOrign * 100 / maxFontSize).toInt()
            mStrokePress = mStrokeSizeOrign * 100 / maxStrokeSize
            requireView().findViewById<TickSeekBar>(R.id.font_seek_bar).setProgress(mFontPress.toFloat())
            mIsFirstInit = false
        }
    }

    override fun backToMain() {

    }

    /**
     * Dispatches by view id. The keyboard, size, font and color tabs each switch the open panel,
     * the alignment icons and step buttons act at once, and each swatch recolors the text or the
     * stroke depending on mIsStrokeColor.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.font_edit_keyboard -> {
                // Ignored while the keyboard is already up. Otherwise tools are deselected and
                // every panel is closed before the keyboard opens from this tab.
                if (activity.isKeyboardShow) {
                    return
                }
                activity.isToolsSelect = false
                resetSelect()
                activity.showKeyboard(v as TextView)
            }
            R.id.font_edit_size -> {
                // Alignment icons are synced from the layer before the early return, so they
                // refresh even when the size tab is tapped again.
                setTextFlushSelect()
                if (requireView().findViewById<TextView>(R.id.font_edit_size).isSelected) {
                    return
                }
                // Reads the layer's sizes again on each opening, so the bar reflects the layer as
                // it is now. The stroke progress is only stored here and takes effect when rb2 is
                // checked.
                mFontSizeOrign = activity.currentLayer!!.text.fontSize.toFloat()
                mStrokeSizeOrign = activity.currentLayer!!.text.strokeSize
                mFontPress = (mFontSizeOrign * 100 / maxFontSize).toInt()
                mStrokePress = mStrokeSizeOrign * 100 / maxStrokeSize
                requireView().findViewById<TickSeekBar>(R.id.font_seek_bar).setProgress(mFontPress.toFloat())
                // Tells the activity a tool is active and the keyboard is hidden, then resetSelect
                // closes the other panels.
                activity.setToolsStatus(0)
                activity.isToolsSelect = true
                activity.isKeyboardShow = false
                resetSelect()
                // resetSelect has just cleared every tab, so the selected flag must be set after
                // it. Set before, it would be wiped.
                requireView().findViewById<TextView>(R.id.font_edit_size).isSelected = true
                requireView().findViewById<LinearLayout>(R.id.font_ll_size)?.visibility = View.VISIBLE
            }
            R.id.font_edit_down -> {
                // Locates the layer's font in mDatas and passes it to the adapter before the early
                // return, so the list highlight is refreshed on every tap.
                setTextfaceSelect()
                if (requireView().findViewById<TextView>(R.id.font_edit_down).isSelected) {
                    return
                }
                activity.setToolsStatus(0)
                activity.isToolsSelect = true
                activity.isKeyboardShow = false
                resetSelect()
                requireView().findViewById<TextView>(R.id.font_edit_down).isSelected = true
                requireView().findViewById<RecyclerView>(R.id.font_recycler)?.visibility = View.VISIBLE
            }
            R.id.font_edit_color -> {
                if (requireView().findViewById<TextView>(R.id.font_edit_color).isSelected) {
                    return
                }
                activity.setToolsStatus(0)
                activity.isToolsSelect = true
                activity.isKeyboardShow = false
                // Hides every other panel and the keyboard first, so that only font_ll_color is
                // left open.
                resetSelect()
                requireView().findViewById<LinearLayout>(R.id.font_ll_color)?.visibility = View.VISIBLE
            }
            // Each alignment tap clears all three icons, selects one and sends the matching
            // Gravity constant to the activity. Center uses CENTER_HORIZONTAL, which sets only
            // horizontal placement.
            R.id.font_flush_left -> {
                resetFontFlushSelect()
                requireView().findViewById<ImageView>(R.id.font_flush_left).isSelected = true
                activity.newTextLocation(Gravity.LEFT)
            }

            R.id.font_flush_center -> {
                resetFontFlushSelect()
                requireView().findViewById<ImageView>(R.id.font_flush_center).isSelected = true
                activity.newTextLocation(Gravity.CENTER_HORIZONTAL)
            }
            R.id.font_flush_right -> {
                resetFontFlushSelect()
                requireView().findViewById<ImageView>(R.id.font_flush_right).isSelected = true
                activity.newTextLocation(Gravity.RIGHT)
            }
            // Moves the bar one step down while progress is above 1, so the buttons never take it
            // below 1. At 1 the mapping gives text size 5, or stroke 0 because 0.3 is truncated.
            R.id.font_seek_bar_down -> {
                if (requireView().findViewById<TickSeekBar>(R.id.font_seek_bar).getProgress() > 1) {
                    requireView().findViewById<TickSeekBar>(R.id.font_seek_bar).setProgress(requireView().findViewById<TickSeekBar>(R.id.font_seek_bar).getProgress() - 1f)//减小进度
                }
            }
            // Moves the bar one step up while progress is below 100. At the top, text size reaches
            // 500 and stroke reaches 30.
            R.id.font_seek_bar_up -> {
                if (requireView().findViewById<TickSeekBar>(R.id.font_seek_bar).getProgress() < 100) {
                    requireView().findViewById<TickSeekBar>(R.id.font_seek_bar).setProgress(requireView().findViewById<TickSeekBar>(R.id.font_seek_bar).getProgress() + 1f)//增加进度
                }
            }
            // The default swatch rings itself in #333333 and sends the literal "default" instead
            // of a hex value, for whichever target mIsStrokeColor selects. The remembered swatch
            // views and saved color strings are left as they are.
            R.id.color_default -> {
                resetStrokeColor(v as RoundRelativeLayout, "#333333")
                activity.newTextColor("default", mIsStrokeColor)
            }
            // Every hex swatch follows the same steps: clear the ring on the active target's
            // previous swatch, remember this swatch and its hex, ring it in its own color, then
            // apply the color. For example, in stroke mode, tapping #FFFFFF after #FE0000 clears
            // the red ring, saves #FFFFFF to mStrokeColoreTemp and calls newTextColor("#FFFFFF",
            // true).
            R.id.color_FFFFFF_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#FFFFFF"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#FFFFFF"
                }
                // The casts in both branches above have already smart-cast v to
                // RoundRelativeLayout, so it can be passed here directly.
                resetStrokeColor(v, "#FFFFFF")
                activity.newTextColor("#FFFFFF", mIsStrokeColor)
            }
            R.id.color_CCCCCC_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#CCCCCC"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#CCCCCC"
                }
                resetStrokeColor(v, "#CCCCCC")
                activity.newTextColor("#CCCCCC", mIsStrokeColor)
            }
            R.id.color_999999_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#999999"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#999999"
                }
                resetStrokeColor(v, "#999999")
                activity.newTextColor("#999999", mIsStrokeColor)
            }
            R.id.color_666666_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#666666"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#666666"
                }
                resetStrokeColor(v, "#666666")
                activity.newTextColor("#666666", mIsStrokeColor)
            }
            R.id.color_333333_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#333333"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#333333"
                }
                resetStrokeColor(v, "#333333")
                activity.newTextColor("#333333", mIsStrokeColor)
            }
            R.id.color_010101_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#010101"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#010101"
                }
                resetStrokeColor(v, "#010101")
                activity.newTextColor("#010101", mIsStrokeColor)
            }
            R.id.color_9A0000_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#9A0000"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#9A0000"
                }
                resetStrokeColor(v, "#9A0000")
                activity.newTextColor("#9A0000", mIsStrokeColor)
            }
            R.id.color_993400_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#993400"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#993400"
                }
                resetStrokeColor(v, "#993400")
                activity.newTextColor("#993400", mIsStrokeColor)
            }
            R.id.color_9A6603_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#9A6603"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#9A6603"
                }
                resetStrokeColor(v, "#9A6603")
                activity.newTextColor("#9A6603", mIsStrokeColor)
            }
            R.id.color_356501_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#356501"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#356501"
                }
                resetStrokeColor(v, "#356501")
                activity.newTextColor("#356501", mIsStrokeColor)
            }
            R.id.color_006599_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#006599"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#006599"
                }
                resetStrokeColor(v, "#006599")
                activity.newTextColor("#006599", mIsStrokeColor)
            }
            R.id.color_003466_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#003466"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#003466"
                }
                resetStrokeColor(v, "#003466")
                activity.newTextColor("#003466", mIsStrokeColor)
            }
            R.id.color_FE0000_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#FE0000"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#FE0000"
                }
                resetStrokeColor(v, "#FE0000")
                activity.newTextColor("#FE0000", mIsStrokeColor)
            }
            R.id.color_FF6634_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#FF6634"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#FF6634"
                }
                resetStrokeColor(v, "#FF6634")
                activity.newTextColor("#FF6634", mIsStrokeColor)
            }
            R.id.color_FFFF01_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#FFFF01"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#FFFF01"
                }
                resetStrokeColor(v, "#FFFF01")
                activity.newTextColor("#FFFF01", mIsStrokeColor)
            }
            R.id.color_65FE03_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#65FE03"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#65FE03"
                }
                resetStrokeColor(v, "#65FE03")
                activity.newTextColor("#65FE03", mIsStrokeColor)
            }
            R.id.color_0099FF_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#0099FF"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#0099FF"
                }
                resetStrokeColor(v, "#0099FF")
                activity.newTextColor("#0099FF", mIsStrokeColor)
            }
            R.id.color_3465FF_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#3465FF"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#3465FF"
                }
                resetStrokeColor(v, "#3465FF")
                activity.newTextColor("#3465FF", mIsStrokeColor)
            }
            R.id.color_6600CD_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#6600CD"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#6600CD"
                }
                resetStrokeColor(v, "#6600CD")
                activity.newTextColor("#6600CD", mIsStrokeColor)
            }
            R.id.color_E30045_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#E30045"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#E30045"
                }
                resetStrokeColor(v, "#E30045")
                activity.newTextColor("#E30045", mIsStrokeColor)
            }
            R.id.color_FFCB99_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#FFCB99"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#FFCB99"
                }
                resetStrokeColor(v, "#FFCB99")
                activity.newTextColor("#FFCB99", mIsStrokeColor)
            }
            R.id.color_33CB98_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#33CB98"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#33CB98"
                }
                resetStrokeColor(v, "#33CB98")
                activity.newTextColor("#33CB98", mIsStrokeColor)
            }
            R.id.color_66CBFF_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#66CBFF"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#66CBFF"
                }
                resetStrokeColor(v, "#66CBFF")
                activity.newTextColor("#66CBFF", mIsStrokeColor)
            }
            R.id.color_6665FF_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#6665FF"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#6665FF"
                }
                resetStrokeColor(v, "#6665FF")
                activity.newTextColor("#6665FF", mIsStrokeColor)
            }
            R.id.color_D766FE_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#D766FE"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#D766FE"
                }
                resetStrokeColor(v, "#D766FE")
                activity.newTextColor("#D766FE", mIsStrokeColor)
            }
            R.id.color_FFCCCB_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#FFCCCB"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#FFCCCB"
                }
                resetStrokeColor(v, "#FFCCCB")
                activity.newTextColor("#FFCCCB", mIsStrokeColor)
            }
            R.id.color_FFFFCD_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#FFFFCD"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#FFFFCD"
                }
                resetStrokeColor(v, "#FFFFCD")
                activity.newTextColor("#FFFFCD", mIsStrokeColor)
            }
            R.id.color_CDFFFE_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#CDFFFE"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#CDFFFE"
                }
                resetStrokeColor(v, "#CDFFFE")
                activity.newTextColor("#CDFFFE", mIsStrokeColor)
            }
            R.id.color_99FFCD_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#99FFCD"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#99FFCD"
                }
                resetStrokeColor(v, "#99FFCD")
                activity.newTextColor("#99FFCD", mIsStrokeColor)
            }
            R.id.color_CCCCFF_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#CCCCFF"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#CCCCFF"
                }
                resetStrokeColor(v, "#CCCCFF")
                activity.newTextColor("#CCCCFF", mIsStrokeColor)
            }
            R.id.color_CC99FE_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#CC99FE"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#CC99FE"
                }
                resetStrokeColor(v, "#CC99FE")
                activity.newTextColor("#CC99FE", mIsStrokeColor)
            }
            R.id.color_FE65CD_select -> {
                if (mIsStrokeColor) {
                    resetStrokeColor(mStrokeColorViewBk, null)
                    mStrokeColorViewBk = v as RoundRelativeLayout
                    mStrokeColoreTemp = "#FE65CD"
                } else {
                    resetStrokeColor(mFontColorViewBk, null)
                    mFontColorViewBk = v as RoundRelativeLayout
                    mFontColoreTemp = "#FE65CD"
                }
                resetStrokeColor(v, "#FE65CD")
                activity.newTextColor("#FE65CD", mIsStrokeColor)
            }
        }
    }

    /**
     * 重置item选中状态
     */
    fun resetSelect() {
        // Closes everything before a tab opens its own panel. It hides the keyboard, unmarks the
        // keyboard, size and font tabs, and hides the font list, size panel and color panel. The
        // ?. calls skip any view that findViewById cannot find.
        activity.hideKeyboard()
        setKeyboardSelect(false)

        requireView().findViewById<TextView>(R.id.font_edit_size)?.isSelected = false
        requireView().findViewById<TextView>(R.id.font_edit_down)?.isSelected = false
        requireView().findViewById<RecyclerView>(R.id.font_recycler)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.font_ll_size)?.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.font_ll_color)?.visibility = View.GONE
    }

    /**
     *文字选择默认定位
     */
    fun setTextfaceSelect() {

        // Linear search by name in which the first match wins. With no match, mSelectIndex keeps
        // its earlier value, and that value is sent to the adapter together with the layer's font
        // name. A null fontFamily makes !! throw.
        for (i in 0 until mDatas.size) {
            if (activity.currentLayer!!.text.fontFamily!! == mDatas[i].name) {
                mSelectIndex = i
                break
            }
        }
        mFontStyleAdapter.setFontFamily(activity.currentLayer!!.text.fontFamily!!, mSelectIndex)
    }

    /**
     * 初始化默认对齐选项
     */
    private fun setTextFlushSelect() {
        // Mirrors the layer's textAlign in the three icons. Any value other than left, center or
        // right leaves the icons as they were.
        when (activity.currentLayer!!.text.textAlign) {
            "left" -> {
                requireView().findViewById<ImageView>(R.id.font_flush_left).isSelected = true
                requireView().findViewById<ImageView>(R.id.font_flush_center).isSelected = false
                requireView().findViewById<ImageView>(R.id.font_flush_right).isSelected = false
            }
            "center" -> {
                requireView().findViewById<ImageView>(R.id.font_flush_left).isSelected = false
                requireView().findViewById<ImageView>(R.id.font_flush_center).isSelected = true
                requireView().findViewById<ImageView>(R.id.font_flush_right).isSelected = false
            }
            "right" -> {
                requireView().findViewById<ImageView>(R.id.font_flush_left).isSelected = false
                requireView().findViewById<ImageView>(R.id.font_flush_center).isSelected = false
                requireView().findViewById<ImageView>(R.id.font_flush_right).isSelected = true
            }
        }
    }

    /**
     *选中 编辑键盘
     */
    fun setKeyboardSelect(status: Boolean) {
        // A selected keyboard tab gets white text, and an unselected one gets #999999.
        requireView().findViewById<TextView>(R.id.font_edit_keyboard)?.isSelected = status
        requireView().findViewById<TextView>(R.id.font_edit_keyboard)?.setTextColor(Color.parseColor(if (status) "#FFFFFF" else "#999999"))
    }

    private fun resetStrokeColor(view: RoundRelativeLayout, color: String?) {
        // Uses the border of the RoundRelativeLayout's delegate as the selection ring. Null sets
        // color 0, which is fully transparent in Android's ARGB ints, and a hex string goes
        // through Color.parseColor, which throws IllegalArgumentException on malformed input.
        view.delegate?.strokeColor = if (color == null) 0 else Color.parseColor(color)
    }

    private fun resetFontFlushSelect() {
        // Clears all three icons, so exactly one stays selected after each alignment tap selects
        // its own.
        requireView().findViewById<ImageView>(R.id.font_flush_left).isSelected = false
        requireView().findViewById<ImageView>(R.id.font_flush_center).isSelected = false
        requireView().findViewById<ImageView>(R.id.font_flush_right).isSelected = false
    }

    /**
     *获取字体列表
     */
    private fun getFontStyleData() {
        // Builds the request body from the shared base JSON object plus a TypeEnum field, then
        // posts it to the font-style list endpoint.
        val jsonObject = RequsterJsonObject.createBaseJsonObject()
        jsonObject.addProperty("TypeEnum", 1)
        // Runs the call on the IO scheduler and delivers the result on the main thread, because
        // the success branch touches the adapter and shows toasts. bindToLifecycle ends the stream
        // with the fragment's lifecycle, and failed calls go to GetFontStyleDataErrorHandler
        // instead of this block.
        DesignApi.NetApi.Factory.getApi()
            .getFontStyleList(ApiFactory.getJsonReqBody(jsonObject.toString()))
            .compose(this.bindToLifecycle<BaseEntity<ArrayList<FontStyleBean>>>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only status 1 counts as success. Any other status shows the server's message and
                // leaves mDatas and the adapter as they were.
                if (it.status == 1) {
                    mDatas.clear()
                    // File marks are applied before the adapter sees the list, and the loop below
                    // clears every click flag so that no row starts highlighted.
                    mDatas.addAll(setFontSelect(it.data))
                    for (index in 0 until mDatas.size) {
                        mDatas[index].click = false
                    }
                    mFontStyleAdapter.setData(mDatas)
                } else {
                    showToast(it.message)
                }
            }, GetFontStyleDataErrorHandler).isDisposed()
    }
}
