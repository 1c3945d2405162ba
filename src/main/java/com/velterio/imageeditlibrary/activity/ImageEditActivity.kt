/*
 * Hosts a full-screen image editor that decodes the incoming image Uri into a main bitmap, shows
 * it in an ImageViewTouch and offers eleven tool fragments as pages of a CustomViewPager. The
 * integer `mode` records which tool overlay is active and picks the branch taken by the cancel
 * button, the save button and the back key. Cancelling hides that tool's overlay view, restores
 * the zoomable image where the branch hid it, returns to page 0 and resets `mode` to MODE_NONE.
 * Every replacement of the main bitmap goes through changeMainBitmap, which can record the old and
 * new bitmaps with the redo/undo controller. Saving in MODE_NONE writes the main bitmap to
 * mSaveFilePath on an I/O thread.
 */
package com.velterio.imageeditlibrary.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.adapter.BottomGalleryAdapter
import com.velterio.imageeditlibrary.base.ImageBaseActivity
import com.velterio.imageeditlibrary.fragment.AddTextFragment
import com.velterio.imageeditlibrary.fragment.ArrowFragment
import com.velterio.imageeditlibrary.fragment.CropFragment
import com.velterio.imageeditlibrary.fragment.LabelFragment
import com.velterio.imageeditlibrary.fragment.MenuFragment
import com.velterio.imageeditlibrary.fragment.MosaicFragment
import com.velterio.imageeditlibrary.fragment.PaintFragment
import com.velterio.imageeditlibrary.fragment.PhotoFrameFragment
import com.velterio.imageeditlibrary.fragment.StickerFragment
import com.velterio.imageeditlibrary.fragment.WatermarkFragment
import com.velterio.imageeditlibrary.fragment.WireframeFragment
import com.velterio.imageeditlibrary.utils.BitmapUtils
import com.velterio.imageeditlibrary.utils.FileUtil
import com.velterio.imageeditlibrary.view.CropImageView
import com.velterio.imageeditlibrary.view.CustomPaintView
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.GraffitiView
import com.velterio.imageeditlibrary.view.MosaicView
import com.velterio.imageeditlibrary.view.PhotoFrame
import com.velterio.imageeditlibrary.view.RotateImageView
import com.velterio.imageeditlibrary.view.StickerView
import com.velterio.imageeditlibrary.view.TextStickerView
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouch
import com.velterio.imageeditlibrary.view.imagezoom.ImageViewTouchBase
import com.velterio.imageeditlibrary.widget.RedoUndoController

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlin.jvm.JvmField

