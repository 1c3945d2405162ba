/*
 * Runs the crop-and-rotate page of the image editor, switching between a crop mode and a rotate
 * mode and keeping the mode in mIsCrop and activity.mode. In crop mode the main bitmap is shown
 * fit-to-screen in ImageViewTouch with a CropImageView frame over it that the ratio buttons
 * reshape. In rotate mode a RotateImageView shows the bitmap and follows the seek bar's angle.
 * applyCropImage builds the new bitmap on an io thread, hands it to activity.changeMainBitmap on
 * the main thread, and then backToMain sets the mode to none and returns the pager to page 0.
 * onShow must run whenever the page appears so the crop frame matches the current bitmap.
 */
package com.velterio.imageeditlibrary.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.ImageEditActivity
import com.velterio.imageeditlibrary.base.ImageBaseFragment
import com.velterio.imageeditlibrary.utils.Matrix3
import com.velterio.imageeditlibrary.view.CropImageView
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.RotateImageView
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouchBase

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/*
-----------------------------CropFragment 裁剪Fragment----------------------------
*/
class CropFragment :ImageBaseFragment(), View.OnClickListener {
    companion object {
        fun newInstance(customViewPager: CustomViewPager): CropFragment {
            // The pager is not kept here: a static field would outlive the editor, and a fragment
            // the system restores is made without newInstance. initView takes the activity's
            // pager.
            return CropFragment()
        }
    }
    //是否是裁剪
    private var mIsCrop = true
    override fun getLayoutId(): Int {
        return R.layout.fragment_crop
    }

    override fun init() {

    }

    override fun initData() {

    }

    override fun initEvent() {

    }

    /**
     * Every view here is looked up again on each use through the activity or requireView(), so
     * this must run after the fragment's view exists and while it is attached to an
     * ImageEditActivity whose mCustomViewPager is set; the !! throws otherwise.
     */
    override fun initView() {
        //将此View注册到ViewPager的第1页
        activity.mCustomViewPager!!.setObjectForPosition(requireView(), 1)
        //自定义裁剪
        requireView().findViewById<TextView>(R.id.custom).setOnClickListener(this)
        //旋转90
        requireView().findViewById<ImageView>(R.id.rotate_90).setOnClickListener(this)
        //1:1裁剪
        requireView().findViewById<TextView>(R.id.one_one).setOnClickListener(this)
        //3:4裁剪
        requireView().findViewById<TextView>(R.id.three_four).setOnClickListener(this)
        //4:3裁剪
        requireView().findViewById<TextView>(R.id.four_three).setOnClickListener(this)
        //9:16裁剪
        requireView().findViewById<TextView>(R.id.nine_sixteen).setOnClickListener(this)
        //16:9裁剪
        requireView().findViewById<TextView>(R.id.sixteen_nine).setOnClickListener(this)
        //裁剪选中
        requireView().findViewById<TextView>(R.id.crop_btn).setOnClickListener(this)
        //旋转选中
        requireView().findViewById<TextView>(R.id.rotate_btn).setOnClickListener(this)
        requireView().findViewById<TickSeekBar>(R.id.seek_bar)
            .setOnSeekChangeListener(object : OnSeekChangeListener {
                // Passes the progress straight through as the rotation angle, so the preview turns
                // while the thumb moves; the bitmap itself only changes in applyCropImage.
                override fun onSeeking(seekParams: SeekParams) {
                    activity.findViewById<RotateImageView>(R.id.rotate_image_view)
                        .rotateImage(seekParams.progress)
                }

                override fun onStartTrackingTouch(seekBar: TickSeekBar) {
                }

                override fun onStopTrackingTouch(seekBar: TickSeekBar) {
                }

            })
    }

    /*
     * @describe 是否裁剪
     * @param [isCrop] 是否裁剪
     * @return [Unit]
     */
    private fun isCrop(isCrop: Boolean) {
        // Crop mode hides the rotate preview and shows the touch view and ratio strip, then calls
        // onShow to reload the bitmap and fit the crop frame to it.
        if (isCrop) {
            mIsCrop = true
            //设置模式为裁剪模式
            activity.mode = ImageEditActivity.MODE_CROP
            activity.findViewById<RotateImageView>(R.id.rotate_image_view)
                .visibility = View.GONE
            activity.findViewById<ImageViewTouch>(R.id.image_view_touch)
                .visibility = View.VISIBLE
            requireView().findViewById<HorizontalScrollView>(R.id.crop_layout)
                .visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rotate_layout)
                .visibility = View.GONE
            onShow()
            // The selected tab gets the highlight colour and the checked icon, and the other tab
            // goes back to its plain icon.
            requireView().findViewById<TextView>(R.id.crop_btn).setTextColor(Color.parseColor("#00D6D3"))
            requireView().findViewById<TextView>(R.id.crop_btn)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, resources
                    .getDrawable(R.drawable.crop_check), null, null)

