/*
 * Builds a bottom-anchored filter popup where the user toggles options in four grids (paid or
 * free, image count, aspect ratio, has or lacks a QR code) and a row of eight colour swatches,
 * then either resets everything or submits it. The constructor looks up the views, then fills each
 * grid's ScreenBean list and wires a click handler that flips the clicked item's isSelect and
 * redraws. Colour choices are held twice: the visibility of each swatch's check ImageView, and
 * matching "rgb(r,g,b)" strings in colorList. Submit hands the four lists and colorList to the
 * caller's callback and closes; clean resets both kinds of state and fires the clear callback.
 */
package com.velterio.design.dialog

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velterio.dataservicelibrary.bean.ScreenBean
import com.velterio.design.R
import com.velterio.design.adapter.ScreenAdapter

import razerdp.basepopup.BasePopupWindow

/**
 * Handles its own clicks through View.OnClickListener, so every clickable child is routed to the
 * single onClick below and told apart by view id.
 */
class ScreenPopup(context: Context) : BasePopupWindow(context), View.OnClickListener {
    /**
     * Called at the end of clean(), after all selections are already reset; null means nobody is
     * notified.
     */
    private var mClearLableListener: (() -> Unit)? = null
    /**
     * Receives the popup's four option lists plus colorList on submit; each ScreenBean keeps its
     * isSelect flag, so the receiver reads the choice from the flags.
     */
    private var mSubmitClickListener: ((
        payList: ArrayList<ScreenBean>,
        imgNumList: ArrayList<ScreenBean>,
        proportionList: ArrayList<ScreenBean>,
        qrcodeList: ArrayList<ScreenBean>,
        colorList: ArrayList<String>
    ) -> Unit)? = null
    /**
     * Filled by initView; they stay null if the layout lacks the id, and every later use goes
     * through ?. so a missing grid is skipped silently.
     */
    private var payRecycle: RecyclerView? = null
    private var imgNumRecycle: RecyclerView? = null
    private var qrcodeRecycle: RecyclerView? = null
    private var proportionRecycle: RecyclerView? = null
    /**
     * Created in initData, one per grid; clean() reads items back through getData() to reset them.
     */
    private var mPayScreenAdapter: ScreenAdapter? = null
    private var mQrcodeScreenAdapter: ScreenAdapter? = null
    private var mProportionScreenAdapter: ScreenAdapter? = null
    private var mImgNumScreenAdapter: ScreenAdapter? = null
    /**
     * Tappable swatch containers; a tap toggles the matching _select ImageView below.
     */
    private var mcolor_FFE133: RelativeLayout? = null
    private var mcolor_010101: RelativeLayout? = null
    private var mcolor_3BEFAE: RelativeLayout? = null
    private var mcolor_468CFE: RelativeLayout? = null
    private var mcolor_864CBA: RelativeLayout? = null
    private var mcolor_7C422A: RelativeLayout? = null
    private var mcolor_E10D48: RelativeLayout? = null
    private var mcolor_F8AFDA: RelativeLayout? = null
    /**
     * The check marks double as selection state: onClick treats GONE as "not chosen" and anything
     * else as "chosen".
     */
    private var mcolor_FFE133_select: ImageView? = null
    private var mcolor_010101_select: ImageView? = null
    private var mcolor_3BEFAE_select: ImageView? = null
    private var mcolor_468CFE_select: ImageView? = null
    private var mcolor_864CBA_select: ImageView? = null
    private var mcolor_7C422A_select: ImageView? = null
    private var mcolor_E10D48_select: ImageView? = null
    private var mcolor_F8AFDA_select: ImageView? = null
    private var mCleanBtn: TextView? = null
    private var mSubmitBtn: TextView? = null
    /**
     * Holds one "rgb(r,g,b)" string per chosen swatch, in the order they were tapped; onClick adds
     * and removes entries to stay in step with the check marks.
     */
    private var colorList: ArrayList<String> = arrayListOf()
    var payList: ArrayList<ScreenBean> = arrayListOf()//0是付费 1免费
    /**
     * Gets ten labels in initData, "0" to "8" and then "≥9" as a catch-all last bucket.
     */
    var imgNukList: ArrayList<ScreenBean> = arrayListOf()
    var proportionList: ArrayList<ScreenBean> = arrayListOf()
    var qrcodeList: ArrayList<ScreenBean> = arrayListOf()