@Route(path = "/image/imageedit")
class ImageEditActivity :
        ImageBaseActivity(), View.OnClickListener {


    /**
     * Serves the fragments in mFragment as the pager's pages.
     */
    private lateinit var mBottomGalleryAdapter: BottomGalleryAdapter
    var mCustomViewPager: CustomViewPager? = null
    /**
     * List order is page order: index 0 is the menu, 1 crop, 2 add text, and so on up to 10 label.
     * Cancel, back and frame-save all return to index 0, so the menu must stay first.
     */
    var mFragment: ArrayList<Fragment> = ArrayList()
    var mMenuFragment: MenuFragment? = null
    var mCropFragment: CropFragment? = null
    var mAddTextFragment: AddTextFragment? = null
    var mMosaicFragment: MosaicFragment? = null
    var mStickerFragment: StickerFragment? = null
    var mWatermarkFragment: WatermarkFragment? = null
    var mArrowFragment: ArrowFragment? = null
    var mWireframeFragment: WireframeFragment? = null
    var mPaintFragment: PaintFragment? = null
    var mPhotoFrameFragment: PhotoFrameFragment? = null
    var mLabelFragment: LabelFragment? = null
    /**
     * Null until getPhotoFrame runs. A frame-mode save with it null passes null to
     * changeMainBitmap, which leaves the image unchanged.
     */
    var mPhotoFrame: PhotoFrame? = null
    private var mRedoUndoController: RedoUndoController? = null

    /**
     * Incremented only by increaseOpTimes, which also clears isBeenSaved, so each recorded edit
     * marks the image as unsaved.
     */
    protected var mOpTimes = 0
    protected var isBeenSaved = false

    /**
     * Stays null if no Uri was given or decoding failed, and getMainBit then throws.
     */
    private var mainBitmap: Bitmap? = null

    /**
     * Holds one of the companion MODE_ constants, and onClick and onKeyDown branch on it.
     */
    var mode = MODE_NONE

    /**
     * Filled from the intent extra "IMAGE" when ARouter injects this activity in init.
     */
    @Autowired(name = "IMAGE")
    @JvmField
    var mImageUri: Uri? = null

    /**
     * Destination path for saveImage, also passed to FileUtil.ablumUpdate after a successful
     * write. It is filled from the intent extra "EXTRA_OUTPUT".
     */
    @Autowired(name = "EXTRA_OUTPUT")
    @JvmField
    var mSaveFilePath: String = ""

    override fun initLayout(): Int {
        return R.layout.activity_image_edit
    }

    /**
     * Injection must come before the decode, because mImageUri is only set by
     * ARouter.getInstance().inject(this).
     */
    override fun init() {
        //Fullscreen mode.

        BarUtils.setStatusBarVisibility(this, false)

        //Inject I/O params.
        ARouter.getInstance().inject(this)
        //Prepare main bitmap.
        if (mImageUri != null) {
            // openInputStream can yield null and decodeStream returns null for undecodable data,
            // so bit may be null. `use` closes the stream after decoding.
            val bit = contentResolver.openInputStream(mImageUri!!)?.use {
                BitmapFactory.decodeStream(it)
            }
            // false keeps the initial image out of the undo stack and leaves mOpTimes at 0.
            changeMainBitmap(bit, false)
        }
    }

    override fun initData() {

    }

    /**
     * Each tool fragment is given the same pager, and the list built here fixes the page indices
     * used throughout the activity.
     */
    override fun initView() {
        val center = findViewById<TextView>(R.id.center)
        center.setOnClickListener(this)
        val keepImage = findViewById<TextView>(R.id.keep_image)
        keepImage.setOnClickListener(this)
        mCustomViewPager = findViewById<CustomViewPager>(R.id.custom_view_page)
        mMenuFragment = MenuFragment.newInstance(mCustomViewPager!!)
        mCropFragment = CropFragment.newInstance(mCustomViewPager!!)
        mAddTextFragment = AddTextFragment.newInstance(mCustomViewPager!!)
        mMosaicFragment = MosaicFragment.newInstance(mCustomViewPager!!)
        mStickerFragment = StickerFragment.newInstance(mCustomViewPager!!)
        mWatermarkFragment = WatermarkFragment.newInstance(mCustomViewPager!!)
        mArrowFragment = ArrowFragment.newInstance(mCustomViewPager!!)
        mWireframeFragment = WireframeFragment.newInstance(mCustomViewPager!!)
        mPaintFragment = PaintFragment.newInstance(mCustomViewPager!!)
        mPhotoFrameFragment = PhotoFrameFragment.newInstance(mCustomViewPager!!)
        mLabelFragment = LabelFragment.newInstance(mCustomViewPager!!)

        mFragment.add(mMenuFragment!!)
        mFragment.add(mCropFragment!!)
        mFragment.add(mAddTextFragment!!)
        mFragment.add(mMosaicFragment!!)
        mFragment.add(mStickerFragment!!)
        mFragment.add(mWatermarkFragment!!)
        mFragment.add(mArrowFragment!!)
        mFragment.add(mWireframeFragment!!)
        mFragment.add(mPaintFragment!!)
        mFragment.add(mPhotoFrameFragment!!)
        mFragment.add(mLabelFragment!!)

        mBottomGalleryAdapter = BottomGalleryAdapter(
                this.supportFragmentManager,
                mFragment
        )
        //设置适配器
        mCustomViewPager?.adapter = mBottomGalleryAdapter
        // Keeps up to 5 pages on each side of the current one alive. With 11 pages, standing on
        // page 0 retains pages 1 to 5, while pages 6 to 10 may be destroyed and recreated.
        mCustomViewPager?.offscreenPageLimit = 5
        //滑动监听
        mCustomViewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Lets the pager resize its height to the newly selected page.
                mCustomViewPager?.resetHeight(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // onPageSelected is not called for the page shown first, so the height for page 0 is set
        // explicitly.
        mCustomViewPager?.resetHeight(0)
        // The undo controller is attached to the top_layout view. changeMainBitmap feeds it old
        // and new bitmaps.
        mRedoUndoController = RedoUndoController(this, findViewById(R.id.top_layout))
    }

    override fun initEvent() {
    }

    /**
     * 处理取消与保存按钮的点击
     */
    override fun onClick(v: View) {
        // R.id.center acts as cancel and R.id.keep_image as save. Both read `mode` and ignore any
        // other view id.
        when (v.getId()) {
            // In MODE_NONE cancel closes the editor without saving. In every other branch the
            // activity stays open and only the tool state is unwound.
            R.id.center -> when {
                mode == MODE_NONE -> this.finish()
                // Only the crop view is hidden here, and the visibility of the zoomable image view
                // is not changed.
                mode == MODE_CROP -> {
                    findViewById<CropImageView>(R.id.crop_image_view).visibility = View.GONE
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_ROTATE -> {
                    findViewById<CropImageView>(R.id.crop_image_view).visibility = View.GONE
                    (findViewById<RotateImageView>(R.id.rotate_image_view)).visibility = View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_TEXT -> {
                    (findViewById<TextStickerView>(R.id.text_image_view)).visibility = View.GONE
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_MOSAIC -> {
                    (findViewById<MosaicView>(R.id.mosaic_image_view)).visibility = View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                // Sticker and watermark share one StickerView, and clear() drops stickers that
                // were never applied.
                mode == MODE_STICKER -> {
                    findViewById<StickerView>(R.id.sticker_image_view).visibility = View.GONE
                    findViewById<StickerView>(R.id.sticker_image_view).clear()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_WATER_MARK -> {
                    findViewById<StickerView>(R.id.sticker_image_view).visibility = View.GONE
                    findViewById<StickerView>(R.id.sticker_image_view).clear()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                // Arrow and wireframe share the same GraffitiView, so clearing it here also
                // discards any wireframe drawing.
                mode == MODE_ARROW -> {
                    findViewById<GraffitiView>(R.id.arrow_image_view).visibility = View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    findViewById<GraffitiView>(R.id.arrow_image_view).clear()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_WIREFRAME -> {
                    findViewById<GraffitiView>(R.id.arrow_image_view).visibility = View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    findViewById<GraffitiView>(R.id.arrow_image_view).clear()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                // reset() discards unapplied strokes so the next visit to the paint tool starts
                // from an empty overlay.
                mode == MODE_PAINT -> {
                    findViewById<CustomPaintView>(R.id.paint_image_view).visibility = View.GONE
                    findViewById<CustomPaintView>(R.id.paint_image_view).reset()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_FRAME -> {
                    mCustomViewPager?.setCurrentItem(0)
                    (findViewById<ImageView>(R.id.frame_image_view)).visibility =
                            View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    mode = MODE_NONE
                }
                // The label tool has no overlay handled here, so only the page and `mode` are
                // reset.
                mode == MODE_LABEL -> {
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
            }
            // In MODE_NONE saving writes the main bitmap to disk. Crop and rotate both call the
            // crop fragment's apply. Every tool except frame hands off to its fragment's apply
            // method, and only frame mode is finished inline.
            R.id.keep_image -> when {
                mode == MODE_NONE -> saveImage()
                mode == MODE_CROP -> mCropFragment?.applyCropImage()
                mode == MODE_ROTATE -> mCropFragment?.applyCropImage()
                mode == MODE_TEXT -> mAddTextFragment?.applyTextImage()
                mode == MODE_MOSAIC -> mMosaicFragment?.applyTextImage()
                mode == MODE_STICKER -> mStickerFragment?.applyTextImage()
                mode == MODE_WATER_MARK -> mWatermarkFragment?.applyTextImage()
                mode == MODE_ARROW -> mArrowFragment?.applyTextImage()
                mode == MODE_WIREFRAME -> mWireframeFragment?.applyTextImage()
                mode == MODE_PAINT -> mPaintFragment?.applyTextImage()
                mode == MODE_FRAME -> {
                    // The combined frame image becomes the new main bitmap with an undo entry. If
                    // it is null the image is unchanged, but the views and mode are still reset.
                    changeMainBitmap(mPhotoFrame?.combineFrameRes(), true)
                    mCustomViewPager?.setCurrentItem(0)
                    (findViewById<ImageView>(R.id.frame_image_view)).visibility =
                            View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    mode = MODE_NONE
                }
            }
        }
    }

    /**
     * Builds the frame helper from the current main bitmap. It must run before a frame-mode save,
     * and it throws if no bitmap was loaded.
     */
    fun getPhotoFrame() {
        mPhotoFrame = PhotoFrame(this, getMainBit())
    }

    /**
     * 更换主图
     */
    fun changeMainBitmap(newBit: Bitmap?, needPushUndoStack: Boolean) {
        // A null bitmap, for example a failed decode or a missing frame result, is ignored and
        // leaves all state unchanged.
        if (newBit == null) {
            return
        }
        // Bitmap does not override equals, so this is a reference check. Passing the same instance
        // again does nothing and records no undo entry. The first accepted bitmap always passes
        // because mainBitmap is null.
        if (mainBitmap == null || (mainBitmap != newBit)) {
            if (needPushUndoStack) {
                // The old bitmap may be null here if the first accepted bitmap is pushed with
                // needPushUndoStack true.
                mRedoUndoController?.switchMainBit(mainBitmap, newBit)
                increaseOpTimes()
            }
            mainBitmap = newBit
            // The display type is reset so each new bitmap is shown fitted to the screen rather
            // than at the previous zoom.
            Glide.with(this).load(mainBitmap).into(findViewById<ImageViewTouch>(R.id.image_view_touch))
            findViewById<ImageViewTouch>(R.id.image_view_touch).displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
        }
    }

    /**
     * PS记录次数
     */
    fun increaseOpTimes() {
        // Called only when an undo entry is pushed, so mOpTimes counts recorded edits rather than
        // every bitmap change.
        mOpTimes++
        isBeenSaved = false
    }

    /**
     * Throws if called before a bitmap has been accepted, for example when the Uri was missing or
     * could not be decoded.
     */
    fun getMainBit(): Bitmap {
        return mainBitmap!!
    }

    /**
     * 返回按钮触发
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //拦截返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the cancel branches of onClick, except that MODE_NONE falls through to the
            // default back handling instead of calling finish().
            when {
                mode == MODE_NONE -> return super.onKeyDown(
                        keyCode,
                        event
                )
                mode == MODE_CROP -> {
                    findViewById<CropImageView>(R.id.crop_image_view).visibility = View.GONE
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_ROTATE -> {
                    findViewById<CropImageView>(R.id.crop_image_view).visibility = View.GONE
                    (findViewById<RotateImageView>(R.id.rotate_image_view)).visibility = View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_TEXT -> {
                    (findViewById<TextStickerView>(R.id.text_image_view)).visibility = View.GONE
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_MOSAIC -> {
                    (findViewById<MosaicView>(R.id.mosaic_image_view)).visibility = View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_STICKER -> {
                    findViewById<StickerView>(R.id.sticker_image_view).visibility = View.GONE
                    findViewById<StickerView>(R.id.sticker_image_view).clear()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_WATER_MARK -> {
                    findViewById<StickerView>(R.id.sticker_image_view).visibility = View.GONE
                    findViewById<StickerView>(R.id.sticker_image_view).clear()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_ARROW -> {
                    findViewById<GraffitiView>(R.id.arrow_image_view).visibility = View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    findViewById<GraffitiView>(R.id.arrow_image_view).clear()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_WIREFRAME -> {
                    findViewById<GraffitiView>(R.id.arrow_image_view).visibility = View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    findViewById<GraffitiView>(R.id.arrow_image_view).clear()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_PAINT -> {
                    findViewById<CustomPaintView>(R.id.paint_image_view).visibility = View.GONE
                    findViewById<CustomPaintView>(R.id.paint_image_view).reset()
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
                mode == MODE_FRAME -> {
                    mCustomViewPager?.setCurrentItem(0)
                    (findViewById<ImageView>(R.id.frame_image_view)).visibility =
                            View.GONE
                    (findViewById<ImageViewTouch>(R.id.image_view_touch)).visibility = View.VISIBLE
                    mode = MODE_NONE
                }
                mode == MODE_LABEL -> {
                    mCustomViewPager?.setCurrentItem(0)
                    mode = MODE_NONE
                }
            }
            // For any tool mode the press is used to unwind that tool and return false without
            // calling super, so the activity stays open.
            return false

        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * BitmapUtils.saveBitmap runs on the I/O scheduler, and its Boolean result is delivered on the
     * main thread. bindToLifecycle ties the stream to this activity's lifecycle.
     */
    private fun saveImage() {
        val mDisposable = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            emitter.onNext(BitmapUtils.saveBitmap(mainBitmap, mSaveFilePath))
            emitter.onComplete()
        })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a true result updates the album, shows the toast and closes the editor.
                    // A false result does nothing, so the user stays in the editor.
                    if (it) {
                        //成功
                        FileUtil.ablumUpdate(this, mSaveFilePath)
                        // The toast text means "saved successfully".
                        showToast("保存成功")
                        finish()

                    }
                }, {
                    //异常
                    it.message?.let { message -> showToast(message) }

                })
        mDisposable.isDisposed()
    }

    /**
     * Values for `mode`, one per tool plus MODE_NONE (0). MODE_CROP (1) to MODE_LABEL (11) line up
     * with pager indices 1 to 11, except that the pager has only pages 0 to 10 and MODE_ROTATE has
     * no page of its own.
     */
    companion object {
        const val MODE_NONE = 0
        const val MODE_CROP = 1
        const val MODE_ROTATE = 2
        const val MODE_TEXT = 3
        const val MODE_MOSAIC = 4
        const val MODE_STICKER = 5
        const val MODE_WATER_MARK = 6
        const val MODE_ARROW = 7
        const val MODE_WIREFRAME = 8
        const val MODE_PAINT = 9
        const val MODE_FRAME = 10
        const val MODE_LABEL = 11
    }
}