            requireView().findViewById<TextView>(R.id.rotate_btn).setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.rotate_btn)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, resources
                    .getDrawable(R.drawable.rotate), null, null)

        } else {
            // Rotate mode first resets the crop frame to the free ratio (-1f, the value the custom
            // button also passes) and reloads the main bitmap fit-to-screen, so bitmapRect is
            // taken from the unzoomed image.
            mIsCrop = false
            //设置模式为旋转编辑模式
            activity.mode = ImageEditActivity.MODE_ROTATE
            //设置图片可以进行操作
            activity.findViewById<ImageViewTouch>(R.id.image_view_touch).isScaleEnabled = true
            activity.findViewById<CropImageView>(R.id.crop_image_view).setRatioCropRect(
                activity.findViewById<ImageViewTouch>(
                    R.id.image_view_touch
                ).bitmapRect, -1f
            )
            activity.findViewById<ImageViewTouch>(R.id.image_view_touch)
                .setImageBitmap(activity.getMainBit())
            activity.findViewById<ImageViewTouch>(R.id.image_view_touch)
                .setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
            activity.findViewById<ImageViewTouch>(R.id.image_view_touch).setVisibility(View.GONE)
            activity.findViewById<CropImageView>(R.id.crop_image_view).setVisibility(
                View.GONE
            )
            // RotateImageView receives the bitmap together with the on-screen rect the touch view
            // is showing it in, and reset then clears any angle left from an earlier rotation.
            activity.findViewById<RotateImageView>(R.id.rotate_image_view)
                .addBit(activity.getMainBit(), activity.findViewById<ImageViewTouch>(
                    R.id.image_view_touch
                ).bitmapRect)
            //调整角度重置
            activity.findViewById<RotateImageView>(R.id.rotate_image_view).reset()
            activity.findViewById<RotateImageView>(R.id.rotate_image_view)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<HorizontalScrollView>(R.id.crop_layout)
                .setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.rotate_layout)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.crop_btn).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.crop_btn)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, resources
                    .getDrawable(R.drawable.crop), null, null)

            requireView().findViewById<TextView>(R.id.rotate_btn)
                .setTextColor(Color.parseColor("#00D6D3"))
            requireView().findViewById<TextView>(R.id.rotate_btn)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(null, resources
                    .getDrawable(R.drawable.rotate_check), null, null)
        }
    }


    /*
     * @describe 返回图片
     * @param []
     * @return [Unit]
     */
    override fun backToMain() {
        // Both branches hide the crop frame and rotate preview, turn scaling back on, go to pager
        // page 0 and reset the crop frame to the free ratio; only the rotate branch also shows the
        // touch view again, because isCrop(false) had hidden it.
        activity.mode = ImageEditActivity.MODE_NONE
        if (mIsCrop) {
            activity.findViewById<CropImageView>(R.id.crop_image_view).visibility =
                View.GONE
            activity.findViewById<RotateImageView>(R.id.rotate_image_view).visibility =
                View.GONE
            activity.findViewById<ImageViewTouch>(R.id.image_view_touch).isScaleEnabled =
                true
            //返回主按钮
            activity.mCustomViewPager?.currentItem = 0
            activity.findViewById<CropImageView>(R.id.crop_image_view).setRatioCropRect(
                activity.findViewById<ImageViewTouch>(
                    R.id.image_view_touch
                ).bitmapRect, -1f
            )
        } else {
            activity.findViewById<CropImageView>(R.id.crop_image_view).visibility =
                View.GONE
            activity.findViewById<RotateImageView>(R.id.rotate_image_view).visibility =
                View.GONE
            activity.findViewById<ImageViewTouch>(R.id.image_view_touch).visibility = View.VISIBLE
            activity.findViewById<ImageViewTouch>(R.id.image_view_touch).isScaleEnabled =
                true
            //返回主按钮
            activity.mCustomViewPager?.currentItem = 0
            activity.findViewById<CropImageView>(R.id.crop_image_view).setRatioCropRect(
                activity.findViewById<ImageViewTouch>(
                    R.id.image_view_touch
                ).bitmapRect, -1f
            )
        }
    }

    /**
     * Each ratio button rebuilds the crop frame over the image's current on-screen rect with
     * width/height as a float, e.g. 3 / 4f = 0.75 and 16 / 9f ≈ 1.78.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.custom -> {
                activity.findViewById<CropImageView>(R.id.crop_image_view).setRatioCropRect(
                    activity.findViewById<ImageViewTouch>(
                        R.id.image_view_touch
                    ).bitmapRect, -1f
                )
            }
            R.id.one_one -> activity.findViewById<CropImageView>(R.id.crop_image_view)
                .setRatioCropRect(activity.findViewById<ImageViewTouch>(R.id.image_view_touch).bitmapRect, 1f)
            R.id.three_four -> activity.findViewById<CropImageView>(R.id.crop_image_view)
                .setRatioCropRect(activity.findViewById<ImageViewTouch>(R.id.image_view_touch).bitmapRect, 3 / 4f)
            R.id.four_three -> activity.findViewById<CropImageView>(R.id.crop_image_view)
                .setRatioCropRect(activity.findViewById<ImageViewTouch>(R.id.image_view_touch).bitmapRect, 4 / 3f)
            R.id.nine_sixteen -> activity.findViewById<CropImageView>(R.id.crop_image_view)
                .setRatioCropRect(activity.findViewById<ImageViewTouch>(R.id.image_view_touch).bitmapRect, 9 / 16f)
            R.id.sixteen_nine -> activity.findViewById<CropImageView>(R.id.crop_image_view)
                .setRatioCropRect(activity.findViewById<ImageViewTouch>(R.id.image_view_touch).bitmapRect, 16 / 9f)
            R.id.crop_btn -> {
                isCrop(true)
            }
            R.id.rotate_btn -> {
                isCrop(false)
            }
            // Steps the seek bar through 0 → 90 → -90 → 0; setProgress moves the thumb, which is
            // expected to rotate the preview through the seek listener.
            R.id.rotate_90 -> when (requireView().findViewById<TickSeekBar>(R.id.seek_bar).progress) {
                0 -> {
                    requireView().findViewById<TickSeekBar>(R.id.seek_bar).setProgress(90.0f)
                }
                90 -> {
                    requireView().findViewById<TickSeekBar>(R.id.seek_bar).setProgress(-90.0f)
                }
                else -> {
                    // Angles part way round snap onward: 45 goes to 90, -30 (or -90) goes to 0,
                    // and anything else that falls through, such as 120, goes to -90.
                    if ((1 <= requireView().findViewById<TickSeekBar>(R.id.seek_bar).progress) && (89 >= requireView().findViewById<TickSeekBar>(
                            R.id.seek_bar).progress)
                    ) {
                        requireView().findViewById<TickSeekBar>(R.id.seek_bar).setProgress(90.0f)
                    } else {
                        if ((-90 <= requireView().findViewById<TickSeekBar>(R.id.seek_bar).progress) && (0 >= requireView().findViewById<TickSeekBar>(
                                R.id.seek_bar).progress)
                        ) {
                            requireView().findViewById<TickSeekBar>(R.id.seek_bar).setProgress(0.0f)
                        } else {
                            requireView().findViewById<TickSeekBar>(R.id.seek_bar).setProgress(-90.0f)
                        }
                    }
                }
            }
        }
    }

    /*
     * @describe 应用裁切
     * @param []
     * @return [Unit]
     */
    fun applyCropImage() {
        // Both branches run their bitmap work on Schedulers.io and deliver the result on the main
        // thread; an exception inside create reaches the error consumer, which only shows its
        // message as a toast.
        if (mIsCrop) {
            val disposable = Observable.create(ObservableOnSubscribe<Bitmap> { it ->
                val main = activity.getMainBit()
                val cropRect = activity.findViewById<CropImageView>(R.id.crop_image_view).cropRect
                // The crop frame is in screen coordinates, so it is mapped back through the
                // inverse of the touch view's image matrix to get bitmap pixels.
                val matrix = activity.findViewById<ImageViewTouch>(R.id.image_view_touch)
                    .getImageViewMatrix()
                //对cropRect进行逆变换
                val floats = FloatArray(9)
                matrix.getValues(floats)
                // The nine matrix values are inverted through Matrix3 and loaded into an android
                // Matrix so mapRect can apply them.
                val inverseMatrix = Matrix3(floats).inverseMatrix()
                val inverse = Matrix()
                inverse.setValues(inverseMatrix.values)
                // mapRect rewrites cropRect's coordinates. Example: a view matrix with scale 0.5
                // and translation (20, 40) maps the screen rect (120, 140, 320, 340) to (200, 200,
                // 600, 600) in the bitmap.
                inverse.mapRect(cropRect)
                // The floats are truncated by toInt; Bitmap.createBitmap throws
                // IllegalArgumentException if the rect reaches past the bitmap's edges or has zero
                // width or height, and that ends in the error toast.
                it.onNext(
                    Bitmap.createBitmap(
                        main,
                        cropRect.left.toInt(),
                        cropRect.top.toInt(),
                        cropRect.width().toInt(),
                        cropRect.height().toInt()
                    )
                )
                it.onComplete()
            })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Bitmap> {
                    @Throws(Exception::class)
                    override fun accept(t: Bitmap?) {
                        t?.let {
                            // After the main bitmap is replaced, the crop frame is reset to the
                            // new bitmap's on-screen rect before the page is left.
                            activity.changeMainBitmap(t, true)
                            //初始化CropRect
                            activity.findViewById<CropImageView>(R.id.crop_image_view).setCropRect(
                                activity.findViewById<ImageViewTouch>(
                                    R.id.image_view_touch
                                ).bitmapRect
                            )
                            backToMain()
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(t: Throwable?) {
                        t?.message?.let { showToast(it) }
                    }
                })
            disposable.isDisposed
        } else {
            // An angle of 0 produces no new bitmap and leaves the page as it is, still in rotate
            // mode.
            if (requireView().findViewById<TickSeekBar>(R.id.seek_bar).progress == 0) {
                return
            }
            // 进行旋转
            val disposable = Observable.create(ObservableOnSubscribe<Bitmap> { it ->
                val imageRect = activity.findViewById<RotateImageView>(R.id.rotate_image_view)
                    .getImageNewRect()
                val main = activity.getMainBit()
                // The canvas takes its size from RotateImageView's new rect, which is expected to
                // be large enough to hold the rotated image.
                val bitmap = Bitmap.createBitmap(
                    imageRect.width().toInt(),
                    imageRect.height().toInt(),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // shr 1 halves the size as integers, so an odd width of 401 gives 200.
                val offsetX: Int = main.width shr 1
                val offsetY: Int = main.height shr 1
                // Centres the unrotated bitmap in the new canvas. Example: a 400×300 bitmap on a
                // 500×500 canvas gives offsets 200 and 150 and the rect (50, 100, 450, 400).
                val newRectF: RectF = RectF(
                    imageRect.width() / 2 - offsetX,
                    imageRect.height() / 2 - offsetY,
                    imageRect.width() / 2 - offsetX + main.width,
                    imageRect.height() / 2 - offsetY + main.height
                )
                canvas.save()
                // Rotating about the canvas centre turns the centred bitmap about its own middle;
                // save and restore wrap the rotation so it applies to this draw only.
                canvas.rotate(
                    activity.findViewById<RotateImageView>(R.id.rotate_image_view).getRotateAngle(),
                    imageRect.width() / 2,
                    imageRect.height() / 2
                )
                canvas.drawBitmap(
                    main,
                    Rect(0, 0, main.width, main.height),
                    newRectF,
                    null
                )
                canvas.restore()
                it.onNext(bitmap)
                it.onComplete()
            })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Bitmap> {
                    @Throws(Exception::class)
                    override fun accept(t: Bitmap?) {
                        t?.let {
                            //改变主图片
                            activity.changeMainBitmap(t, true)
                            // isCrop(true) runs before backToMain so the page is back in crop
                            // mode, with the rotated bitmap loaded by onShow, by the time the
                            // pager returns to the main page.
                            isCrop(true)
                            backToMain()
                        }
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(t: Throwable?) {
                        t?.message?.let { showToast(it) }
                    }
                })
            disposable.isDisposed
        }
    }

    override fun onShow() {
        // A page left in rotate mode opens in crop mode again: isCrop(true) sets the flag, the
        // panels and the tabs, and comes back here.
        if (!mIsCrop) {
            isCrop(true)
            return
        }
        // Shows the crop frame and loads the main bitmap fit-to-screen with scaling off, so the
        // frame and the image cannot drift apart through zooming.
        activity.mode = ImageEditActivity.MODE_CROP
        //初始化Crop
        activity.findViewById<CropImageView>(R.id.crop_image_view).visibility = View.VISIBLE
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch)
            .setImageBitmap(activity.getMainBit())
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch)
            .setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).isScaleEnabled = false
        // bitmapRect is read in a posted runnable, after the view has handled the new bitmap and
        // display type, so the crop frame covers the image as it is actually drawn.
        activity.findViewById<ImageViewTouch>(R.id.image_view_touch).post {
            val bitmapRect = activity.findViewById<ImageViewTouch>(
                R.id.image_view_touch
            ).bitmapRect
            activity.findViewById<CropImageView>(R.id.crop_image_view)
                .setCropRect(bitmapRect)
        }
    }
}