    /**
     * initView must run before initData, because initData attaches adapters to the RecyclerViews
     * that initView looks up; with the order reversed the ?. calls would skip every adapter.
     */
    init {
        setPopupGravity(Gravity.BOTTOM)
        initView()
        initData()
    }


    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    fun setOnClearLableListener(clearLableLister: (() -> Unit)?) {
        mClearLableListener = clearLableLister
    }

    /**
     * Replaces any earlier listener; with null, submit just dismisses the popup.
     */
    fun setOnSubmitClickListener(submitClickListener: ((
        payList: ArrayList<ScreenBean>,
        imgNumList: ArrayList<ScreenBean>,
        proportionList: ArrayList<ScreenBean>,
        qrcodeList: ArrayList<ScreenBean>,
        colorList: ArrayList<String>
    ) -> Unit)?) {
        this.mSubmitClickListener = submitClickListener
    }


    /**
     * Inflates the layout that every findViewById in initView searches.
     */
    override fun onCreateContentView(): View {

        return createPopupById(R.layout.screen_popup_layout)
    }

    private fun initView() {
        findViewById<ImageView>(R.id.dismiss).setOnClickListener(this)
        payRecycle = findViewById(R.id.play_type)
        // Five columns per grid: the ten image-count items wrap into two rows of five, while the
        // pay (2), ratio (3) and QR (2) grids fit in one row.
        payRecycle?.layoutManager = GridLayoutManager(context, 5)
        imgNumRecycle = findViewById(R.id.image_num)
        imgNumRecycle?.layoutManager = GridLayoutManager(context, 5)
        proportionRecycle = findViewById(R.id.proportion)
        proportionRecycle?.layoutManager = GridLayoutManager(context, 5)
        qrcodeRecycle = findViewById(R.id.qr_code_recycle)
        qrcodeRecycle?.layoutManager = GridLayoutManager(context, 5)
        mcolor_FFE133 = findViewById(R.id.color_FFE133)
        mcolor_010101 = findViewById(R.id.color_010101)
        mcolor_3BEFAE = findViewById(R.id.color_3BEFAE)
        mcolor_468CFE = findViewById(R.id.color_468CFE)
        mcolor_864CBA = findViewById(R.id.color_864CBA)
        mcolor_7C422A = findViewById(R.id.color_7C422A)
        mcolor_E10D48 = findViewById(R.id.color_E10D48)
        mcolor_F8AFDA = findViewById(R.id.color_F8AFDA)
        mcolor_FFE133?.setOnClickListener(this)
        mcolor_010101?.setOnClickListener(this)
        mcolor_3BEFAE?.setOnClickListener(this)
        mcolor_468CFE?.setOnClickListener(this)
        mcolor_864CBA?.setOnClickListener(this)
        mcolor_7C422A?.setOnClickListener(this)
        mcolor_E10D48?.setOnClickListener(this)
        mcolor_F8AFDA?.setOnClickListener(this)
        mcolor_010101_select = findViewById(R.id.color_010101_select)
        mcolor_FFE133_select = findViewById(R.id.color_FFE133_select)
        mcolor_3BEFAE_select = findViewById(R.id.color_3BEFAE_select)
        mcolor_468CFE_select = findViewById(R.id.color_468CFE_select)
        mcolor_864CBA_select = findViewById(R.id.color_864CBA_select)
        mcolor_7C422A_select = findViewById(R.id.color_7C422A_select)
        mcolor_E10D48_select = findViewById(R.id.color_E10D48_select)
        mcolor_F8AFDA_select = findViewById(R.id.color_F8AFDA_select)


        mCleanBtn = findViewById(R.id.clean_btn)
        mSubmitBtn = findViewById(R.id.submit_btn)

        mCleanBtn?.setOnClickListener(this)
        mSubmitBtn?.setOnClickListener(this)

    }

