/*
 * Runs the paint panel of the image editor. It sends brush color, brush thickness and eraser
 * choices to the activity's CustomPaintView, and on apply it merges the painted layer into the
 * main bitmap. onShow puts the activity in paint mode, shows the main bitmap and sets the brush to
 * red at width 10. backToMain hides the paint layer and moves the pager back to page 0. Click
 * handling keeps the panel in step with the paint view: one checked color circle, one highlighted
 * thickness option and one visible tab layout.
 */
package com.velterio.imageeditlibrary.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.utils.Matrix3
import com.velterio.imageeditlibrary.view.CircleView
import com.velterio.imageeditlibrary.view.CustomPaintView
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * @description: 涂鸦
 */
class PaintFragment : ImageBaseFragment(), View.OnClickListener {

    companion object {
        // The pager is not kept here: a static field would outlive the editor, and a fragment the
        // system restores is made without newInstance. initView takes the activity's pager.
        fun newInstance(customViewPager: CustomViewPager): PaintFragment {
            return PaintFragment()
        }
    }

    /**
     * Survives between showings of the panel, because onShow calls updateEraserView and pushes the
     * current value back to the paint view instead of clearing it.
     */
    var isEraser = false //是否是橡皮擦

    override fun getLayoutId(): Int = R.layout.fragment_paint