    /**
     * Each list starts with every isSelect set to false; the lists are also public vars, so the
     * submit callback and clean() work on whatever they hold.
     */
    private fun initData() {

        payList.add(ScreenBean(false, "付费"))
        payList.add(ScreenBean(false, "免费"))
        mPayScreenAdapter = ScreenAdapter()
        payRecycle?.adapter = mPayScreenAdapter
        mPayScreenAdapter?.setData(payList)
        // Flips only the tapped item, so several pay options can be selected together, and tapping
        // a selected item deselects it.
        mPayScreenAdapter?.setOnItemClickListener { screenBean, i ->
            mPayScreenAdapter?.getData()!![i].isSelect =
                !mPayScreenAdapter?.getData()!![i].isSelect
            mPayScreenAdapter?.notifyDataSetChanged()
        }

        imgNukList.add(ScreenBean(false, "0"))
        imgNukList.add(ScreenBean(false, "1"))
        imgNukList.add(ScreenBean(false, "2"))
        imgNukList.add(ScreenBean(false, "3"))
        imgNukList.add(ScreenBean(false, "4"))
        imgNukList.add(ScreenBean(false, "5"))
        imgNukList.add(ScreenBean(false, "6"))
        imgNukList.add(ScreenBean(false, "7"))
        imgNukList.add(ScreenBean(false, "8"))
        imgNukList.add(ScreenBean(false, "≥9"))
        mImgNumScreenAdapter = ScreenAdapter()
        imgNumRecycle?.adapter = mImgNumScreenAdapter
        mImgNumScreenAdapter?.setData(imgNukList)
        mImgNumScreenAdapter?.setOnItemClickListener { screenBean, i ->
            mImgNumScreenAdapter?.setMultiSelect(true)
            mImgNumScreenAdapter?.getData()!![i].isSelect =
                !mImgNumScreenAdapter?.getData()!![i].isSelect
            mImgNumScreenAdapter?.notifyDataSetChanged()
        }
        proportionList.add(ScreenBean(false, "9:16"))
        proportionList.add(ScreenBean(false, "1:1"))
        proportionList.add(ScreenBean(false, "4:3"))
        mProportionScreenAdapter = ScreenAdapter()
        proportionRecycle?.adapter = mProportionScreenAdapter
        mProportionScreenAdapter?.setData(proportionList)
        mProportionScreenAdapter?.setOnItemClickListener { screenBean, i ->
            mProportionScreenAdapter?.setMultiSelect(true)
            mProportionScreenAdapter?.getData()!![i].isSelect =
                !mProportionScreenAdapter?.getData()!![i].isSelect
            mProportionScreenAdapter?.notifyDataSetChanged()
        }
        qrcodeList.add(ScreenBean(false, "有"))
        qrcodeList.add(ScreenBean(false, "没有"))
        mQrcodeScreenAdapter = ScreenAdapter()
        qrcodeRecycle?.adapter = mQrcodeScreenAdapter
        mQrcodeScreenAdapter?.setData(qrcodeList)
        mQrcodeScreenAdapter?.setOnItemClickListener { screenBean, i ->
            mQrcodeScreenAdapter?.getData()!![i].isSelect =
                !mQrcodeScreenAdapter?.getData()!![i].isSelect
            mQrcodeScreenAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each loop indexes the adapter's data up to the matching field list's size, which relies on
     * the two holding the same number of items.
     */
    private fun clean() {
        for (i in 0 until payList.size) {
            mPayScreenAdapter?.getData()!![i].isSelect = false
        }
        mPayScreenAdapter?.notifyDataSetChanged()
        for (i in 0 until imgNukList.size) {
            mImgNumScreenAdapter?.getData()!![i].isSelect = false
        }
        mImgNumScreenAdapter?.notifyDataSetChanged()
        for (i in 0 until proportionList.size) {
            mProportionScreenAdapter?.getData()!![i].isSelect = false
        }
        mProportionScreenAdapter?.notifyDataSetChanged()
        for (i in 0 until qrcodeList.size) {
            mQrcodeScreenAdapter?.getData()!![i].isSelect = false
        }
        mQrcodeScreenAdapter?.notifyDataSetChanged()

        // Cleared together with the check marks below so that the list and the swatch state stay
        // in step.
        colorList.clear()

        mcolor_010101_select?.visibility = View.GONE
        mcolor_FFE133_select?.visibility = View.GONE
        mcolor_3BEFAE_select?.visibility = View.GONE
        mcolor_468CFE_select?.visibility = View.GONE
        mcolor_864CBA_select?.visibility = View.GONE
        mcolor_7C422A_select?.visibility = View.GONE
        mcolor_E10D48_select?.visibility = View.GONE
        mcolor_F8AFDA_select?.visibility = View.GONE

        // Runs last, so a listener that reads the lists sees them already cleared.
        mClearLableListener?.invoke()
    }


    /**
     * Vertical translate from 1F to 0F over 500, the reverse of the dismiss animation, so the
     * sheet enters and leaves along the same path.
     */
    override fun onCreateShowAnimation(): Animation {
        return getTranslateVerticalAnimation(1F, 0F, 500)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0F, 1F, 500)
    }


    /**
     * Ids that match no branch are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.dismiss -> {
                dismiss()
            }
            R.id.color_FFE133 -> {
                // Shows the check and records the colour only if the check exists and is GONE;
                // otherwise it hides it and removes the string, and remove on a string that is
                // absent does nothing.
                if (mcolor_FFE133_select != null && mcolor_FFE133_select?.visibility == View.GONE) {
                    mcolor_FFE133_select?.visibility = View.VISIBLE
                    // The swatch id's hex digits give the stored value: FF→255, E1→225, 33→51, so
                    // "rgb(255,225,51)".
                    colorList.add("rgb(255,225,51)")
                } else {
                    mcolor_FFE133_select?.visibility = View.GONE
                    colorList.remove("rgb(255,225,51)")
                }
            }
            R.id.color_010101 -> {
                if (mcolor_010101_select != null && mcolor_010101_select?.visibility == View.GONE) {
                    mcolor_010101_select?.visibility = View.VISIBLE
                    // Same pairing: 01 hex is 1, giving "rgb(1,1,1)".
                    colorList.add("rgb(1,1,1)")
                } else {
                    mcolor_010101_select?.visibility = View.GONE
                    colorList.remove("rgb(1,1,1)")
                }
            }
            R.id.color_3BEFAE -> {
                if (mcolor_3BEFAE_select != null && mcolor_3BEFAE_select?.visibility == View.GONE) {
                    mcolor_3BEFAE_select?.visibility = View.VISIBLE
                    // 3B→59, EF→239, AE→174.
                    colorList.add("rgb(59,239,174)")
                } else {
                    mcolor_3BEFAE_select?.visibility = View.GONE
                    colorList.remove("rgb(59,239,174)")
                }
            }
            R.id.color_468CFE -> {
                if (mcolor_468CFE_select != null && mcolor_468CFE_select?.visibility == View.GONE) {
                    mcolor_468CFE_select?.visibility = View.VISIBLE
                    colorList.add("rgb(70,140,254)")
                } else {
                    mcolor_468CFE_select?.visibility = View.GONE
                    colorList.remove("rgb(70,140,254)")
                }
            }
            R.id.color_864CBA -> {
                if (mcolor_864CBA_select != null && mcolor_864CBA_select?.visibility == View.GONE) {
                    mcolor_864CBA_select?.visibility = View.VISIBLE
                    colorList.add("rgb(134,76,186)")
                } else {
                    mcolor_864CBA_select?.visibility = View.GONE
                    colorList.remove("rgb(134,76,186)")
                }
            }
            R.id.color_7C422A -> {
                if (mcolor_7C422A_select != null && mcolor_7C422A_select?.visibility == View.GONE) {
                    mcolor_7C422A_select?.visibility = View.VISIBLE
                    colorList.add("rgb(124,66,42)")
                } else {
                    mcolor_7C422A_select?.visibility = View.GONE
                    colorList.remove("rgb(124,66,42)")
                }
            }
            R.id.color_E10D48 -> {
                if (mcolor_E10D48_select != null && mcolor_E10D48_select?.visibility == View.GONE) {
                    mcolor_E10D48_select?.visibility = View.VISIBLE
                    colorList.add("rgb(225,13,72)")
                } else {
                    mcolor_E10D48_select?.visibility = View.GONE
                    colorList.remove("rgb(225,13,72)")
                }
            }
            R.id.color_F8AFDA -> {
                if (mcolor_F8AFDA_select != null && mcolor_F8AFDA_select?.visibility == View.GONE) {
                    mcolor_F8AFDA_select?.visibility = View.VISIBLE
                    colorList.add("rgb(248,175,218)")
                } else {
                    mcolor_F8AFDA_select?.visibility = View.GONE
                    colorList.remove("rgb(248,175,218)")
                }
            }
            R.id.clean_btn -> {
                clean()
            }
            R.id.submit_btn -> {
                // Passes the popup's own list objects, so a later clean() or toggle changes what
                // the receiver holds unless it copies them; selections are not reset on submit.
                mSubmitClickListener?.invoke(payList, imgNukList, proportionList, qrcodeList, colorList)
                // Called after the callback, so the callback runs while the popup is still
                // showing.
                dismiss()
            }
        }
    }


}