    override fun initView() {
        // Both calls throw if their target is missing: requireView before the fragment's view
        // exists, and the non-null assertion if the activity's pager is null. This method must
        // therefore run only after the view is created. The root view is registered with the pager
        // under position 8.
        activity.mCustomViewPager!!.setObjectForPosition(requireView(), 8)
        // Every control below sends its clicks to onClick in this fragment, so any new button
        // added to the layout must also get a branch there.
        requireView().findViewById<TextView>(R.id.eraser_btn).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.fine).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.middle).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.coarse).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.thickness_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.color_btn).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_9A0000).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_E30045).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_FE65CD).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_CC99FE).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_6600CD).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_3465FF).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_66CBFF).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_FF6634).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_FFFF01).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_65FE03).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_89C997).setOnClickListener(this)
        requireView().findViewById<CircleView>(R.id.bg_FFFFFF).setOnClickListener(this)
    }

    override fun initEvent() {

    }

    override fun init() {

    }

    override fun initData() {

    }

    /**
     * 返回主 Fragment
     */
    override fun backToMain() {
        // Leaving paint mode here both hides the drawing layer and stops paint handling in the
        // activity. applyTextImage relies on this, calling it before the merge starts and again
        // after it succeeds.
        activity.mode = ImageEditActivity.MODE_NONE
        activity.findViewById<CustomPaintView>(R.id.paint_image_view).visibility = View.GONE
        activity.mCustomViewPager?.setCurrentItem(0)
    }

    /**
     * Every color branch follows the same three steps: clear all checks, set the paint color, then
     * check the tapped circle. Keeping that order leaves exactly one circle checked.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.eraser_btn -> toggleEraserView()
            R.id.thickness_btn -> changeUi(2) //粗细
            R.id.color_btn -> changeUi(1) //颜色

            // The widths match the layout's three options, so fine gives 8, middle gives 10 and
            // coarse gives 12. The middle value also equals the default width that onShow sets.
            R.id.fine -> changeThicknessUi(1, 8F) //粗细度
            R.id.middle -> changeThicknessUi(2, 10F)
            R.id.coarse -> changeThicknessUi(3, 12F)

            R.id.bg_9A0000 -> {
                // Clearing every circle before checking the tapped one keeps the selection to a
                // single circle, even when the same circle is tapped twice.
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#9A0000"))
                requireView().findViewById<CircleView>(R.id.bg_9A0000).setChecked(true)
            }
            R.id.bg_E30045 -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#E30045"))
                requireView().findViewById<CircleView>(R.id.bg_E30045).setChecked(true)
            }
            R.id.bg_FE65CD -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#FE65CD"))
                requireView().findViewById<CircleView>(R.id.bg_FE65CD).setChecked(true)
            }
            R.id.bg_CC99FE -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#CC99FE"))
                requireView().findViewById<CircleView>(R.id.bg_CC99FE).setChecked(true)
            }
            R.id.bg_6600CD -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#6600CD"))
                requireView().findViewById<CircleView>(R.id.bg_6600CD).setChecked(true)
            }
            R.id.bg_3465FF -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#3465FF"))
                requireView().findViewById<CircleView>(R.id.bg_3465FF).setChecked(true)
            }
            R.id.bg_66CBFF -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#66CBFF"))
                requireView().findViewById<CircleView>(R.id.bg_66CBFF).setChecked(true)
            }
            R.id.bg_FF6634 -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#FF6634"))
                requireView().findViewById<CircleView>(R.id.bg_FF6634).setChecked(true)
            }
            R.id.bg_FFFF01 -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#FFFF01"))
                requireView().findViewById<CircleView>(R.id.bg_FFFF01).setChecked(true)
            }
            R.id.bg_65FE03 -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#65FE03"))
                requireView().findViewById<CircleView>(R.id.bg_65FE03).setChecked(true)
            }
            R.id.bg_89C997 -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#89C997"))
                requireView().findViewById<CircleView>(R.id.bg_89C997).setChecked(true)
            }
            R.id.bg_FFFFFF -> {
                setColorCheckFalse()
                activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<CircleView>(R.id.bg_FFFFFF).setChecked(true)
            }
        }
    }

    /**
     *  设置颜色不选中
     */
    private fun setColorCheckFalse() {
        // Each circle is looked up again on every call instead of being cached, so this only works
        // while the fragment's view exists.
        requireView().findViewById<CircleView>(R.id.bg_9A0000).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_E30045).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_FE65CD).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_CC99FE).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_6600CD).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_3465FF).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_66CBFF).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_FF6634).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_FFFF01).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_65FE03).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_89C997).setChecked(false)
        requireView().findViewById<CircleView>(R.id.bg_FFFFFF).setChecked(false)
    }

    /**
     * The width reaches the paint view before the type is checked. A type outside 1 to 3 still
     * changes the brush but leaves all three options unhighlighted. For example, a tap on coarse
     * calls this with 3 and 12F: the brush becomes 12 wide, and only coarse_view and coarse_tv get
     * the highlight color while the other two turn white.
     */
    private fun changeThicknessUi(type: Int, size: Float) {
        activity.findViewById<CustomPaintView>(R.id.paint_image_view).setWidth(size) //粗细度
        when (type) {
            1 -> {
                requireView().findViewById<View>(R.id.fine_view).setBackgroundColor(Color.parseColor("#00D6D3"))
                requireView().findViewById<TextView>(R.id.fine_tv).setTextColor(Color.parseColor("#00D6D3"))

                requireView().findViewById<View>(R.id.middle_view).setBackgroundColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(Color.parseColor("#FFFFFF"))

                requireView().findViewById<View>(R.id.coarse_view).setBackgroundColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<TextView>(R.id.coarse_tv).setTextColor(Color.parseColor("#FFFFFF"))
            }
            2 -> {
                requireView().findViewById<View>(R.id.fine_view).setBackgroundColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<TextView>(R.id.fine_tv).setTextColor(Color.parseColor("#FFFFFF"))

                requireView().findViewById<View>(R.id.middle_view).setBackgroundColor(Color.parseColor("#00D6D3"))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(Color.parseColor("#00D6D3"))

                requireView().findViewById<View>(R.id.coarse_view).setBackgroundColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<TextView>(R.id.coarse_tv).setTextColor(Color.parseColor("#FFFFFF"))
            }
            3 -> {
                requireView().findViewById<View>(R.id.fine_view).setBackgroundColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<TextView>(R.id.fine_tv).setTextColor(Color.parseColor("#FFFFFF"))

                requireView().findViewById<View>(R.id.middle_view).setBackgroundColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<TextView>(R.id.middle_tv).setTextColor(Color.parseColor("#FFFFFF"))

                requireView().findViewById<View>(R.id.coarse_view).setBackgroundColor(Color.parseColor("#00D6D3"))
                requireView().findViewById<TextView>(R.id.coarse_tv).setTextColor(Color.parseColor("#00D6D3"))
            }
        }
    }

    /**
     *   改变 ui
     */
    private fun changeUi(type: Int) {
        // Type 1 shows the color layout and highlights the color tab, and type 2 shows the
        // thickness layout. Any other value does nothing, so the last tab stays visible.
        when (type) {
            1 -> {
                requireView().findViewById<TextView>(R.id.color_btn).setTextColor(Color.parseColor("#00D6D3"))
                requireView().findViewById<TextView>(R.id.thickness_btn).setTextColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<LinearLayout>(R.id.thickness_layout).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.color_layout).visibility = View.VISIBLE
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.color_btn).setTextColor(Color.parseColor("#FFFFFF"))
                requireView().findViewById<TextView>(R.id.thickness_btn).setTextColor(Color.parseColor("#00D6D3"))
                requireView().findViewById<LinearLayout>(R.id.thickness_layout).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.color_layout).visibility = View.GONE
            }
        }
    }

    private fun toggleEraserView() {
        // Flipping the flag first matters because updateEraserView reads isEraser to choose both
        // the icon and the paint view's mode.
        isEraser = !isEraser
        updateEraserView()
    }

    private fun updateEraserView() {
        // This is the only place that passes isEraser to the paint view. The button's top drawable
        // and text color are set from the same flag, so the button cannot disagree with the
        // drawing mode.
        requireView().findViewById<TextView>(R.id.eraser_btn).setCompoundDrawablesRelativeWithIntrinsicBounds(null, resources.getDrawable(if (isEraser) R.drawable.eraser_check else R.drawable.eraser), null, null)
        requireView().findViewById<TextView>(R.id.eraser_btn).setTextColor(Color.parseColor(if (isEraser) "#00D6D3" else "#FFFFFF"))
        activity.findViewById<CustomPaintView>(R.id.paint_image_view).setEraser(isEraser)
    }

    override fun onShow() {
        // The image view gets the current main bitmap on every showing, so the paint layer covers
        // the latest edit. Color and width go back to red and 10 each time, but the eraser flag is
        // kept as it was.
        activity.mode = ImageEditActivity.MODE_PAINT
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setImageBitmap(activity.getMainBit())
        activity.findViewById<CustomPaintView>(R.id.paint_image_view).visibility = View.VISIBLE
        activity.findViewById<CustomPaintView>(R.id.paint_image_view).setColor(Color.RED)
        activity.findViewById<CustomPaintView>(R.id.paint_image_view).setWidth(10f)
        updateEraserView()
    }

    /**
     *  将涂鸦图层合成到主图 bitmap
     */
    fun applyTextImage() {
        // Leaving paint mode first hides the paint view before the background merge reads its
        // layer. The layer itself is not cleared until reset runs in the subscriber.
        backToMain()
        val dispose: Disposable =
                Observable.create(ObservableOnSubscribe<Bitmap> {
                    // The image view's matrix maps bitmap pixels to screen positions. The strokes
                    // are recorded in view coordinates, so this mapping has to be inverted before
                    // they can be drawn onto the bitmap.
                    val imgViewMatrix: Matrix = activity.findViewById<ImageViewTouch>(R.id.image_view_touch).imageViewMatrix

                    // Canvas can only draw into a mutable bitmap. Copying to a mutable ARGB_8888
                    // bitmap lets the strokes be drawn without changing the main bitmap until
                    // changeMainBitmap receives the result.
                    val b = Bitmap.createBitmap(activity.getMainBit())
                            .copy(Bitmap.Config.ARGB_8888, true)
                    val canvas = Canvas(b)

                    val f = FloatArray(9)
                    imgViewMatrix.getValues(f)
                    //图像 matrix
                    val inverseMatrix = Matrix3(f).inverseMatrix()

                    val matrix = Matrix()
                    matrix.setValues(inverseMatrix.values)

                    val cal = FloatArray(9)
                    matrix.getValues(cal)

                    // The translation is cut to whole pixels, so an offset of -50.6 becomes -50,
                    // while the scale keeps its fractions.
                    val cal_x: Int = cal[2].toInt()
                    val cal_y: Int = cal[5].toInt()
                    val scale_x: Float = cal[0]
                    val scale_y: Float = cal[4]

                    //画布的偏移
                    canvas.save()
                    // Translating before scaling makes a view point x land at tx + sx·x. For
                    // example, if the image is shown at scale 2 with offset (100, 50), the inverse
                    // gives translation (-50, -25) and scale 0.5. The view point (100, 50) then
                    // maps to -50 + 0.5·100 = 0 and -25 + 0.5·50 = 0, which is the bitmap's
                    // top-left corner.
                    canvas.translate(cal_x.toFloat(), cal_y.toFloat())
                    canvas.scale(scale_x, scale_y)
                    // When the paint view has no layer, nothing is drawn and the emitted bitmap is
                    // an unchanged copy of the main bitmap.
                    if (activity.findViewById<CustomPaintView>(R.id.paint_image_view).paintBit != null) {
                        canvas.drawBitmap(activity.findViewById<CustomPaintView>(R.id.paint_image_view).paintBit, 0.0f, 0.0f, null) //贴图
                    }
                    // Restoring here keeps the inverse transform limited to drawing the layer.
                    canvas.restore()
                    // A single bitmap is emitted and the stream then completes, so the subscriber
                    // runs once for each apply.
                    it.onNext(b)
                    it.onComplete()
                })
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bitmap ->
                            activity.findViewById<CustomPaintView>(R.id.paint_image_view).reset()
                            // On success the painted layer is cleared and the merged bitmap
                            // replaces the main one. backToMain then runs a second time so the
                            // panel ends on page 0 in MODE_NONE. An error skips all of this and
                            // only shows a toast when the exception has a message.
                            if (bitmap != null) {
                                activity.changeMainBitmap(bitmap, true)
                                backToMain()
                            }
                        }, { e ->
                            e.message?.let { showToast(it) }
                        })
        dispose.isDisposed
    }
}
