/*
 * Runs the template editor, in these stages. On the first window focus it works out a scale that
 * fits the template between the top bar and the bottom tool pager. It then hands the template to
 * the presenter, which builds image and text layer views inside addview_layout and reports
 * progress back as mHandler messages 1001 to 1007. Clicks select a layer by view id, store it in
 * onClickImage and switch the CustomViewPager between menu, photo and font pages, while
 * getCurrentLayer resolves the selection against mTemplateDetailBean.layers. Keyboard callbacks
 * pad the scroll view and toggle focus while text is edited. Saving runs keep_image's count check,
 * then setEditImagePic, OSS uploads and finally saveData, which posts the edited template as JSON.
 */
package com.velterio.imageeditlibrary.activity

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.velterio.commonlibrary.base.mvp.BaseMVPActivity
import com.velterio.commonlibrary.dialog.CustomDialogFragment
import com.velterio.commonlibrary.utils.DisPlayUtil
import com.velterio.commonlibrary.utils.FileUtils
import com.velterio.commonlibrary.view.edit_view.HEditText
import com.velterio.commonlibrary.view.edit_view.VEditText
import com.velterio.dataservicelibrary.api.ApiFactory
import com.velterio.dataservicelibrary.api.DesignApi
import com.velterio.dataservicelibrary.bean.AliOssTokenBean
import com.velterio.dataservicelibrary.bean.BaseEntity
import com.velterio.dataservicelibrary.bean.Layer
import com.velterio.dataservicelibrary.bean.TemplateDetailBean
import com.velterio.dataservicelibrary.bean.CenterNumberBean
import com.velterio.dataservicelibrary.constant.AppConfig
import com.velterio.dataservicelibrary.eventbus.EventMessage
import com.velterio.dataservicelibrary.util.AliOssUtil
import com.velterio.dataservicelibrary.util.DesignCache
import com.velterio.dataservicelibrary.util.RequsterJsonObject
import com.velterio.imageeditlibrary.R
import com.velterio.imageeditlibrary.activity.presenter.TemplateEditPresentImpl
import com.velterio.imageeditlibrary.activity.view.ITemplateEditView
import com.velterio.imageeditlibrary.adapter.BottomGalleryAdapter
import com.velterio.imageeditlibrary.dialog.TemplatePreviewPopup
import com.velterio.imageeditlibrary.fragment.TemplateFontEditFragment
import com.velterio.imageeditlibrary.fragment.TemplateMenuFragment
import com.velterio.imageeditlibrary.fragment.TemplatePhotoEditFragment
import com.velterio.imageeditlibrary.utils.BitmapUtils
import com.velterio.imageeditlibrary.utils.listen.KeyboardHeightObserver
import com.velterio.imageeditlibrary.utils.listen.KeyboardHeightProvider
import com.velterio.imageeditlibrary.view.CustomViewPager
import com.velterio.imageeditlibrary.view.mask.MaskDialog
import com.velterio.imageeditlibrary.view.photoview.PhotoView
import com.velterio.imageeditlibrary.widget.RedoUndoController
import com.zhihu.matisse.Matisse

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_template_edit.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 模板编辑
 * */
@Route(path = "/image/templateedit")
class TemplateEditActivity : BaseMVPActivity<ITemplateEditView, TemplateEditPresentImpl>(), ITemplateEditView,
        View.OnClickListener, KeyboardHeightObserver {


    /**
     * Id of the selected layer, which is also its view id; getCurrentLayer matches it against
     * layer ids. For text layers it holds the text view's id, not the id of the click overlay that
     * was tapped. Keyboard hide resets it to 0.
     */
    var onClickImage: Int = 0

    /**
     * The three route extras are filled by ARouter.inject in init(), so they hold their defaults
     * until init has run.
     */
    @Autowired(name = "EXTRA_OUTPUT")
    @JvmField
    var mSaveFilePath: String = ""

    @Autowired(name = "TEMPLATE_EDIT")
    @JvmField
    var mIsMine: Boolean = false

    /**
     * The template being edited. onWindowFocusChanged, getCurrentLayer and saveData force-unwrap
     * it, so the route must supply it. saveData mutates it in place (id, urls, text, transforms)
     * before serialising it.
     */
    @Autowired(name = "TEMPLATE_DETAIL")
    @JvmField
    var mTemplateDetailBean: TemplateDetailBean? = null

    /**
     * Request codes checked in onActivityResult: 100 is the Matisse picker result, 101 is the
     * CutOutActivity result.
     */
    val REQUEST_CODE_CHOOSE = 100        //添加图片
    val REQUEST_CODE_SAVE = 101          //消抠图

    /**
     * Fragment
     */
    private var mBottomGalleryAdapter: BottomGalleryAdapter? = null


    /**
     * Page order is fixed here: index 0 menu, 1 photo edit, 2 font edit. Every currentItem
     * assignment in this class relies on that order.
     */
    var mFragment: ArrayList<Fragment> = ArrayList()     //Fragments
    /**
     * Ids of the views that onClick treats as layers; the presenter receives this list when it
     * adds views, and a click whose id is not here only reaches the button branches.
     */
    var viewIds: ArrayList<Int> = ArrayList()            //加载图片ID
    /**
     * Gets the current layer id appended each time a photo is replaced or cut out, so the same id
     * can appear more than once.
     */
    var viewClickIds: ArrayList<Int> = ArrayList()

    /**
     * Bitmaps keyed by layer id (the value of onClickImage when they were stored).
     */
    var bitmapMap: HashMap<Int, Bitmap> = HashMap()      //bitmap集合
    /**
     * Layer id to local image path; uploadThumbnail uploads each entry and writes the returned URL
     * into the layer with that id.
     */
    var pathMap: HashMap<Int, String> = HashMap()        //相册图片路径集合
    var matrixMap: HashMap<Int, Matrix> = HashMap()
    var mainBitmap: Bitmap? = null                          //底图
    /**
     * Set through setContainGifFlag.
     */
    var isContainGif: Boolean = false                    //是否包含gif

    /**
     * File name under cacheDir where saveImage writes the bitmap handed to CutOutActivity.
     */
    val mCutoutName: String = "cut.jpg"
    // 文字背景层、点击层的 ID 相对图层 ID 的偏移
    val EditBgIdStart: Int = 100
    /**
     * Example: a text layer with id 7 has its background view at 107 and its click overlay at 207,
     * and onClick maps 207 back to 7 by subtracting EditClickIdStart.
     */
    val EditClickIdStart: Int = 200


    /**
     * Set by setEditImagePic; message 1004, uploadDatas and saveData read it, and reading it
     * before that call throws UninitializedPropertyAccessException.
     */
    lateinit var pathThumbnail: String
    /**
     * upLoadCount counts setEditImagePic calls and upLoadTotal counts upload completions; saveData
     * returns early until the two are equal. For example, with upLoadCount 1, the first onComplete
     * that raises upLoadTotal to 1 runs the save, and later completions find them unequal.
     */
    var upLoadCount: Int = 0
    var upLoadTotal: Int = 0
    /**
     * mEditTextCount counts visible text layers handed to the presenter (message 1002) and
     * mEditTextFinishCount counts 1003 messages; when they match, the load-finished sequence
     * starts.
     */
    private var mEditTextCount: Int = 0
    private var mEditTextFinishCount: Int = 0
    /**
     * Set only by message 1007; while false and at least one text layer exists, onClick rejects
     * every click with a toast.
     */
    private var mIsLoadFinish: Boolean = false
    /**
     * Starts at 1000 and only decreases: setContainGifFlag lowers it to the smallest value in
     * listCount, and message 1006 passes it to saveGifImage.
     */
    private var mFrameDelayTime: Int = 1000

    /**
     * Hidden while a text layer is being edited and shown again by scrollViewHide.
     */
    var mTopView: View? = null
    /**
     * Navigation bar height read in init; setToolsStatus has a parameter with the same name that
     * shadows this field.
     */
    var mBottomBarHeight: Int = 0
    private var mRedoUndoController: RedoUndoController? = null
    /**
     * Created in initData, started from onResume after a one-second delay and closed in onDestroy.
     */
    var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Created on first use by showMaskDialog and then reused for every image selection.
     */
    private var mMaskDialog: MaskDialog? = null


    override fun initLayout(): Int {
        return R.layout.activity_template_edit
    }


    override fun init() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        mScreenWidth = metrics.widthPixels
        mScreenHeight = metrics.heightPixels
        mTopBarHeight = BarUtils.getStatusBarHeight()
        mBottomBarHeight = BarUtils.getNavBarHeight()
        BarUtils.setStatusBarVisibility(this, false)
        ARouter.getInstance().inject(this)
    }

    /**
     * Wires the click listeners and builds the three tool fragments, all bound to the same pager.
     * It also schedules the measurement of the top bar and the pager, which onWindowFocusChanged
     * uses.
     */
    override fun initView() {
        template_full.setOnClickListener(this)
        template_clear.setOnClickListener(this)
        center.setOnClickListener(this)
        keep_image.setOnClickListener(this)
        template_img.setOnClickListener(this)

        mRootView = findViewById(R.id.root_view)

        mTopView = findViewById(R.id.top_layout)
        mScrollView = findViewById(R.id.template_scroll)
        mCustomViewPager = findViewById(R.id.custom_view_page)
        mTemplateMenuFragment = TemplateMenuFragment.newInstance(mCustomViewPager!!)
        mTemplatePhotoEditFragment = TemplatePhotoEditFragment.newInstance(mCustomViewPager!!)
        mTemplateFontEditFragment = TemplateFontEditFragment.newInstance(mCustomViewPager!!)
        mFragment.add(mTemplateMenuFragment!!)
        mFragment.add(mTemplatePhotoEditFragment!!)
        mFragment.add(mTemplateFontEditFragment!!)
        mBottomGalleryAdapter = BottomGalleryAdapter(supportFragmentManager, mFragment)
        mCustomViewPager?.adapter = mBottomGalleryAdapter
        // A limit of 3 keeps all three fragments attached, so switching pages never recreates them
        // or drops their state.
        mCustomViewPager?.offscreenPageLimit = 3
        mCustomViewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The pager is re-measured for each selected page and, below, once for page 0 at
                // start.
                mCustomViewPager?.resetHeight(position)
            }
        })
        mCustomViewPager?.resetHeight(0)
        // measuredHeight is 0 until the first layout pass, so both heights are read in posted
        // runnables that run after layout.
        mTopView?.post {
            mTopViewHeight = mTopView?.measuredHeight!!
        }
        mCustomViewPager?.post {
            mBottomViewHeight = mCustomViewPager?.measuredHeight!!

        }
    }


    override fun initEvent() {
    }


    override fun initPresenter(): TemplateEditPresentImpl {
        return TemplateEditPresentImpl()
    }

    override fun attachView(): ITemplateEditView {
        return this;
    }

    /**
     * Runs its body once, on the first focus gain. The space left for the template is the visible
     * frame height minus the top view, the status bar and the pager. The scale is the smaller of
     * the width and height ratios. Example: frame 1920, top view 150, bar 0, pager 400 gives
     * maxHeight 1370; for a 750×1334 template on a 1080-wide screen, widthScale 1.44 and
     * heightScale about 1.027, so the scale is about 1.027.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !isInit) {
            isInit = true;
            //获取控件大小,
            if (!BarUtils.isStatusBarVisible(this@TemplateEditActivity)) {
                mTopBarHeight = 0
            }
            val outRect = Rect();
            template_img.getWindowVisibleDisplayFrame(outRect)
            var maxHeight = outRect.height() - mTopViewHeight - mTopBarHeight - mBottomViewHeight
            val widthScale = mScreenWidth.toFloat() / mTemplateDetailBean!!.width
            val heightScale = maxHeight.toFloat() / mTemplateDetailBean!!.height
            mTemplateScale = if (widthScale <= heightScale) widthScale else heightScale
            // mHandler must already exist here, because it is created in initData and the
            // presenter reports back through it.
            mPresenter.initTempEditData(mTemplateDetailBean, template_img, addview_layout, mTemplateScale, mHandler)
        }
    }

    var isInit = false
    /**
     * The isKeyboardShow guard drops repeated callbacks. Otherwise it pads the scroll view for the
     * selected text, lifts the pager by the keyboard height and makes the selected text view
     * focusable.
     */
    override fun onKeyboardHeightShow(height: Int, orientation: Int) {
        if (isKeyboardShow) {
            return
        }
        isKeyboardShow = true
        scrollViewShow(height)
        setToolsStatus(height)
        setEditTextFocus(onClickImage, true)
        mTemplateFontEditFragment?.setKeyboardSelect(true)
        println("yecj----onKeyboardHeightShow=" + height)
    }

    /**
     * The edited text is copied into the current layer first, because getCurrentLayer looks the
     * layer up by onClickImage, which is reset to 0 at the end. After that it returns the pager to
     * the menu page and sets its bottom margin to the height passed in.
     */
    override fun onKeyboardHeightHide(height: Int, orientation: Int) {
        if (!isKeyboardShow) {
            return
        }
        isKeyboardShow = false
        scrollViewHide()
        setToolsStatus(height)
        getCurrentLayer()?.text!!.text = currentOnClickEdit?.text.toString()
        setEditTextFocus(onClickImage, false)
        mTemplateFontEditFragment?.resetSelect()
        mCustomViewPager?.currentItem = 0
        mTemplateMenuFragment?.onShow()
        mTemplateFontEditFragment?.setKeyboardSelect(false)
        onClickImage = 0
        println("yecj----onKeyboardHeightHide=" + height)
    }

    /**
     * When true, the next click only closes the tool state and returns; onClick and the photo
     * result handlers clear it.
     */
    var isKeyboardShow = false
    var isToolsSelect = false
    var mTopBarHeight = 0
    var mTopViewHeight = 0
    var mBottomViewHeight = 0
    var mRootView: View? = null
    var mScreenWidth: Int = 0
    var mScreenHeight: Int = 0
    var mScrollView: ScrollView? = null
    var mCustomViewPager: CustomViewPager? = null

    private var currentOnClickEdit: TextView? = null
    var currentOnClickImg: PhotoView? = null

    var mTemplateMenuFragment: TemplateMenuFragment? = null
    var mTemplatePhotoEditFragment: TemplatePhotoEditFragment? = null
    var mTemplateFontEditFragment: TemplateFontEditFragment? = null
    /**
     * Screen pixels per template unit. Layer sizes are multiplied by it for display, and saveData
     * divides view positions by it to get template units back.
     */
    var mTemplateScale: Float = 0f

    /**
     * Created in initData. Its callback handles message codes 1001 to 1007 for layer loading, text
     * highlighting, upload and GIF saving.
     */
    var mHandler: Handler? = null

    /**
     * Draws the current addview_layout into a bitmap and shows it in a preview popup; the
     * template_full button posts it.
     */
    internal val runnable: Runnable = Runnable {
        val bitmap: Bitmap = BitmapUtils.loadBitmapFromView(addview_layout)
        val popup = TemplatePreviewPopup(this@TemplateEditActivity, bitmap)
        popup.showPopupWindow()
    }

    /**
     * Sets up the keyboard provider and the message handler that drives the rest of the editor.
     * Messages 1001 and 1002 carry a Layer under the "layer" key of their data bundle.
     */
    @SuppressLint("ResourceType")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun initData() {
        keyboardHeightProvider = KeyboardHeightProvider(this)
        mHandler = Handler {
            when (it.what) {
                // Image layer: the presenter adds the view and is given listCount, the same list
                // that setContainGifFlag and SaveEveryFrame read.
                1001 -> {
                    val layer: Layer = it.data.get("layer") as Layer
                    mPresenter.addImageView(this, mTemplateDetailBean, viewIds, mIsMine, layer, mTemplateScale, addview_layout, mHandler, mPresenter, listCount)
                }
                // Text layer: only visible layers are counted and added, choosing the vertical or
                // horizontal view from isFontVertical. Invisible ones are skipped entirely, so the
                // count matches the number of views that were built.
                1002 -> {
                    val layer: Layer = it.data.get("layer") as Layer
                    if ((layer.text.isFontVertical && layer.isVisible)) {
                        mEditTextCount++
                        mPresenter.addVEditTextView(this, mTemplateDetailBean, viewIds, mIsMine, layer, mTemplateScale, addview_layout, EditClickIdStart, EditBgIdStart, mHandler)
                    } else if ((layer.isVisible)) {
                        mEditTextCount++
                        mPresenter.addHEditTextView(this, mTemplateDetailBean, viewIds, mIsMine, layer, mTemplateScale, addview_layout, EditClickIdStart, EditBgIdStart, mHandler)
                    }
                }
                // A text view has finished. Once every counted text view has reported and loading
                // is not yet marked finished, each visible text layer shows its background view
                // and its click overlay's background is animated. Message 1007 is then queued.
                1003 -> {
                    mEditTextFinishCount++
                    if (mEditTextCount == mEditTextFinishCount && !mIsLoadFinish) {
                        mTemplateDetailBean!!.layers.forEach {
                            if (it.templateType == 1 && it.isVisible) {
                                val vBackground: View = addview_layout.findViewById(it.id + EditClickIdStart)
                                val mBackGroundView: View = addview_layout.findViewById(it.id + EditBgIdStart)
                                mBackGroundView.visibility = View.VISIBLE
                                // ofInt on "backgroundColor" calls setBackgroundColor on each
                                // frame; the ArgbEvaluator makes the ints interpolate channel by
                                // channel as colours instead of as plain integers.
                                val objectAnimator: ObjectAnimator = ObjectAnimator.ofInt(vBackground, "backgroundColor", Color.parseColor("#50F15352"), Color.parseColor("#00000000"), Color.parseColor("#50F15352"), Color.parseColor("#00000000"))
                                objectAnimator.duration = 3500
                                objectAnimator.setEvaluator(ArgbEvaluator())
                                objectAnimator.start()
                            }
                        }
                        val message = Message()
                        message.what = 1007
                        // The delay equals the animation duration, so message 1007 hides the
                        // backgrounds only after the animation has ended.
                        mHandler!!.sendMessageDelayed(message, 3500)

                    }
                }
                // Sent by setEditImagePic: registers the thumbnail file with the gallery, then
                // starts the OSS upload chain.
                1004 -> {
                    //已更新相册
                    FileUtils.notifyNewImageSave(this, pathThumbnail)
                    uploadDatas()
                }
                // 1005 saves one frame of addview_layout; 1006 arrives once every frame is saved
                // and builds the GIF using the smallest frame delay.
                1005 -> {
                    SaveEveryFrame(addview_layout)
                }
                1006 -> {
                    mPresenter.saveGifImage(this, listCount, mFrameDelayTime, mPresenter)
                }
                // Marks loading finished, which unlocks onClick, and hides the text background
                // views shown by message 1003 again.
                1007 -> {
                    mIsLoadFinish = true
                    mTemplateDetailBean!!.layers.forEach {
                        if (it.templateType == 1 && it.isVisible) {
                            val mBackGroundView: View = addview_layout.findViewById(it.id + EditBgIdStart)
                            mBackGroundView.visibility = View.INVISIBLE
                        }
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return@Handler false
        }
    }

    /**
     * The keyboard provider is started and its observer attached one second after each resume;
     * onPause only detaches the observer and leaves the provider running until onDestroy.
     */
    override fun onResume() {
        super.onResume()
        Handler().postDelayed({
            keyboardHeightProvider?.start()
            keyboardHeightProvider?.setKeyboardHeightObserver(this)
        }, 1000)
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }


    companion object {
        const val MODE_NONE: Int = 0
        const val MODE_MUNE: Int = 1
        const val MODE_TEMPLATE: Int = 2
        const val MODE_FONT: Int = 3
    }

    /**
     * MODE_TEMPLATE means an image layer is open in the photo page with the mask dialog; clicking
     * that image again while in it closes the dialog and returns to MODE_MUNE.
     */
    var mode: Int = MODE_NONE

    /**
     * Each click passes through gates in order: the loading lock, a repeat tap on an already
     * focused text view, open tools being closed, and keyboard visible, which only resets the font
     * selection. Only then are button ids handled, and then layer ids from viewIds are matched.
     */
    override fun onClick(v: View) {
        if (!mIsLoadFinish && mEditTextCount > 0) {
            showToast("饰件未加载完成")
            return
        }
        // A tap on the text view that already has focus is ignored, so cursor taps do not re-run
        // the selection logic.
        if (onClickImage == v.id) {
            val cV = findViewById<View>(onClickImage)
            if ((cV is HEditText || cV is VEditText) && cV.isFocused) {
                return
            }
        }

        if (isToolsSelect) {
            scrollViewHide()
            setToolsStatus(0)
            mTemplateFontEditFragment?.resetSelect()
            mCustomViewPager?.currentItem = 0
            mTemplateMenuFragment?.onShow()
            setEditTextFocus(onClickImage, false)
            isToolsSelect = false
            return
        }
        //键盘显示状态
        if (isKeyboardShow) {
            mTemplateFontEditFragment?.resetSelect()
            return
        }
        when (v.id) {
            R.id.template_full -> {
                Handler().post(runnable)
            }
            R.id.template_clear -> {
            }
            R.id.center -> {
                mCustomViewPager?.currentItem = 0
                mode = MODE_NONE
                finish()
            }
            // Without a session the user is sent to login and nothing is saved. Otherwise a
            // progress dialog is shown and the user's template count is fetched; every result path
            // below closes the dialog.
            R.id.keep_image -> {
                if (DesignCache.getSession() == null) {
                    if (DesignCache.getSession() == null) {
                        ARouter.getInstance().build("/login/loginmain").navigation()
                    }
                    return
                }
                showDialogs()
                DesignApi.NetApi.Factory.getApi().getUserTemplateCount(ApiFactory.getJsonReqBody(RequsterJsonObject.createBaseJsonObject().toString())).compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<BaseEntity<CenterNumberBean>> {
                            hideDialogs()
                            if (it.status == 1) {
                                // A count of 0 or less shows a notice-only dialog whose confirm
                                // does nothing, and returns without saving; a positive count asks
                                // for confirmation before saving.
                                if (it.data.num <= 0) {
                                    val dialog = CustomDialogFragment.newInstance()
                                    dialog.setTitle("\t  \t您已有 ${it.data.num} 个定制模版,不足购买积分，Design 版不支持购买，请先删除部分模版：)")
                                    dialog.glideImageView("https://images.example/test/dengdai.png")
                                    dialog.hideNegative()
                                    dialog.positive("知道了")
                                    dialog.maxHeight(true)
                                    dialog.setOnPositiveListener {
                                    }
                                    dialog.show(this, "ZanDialog")
                                    return@Consumer
                                }
                                val dialog = CustomDialogFragment.newInstance()
                                dialog.setTitle("\t  \t您已有 ${it.data.num} 个定制模版,是否保存为新模版？")
                                dialog.glideImageView("https://images.example/test/dengdai.png")
                                dialog.positive("继续，我要去付款")
                                dialog.maxHeight(true)
                                dialog.setOnPositiveListener {
                                    // The confirm starts the whole chain: compose, compress, upload, save.
                                    SaveTemplateConsumer(this).accept(it)
                                }
                                dialog.show(this, "ZanDialog")
                            } else {
                                // Any status other than 1 goes straight to saving, without the dialog.
                                SaveTemplateConsumer(this).accept(it)
                            }
                        }, Consumer<Throwable> {
                            // Only an HTTP 401 error clears the session and opens login; any
                            // other error closes the progress dialog and is shown, and nothing is
                            // saved.
                            if (it.message.toString().contains("HTTP 401")) {
                                hideDialogs()
                                DesignCache.removeSession()
                                ARouter.getInstance().build("/login/loginmain").navigation()
                            } else {
                                hideDialogs()
                                it.message?.let { message -> showToast(message) }
                            }
                        }).isDisposed
                return
            }
            R.id.template_img -> {
                isToolsSelect = false
                mode = MODE_MUNE
                mCustomViewPager?.currentItem = 0
                mTemplateMenuFragment?.onShow()
            }
        }
        // Text layers are reached through their click overlay. Example: tapping overlay 207
        // selects layer 7, hides the overlay, records the current fill and stroke colours for
        // later "default" restores, opens the font page (index 2) and raises the keyboard.
        for (id in viewIds) {
            if (v.id == id) {
                isToolsSelect = false
                onClickImage = v.id
                if (v is TextView) {
                    onClickImage = v.id - EditClickIdStart
                    currentOnClickEdit = addview_layout.findViewById(v.id - EditClickIdStart)
                    mode = MODE_FONT
                    v.visibility = View.GONE
                    currentOnClickEdit!!.run {
                        editTextColor = this.currentTextColor
                    }
                    // editStrokeColor is left at its previous value when the layer has no stroke
                    // colour.
                    if (getCurrentLayer()!!.text.strokeColor != null) {
                        editStrokeColor = Color.parseColor((getCurrentLayer()!!.text.strokeColor))
                    }
                    mCustomViewPager?.currentItem = 2
                    mTemplateFontEditFragment?.onShow()
                    showKeyboard(currentOnClickEdit!!)
                    break
                }
                // Image layers that are not editable only reopen the menu. Editable ones toggle:
                // the first tap opens the photo page (index 1) and the mask dialog, and a second
                // tap in MODE_TEMPLATE closes them.
                if (v is ImageView) {
                    if (!getCurrentLayer()!!.image.isEdit) {
                        isToolsSelect = false
                        mode = MODE_MUNE
                        mCustomViewPager?.currentItem = 0
                        mTemplateMenuFragment?.onShow()
                        break
                    }
                    currentOnClickImg = addview_layout.findViewById<PhotoView>(v.id)
                    if (mode == MODE_TEMPLATE) {
                        mMaskDialog?.dismiss()
                        isToolsSelect = false
                        mode = MODE_MUNE
                        mCustomViewPager?.currentItem = 0
                        mTemplateMenuFragment?.onShow()
                        break
                    }
                    mode = MODE_TEMPLATE
                    mCustomViewPager?.currentItem = 1
                    mTemplatePhotoEditFragment?.onShow()
                    showMaskDialog()
                    break
                }
            }
        }
    }

    /**
     * Points the shared mask dialog at the selected PhotoView, or at none, and maps its action
     * codes. 1 changes the photo, 2 scales by 2, 3 scales by 0.5, 4 rotates and 5 opens the
     * fragment's sectional draw. Any other code closes the dialog and returns to the menu page.
     */
    private fun showMaskDialog() {
        if (mMaskDialog === null) {
            mMaskDialog = MaskDialog()
        }
        mMaskDialog?.setViews(if (null != currentOnClickImg) arrayOf<PhotoView>(currentOnClickImg!!) else null, null)
        mMaskDialog?.setOnClickMaskListener(object : MaskDialog.MaskClickListener {
            override fun onClick(which: Int) {
                when (which) {
                    1 -> {
                        mTemplatePhotoEditFragment?.changePhoto()
                        mMaskDialog?.dismiss()
                    }
                    2 -> {
                        scale(2f)
                    }
                    3 -> {
                        scale(0.5f)
                    }
                    4 -> {
                        rotate()
                    }
                    5 -> {
                        mTemplatePhotoEditFragment?.sectionalDraw()
                        mMaskDialog?.dismiss()
                    }
                    else -> {
                        mMaskDialog?.dismiss()
                        isToolsSelect = false
                        mode = MODE_MUNE
                        mCustomViewPager?.currentItem = 0
                        mTemplateMenuFragment?.onShow()
                    }
                }
            }

        })
        mMaskDialog?.show(this)
    }

    /**
     * Only for a selected HEditText or VEditText; any other view returns at once. maxHeight is the
     * room below the text inside the template image. Example: image 1200, topMargin 700, text
     * height 100 gives 400. A keyboard of 800 gives 850 > 400, so the spacer template_view becomes
     * 500 tall and the scroll goes to the bottom. Otherwise the spacer is 10 and the scroll goes
     * to the top.
     */
    private fun scrollViewShow(height: Int) {
        val cV = findViewById<View>(onClickImage)
        val isEditText = cV is HEditText
        if (!isEditText && cV !is VEditText) {
            return
        }
        var outHeight = 10
        var isOut = false
        if (cV is HEditText) {
            val mBackGroundView: View = findViewById<View>(onClickImage + EditBgIdStart)
            mBackGroundView.visibility = View.VISIBLE
            mTopView?.visibility = View.GONE
            val tempEditText = findViewById<HEditText>(onClickImage)
            val EditLayoutParams = tempEditText.layoutParams as RelativeLayout.LayoutParams
            val templateImage = findViewById<ImageView>(R.id.template_img)
            val maxHeight = (templateImage.height - EditLayoutParams.topMargin - tempEditText.height)
            if (height + 50 > maxHeight) {
                isOut = true
                outHeight = (height + 100 - maxHeight)
            }
            val tempView = findViewById<View>(R.id.template_view)
            val tempLayoutParams = tempView?.layoutParams as RelativeLayout.LayoutParams
            tempLayoutParams.height = outHeight
            tempView.layoutParams = tempLayoutParams
            val view = findViewById<View>(R.id.template_view)
            view.visibility = View.VISIBLE
            // The 100 ms delay lets the resized spacer be laid out before fullScroll measures the
            // content.
            mHandler?.postDelayed({
                mScrollView?.fullScroll(if (isOut) View.FOCUS_DOWN else View.FOCUS_UP)
            }, 100)
        } else if (cV is VEditText) {
            val mBackGroundView: View = findViewById<View>(onClickImage + EditBgIdStart)
            mBackGroundView.visibility = View.VISIBLE
            mTopView?.visibility = View.GONE
            val tempEditText = findViewById<VEditText>(onClickImage)
            val EditLayoutParams = tempEditText.layoutParams as RelativeLayout.LayoutParams
            val templateImage = findViewById<ImageView>(R.id.template_img)
            val maxHeight = (templateImage.height - EditLayoutParams.topMargin - tempEditText.height)
            if (height + 50 > maxHeight) {
                isOut = true
                outHeight = (height + 100 - maxHeight)
            }
            val tempView = findViewById<View>(R.id.template_view)
            val tempLayoutParams = tempView?.layoutParams as RelativeLayout.LayoutParams
            tempLayoutParams.height = outHeight
            tempView.layoutParams = tempLayoutParams
            val view = findViewById<View>(R.id.template_view)
            view.visibility = View.VISIBLE
            mHandler?.postDelayed({
                mScrollView?.fullScroll(if (isOut) View.FOCUS_DOWN else View.FOCUS_UP)
            }, 100)
        }


    }

    /**
     * Undoes scrollViewShow. The scroll reset and spacer hide happen for any selection, but only a
     * text selection also hides its background and shows its click overlay again, so the next tap
     * goes through onClick. That text view is also made unfocusable.
     */
    private fun scrollViewHide() {
        mHandler?.postDelayed({
            mScrollView?.fullScroll(View.FOCUS_DOWN)
        }, 100)
        val view: View? = findViewById<View>(R.id.template_view)
        view?.visibility = View.GONE
        mTopView?.visibility = View.VISIBLE
        val cV = findViewById<View>(onClickImage)
        val isEditText = cV is HEditText
        if (!isEditText && cV !is VEditText) {
            return
        }
        val mBackGroundView: View = findViewById<View>(onClickImage + EditBgIdStart)
        mBackGroundView.visibility = View.INVISIBLE
        val mClickView: View = findViewById<View>(onClickImage + EditClickIdStart)
        mClickView.visibility = View.VISIBLE
        cV.isFocusable = false
    }


    private fun saveImage(path: String) {
        showDialogs()
        // Glide's submit().get() blocks until the image is loaded, which is why this runs on the
        // io scheduler and delivers on the main thread.
        Observable.create(ObservableOnSubscribe<Bitmap?> { t ->
            Glide.with(this).asBitmap().load(path).submit().get().let { t.onNext(it) }
            t.onComplete()
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap: Bitmap? ->
                    bitmapMap[onClickImage] = bitmap!!
                    if (isCut) {
                        isCut = false
                        val outFile = this@TemplateEditActivity.cacheDir.absolutePath + File.separator + mCutoutName
                        BitmapUtils.saveBitmap(bitmap, outFile)
                        val intent = Intent(this@TemplateEditActivity, CutOutActivity::class.java)
                        intent.putExtra("PicToBeCut", outFile) //定义extral
                        startActivityForResult(intent, REQUEST_CODE_SAVE)  //开启抠图
                    }
                    hideDialogs()
                }) {
                    hideDialogs()
                    it.message?.let { message -> showToast(message) }
                }.isDisposed
    }

    /**
     * 抠图
     * */
    var isCut: Boolean = false

    /**
     * "rgb(255, 0, 0)" is stripped to "255, 0, 0", split on commas and each part trimmed, giving
     * Color.rgb(255, 0, 0). Any other string goes to Color.parseColor. Fewer than three parts, a
     * non-numeric part or a string parseColor rejects will throw.
     */
    private fun getTextColor(layer: Layer): Int =
            if (layer.text.fontColor.contains("rgb")) {
                val result = layer.text.fontColor.replace("rgb(", "").replace(")", "")
                val colorResult = result.split(",")
                val color = Color.rgb(colorResult[0].trim().toInt(), colorResult[1].trim().toInt(),
                        colorResult[2].trim().toInt())
                color
            } else {
                Color.parseColor(layer.text.fontColor)
            }

    /**
     * Colours captured when a text layer is selected; newTextColor restores them when it is passed
     * "default".
     */
    var editTextColor = 0
    var editStrokeColor = 0

    /**
     * Picker result: takes the first Uri and uses its real path, or Matisse's path when that is
     * null. It compresses the image, writes it to a temp file named by the current time in ms,
     * points the layer at it and loads it at the bitmap's own size. Cutout result: decodes
     * "save_path" and loads it at the layer size × mTemplateScale; for example 300×200 at 1.5
     * gives 450×300. Both results return to the menu page.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            val mSelected: List<Uri> = Matisse.obtainResult(data)!!
            println("yecj-----r1---id=" + onClickImage)
            viewClickIds.add(onClickImage)
            if (FileUtils.getRealPathFromUri(this, mSelected[0]) == null) {
                bitmapMap[onClickImage] = FileUtils.CompressBitmapByPath(Matisse.obtainPathResult(data)[0])
            } else {
                bitmapMap[onClickImage] = FileUtils.CompressBitmapByPath(FileUtils.getRealPathFromUri(this, mSelected[0]))
            }
            val mSaveImagePath = System.currentTimeMillis().toString() + ".png"
            getCurrentLayer()?.image?.let {
                it.url = FileUtils.saveTempBitmap(mSaveImagePath, bitmapMap[onClickImage])
            }
            tempImagPath = getCurrentLayer()?.image?.url!!
            Glide.with(this)
                    .load(getCurrentLayer()?.image?.url)
                    .override(bitmapMap[onClickImage]!!.width, bitmapMap[onClickImage]!!.height)
                    .addListener(ChosenPhotoListener(this))
                    .into(currentOnClickImg!!)
            isToolsSelect = false
            mode = MODE_MUNE
            mCustomViewPager?.currentItem = 0
            mTemplateMenuFragment?.onShow()
        }
        if (requestCode == REQUEST_CODE_SAVE && resultCode == Activity.RESULT_OK) {
            val mCutoutPath = data!!.getStringExtra("save_path")
            println("yecj-----r2---id=" + onClickImage)
            viewClickIds.add(onClickImage)
            bitmapMap[onClickImage] = BitmapFactory.decodeFile(mCutoutPath)
            getCurrentLayer()?.image?.run {
                this.url = mCutoutPath
            }
            tempImagPath = mCutoutPath
            isToolsSelect = false
            mode = MODE_MUNE
            mCustomViewPager?.currentItem = 0
            mTemplateMenuFragment?.onShow()

            Glide.with(this)
                    .load(getCurrentLayer()?.image?.url)
                    .override((getCurrentLayer()!!.width * mTemplateScale).toInt(), (getCurrentLayer()!!.height * mTemplateScale).toInt())
                    .addListener(CutOutPhotoListener(this))
                    .into(currentOnClickImg!!)
        }
    }


    /**
     * Linear scan returning the first layer whose id equals onClickImage, or null when none
     * matches.
     */
    fun getCurrentLayer(): Layer? {
        mTemplateDetailBean!!.layers.forEach {
            if (it.id == onClickImage) {
                return it
            }
        }
        return null
    }

    /**
     * Raised from the worker threads in SaveEveryFrame; message 1006 is sent when it reaches
     * listCount.size.
     */
    var mSaveFrameCount: Int = 0

    /**
     * Besides storing the flag, it lowers mFrameDelayTime to the smallest entry of listCount.
     * Example: [80, 120] gives 80; an empty list or values all at or above 1000 leave it at 1000.
     */
    override fun setContainGifFlag(flag: Boolean) {
        isContainGif = flag
        listCount.forEach {
            if (mFrameDelayTime > it) {
                mFrameDelayTime = it
            }
        }
    }

    /**
     * Records the thumbnail path and counts one more expected upload, then posts 1004 so the
     * upload starts on the thread mHandler was created on.
     */
    override fun setEditImagePic(imagePath: String) {
        pathThumbnail = imagePath
        upLoadCount++
        val message = Message()
        message.what = 1004
        mHandler!!.sendMessage(message)
    }


    /**
     * Renders the drawable at its intrinsic size; drawables reporting no intrinsic size (-1) make
     * createBitmap throw IllegalArgumentException.
     */
    private fun getBitmap(drawable: Drawable): Bitmap {
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return bitmap;
    }

    /**
     * Draws the view at its current size; a view with zero width or height makes createBitmap
     * throw.
     */
    fun createViewBitmap(v: View): Bitmap {
        val bitmap = Bitmap.createBitmap(v.width, v.height,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    /**
     * The frame is drawn on the calling thread and only the JPEG write runs on a new thread, named
     * by the current time in ms. When the count reaches the number of entries in listCount,
     * message 1006 goes back through mHandler.
     */
    private fun SaveEveryFrame(view: View) {
        val bitmap = createViewBitmap(view)
        Thread(Runnable {
            FileUtils.saveBitmapJpg(System.currentTimeMillis().toString() + ".jpg", bitmap)
            mSaveFrameCount++
            if (mSaveFrameCount == listCount.size) {
                val message = Message()
                message.what = 1006
                mHandler!!.sendMessage(message)
            }
        }).start()
    }

    /**
     * One entry per GIF frame: the size is the number of frames SaveEveryFrame waits for, and the
     * smallest value becomes mFrameDelayTime.
     */
    var listCount = ArrayList<Int>()

    /**
     * Sends the current layer's image url to CutOutActivity; the result returns through the
     * REQUEST_CODE_SAVE branch of onActivityResult.
     */
    fun setCutOutImagPath() {
        val intent = Intent(this, CutOutActivity::class.java)
        intent.putExtra("PicToBeCut", getCurrentLayer()?.image?.url)
        startActivityForResult(intent, REQUEST_CODE_SAVE)
    }

    /**
     * Last image path set by either branch of onActivityResult.
     */
    var tempImagPath = ""

    /**
     * 上传数据至阿里云
     */
    private fun uploadDatas() {
        AliOssUtil.getBucketName(object : Observer<BaseEntity<AliOssTokenBean>> {
            override fun onSubscribe(d: Disposable) {
                getCompositeDisposable().add(d)
            }

            override fun onNext(t: BaseEntity<AliOssTokenBean>) {
                Log.v("template_save", "   upload(path)")
                uploadThumbnail(pathThumbnail, pathMap)
            }

            override fun onError(e: Throwable) {
                Log.v("template_save", "" + e)
                hideDialogs()
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * The returned URL becomes the template thumbnail, and each pathMap entry then starts its own
     * upload, 50 ms apart. Those uploads run on whatever thread onNext is delivered on, since no
     * observeOn is applied here. onComplete counts this upload and tries saveData.
     */
    private fun uploadThumbnail(path: String, map: HashMap<Int, String>) {
        val list = ArrayList<String>()
        list.add(path)
        AliOssUtil.upImgs(list).subscribe(object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
                getCompositeDisposable().add(d)
            }

            override fun onNext(t: String) {
                Log.v("template_save", "resultPath=$t")
                mTemplateDetailBean?.thumbnail = t
                for (item in map.entries) {
                    val key = item.key
                    val value = item.value
                    uploadImg(key, value)
                    Thread.sleep(50)
                }
            }

            override fun onError(e: Throwable) {
                Log.v("template_save", "" + e)
                hideDialogs()
            }

            override fun onComplete() {
                upLoadTotal += 1
                saveData()
            }
        })
    }

    /**
     * The Int parameter is a layer id: the returned URL replaces image.url on every layer with
     * that id.
     */
    private fun uploadImg(value: Int, path: String) {
        val list = ArrayList<String>()
        list.add(path)
        AliOssUtil.upImgs(list).subscribe(object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
                getCompositeDisposable().add(d)
            }

            override fun onNext(t: String) {
                Log.v("template_save", "resultPath=" + t + "value=" + value)
                for (i in mTemplateDetailBean!!.layers) {
                    if (i.id == value) {
                        i.image.url = t
                    }
                }
            }

            override fun onError(e: Throwable) {
                Log.v("template_save", "" + e)
                hideDialogs()
            }

            override fun onComplete() {
                upLoadTotal += 1
                saveData()
            }
        })
    }

    /**
     * Runs only once the upload counters match. Edited photo layers whose PhotoView reports
     * matrixEdit get their angle, scale and position written back. Positions are divided by
     * mTemplateScale, so an imgRect.left of 150 at scale 1.5 is stored as 100. Visible text layers
     * take their trimmed view text. The template is then serialised with session and device fields
     * and posted.
     */
    private fun saveData() {

        if (upLoadTotal != upLoadCount) {
            return
        }
        // The id is set to 0 before serialising.
        mTemplateDetailBean?.id = 0
        mTemplateDetailBean!!.layers.forEach {
            if (null != it.image && it.isVisible && it.image.isEdit && it.templateType == 2) {
                val imageView = addview_layout.findViewById<View>(it.id)
                if (null != imageView && imageView is PhotoView) {
                    if (imageView.matrixEdit) {
                        val matrix = imageView.imageMatrix
                        val matrixArray = FloatArray(9)
                        matrix?.getValues(matrixArray)
                        val infoBean = imageView.info!!
                        it.image.angleInLayer = infoBean.degrees
                        it.image.topInLayer = infoBean.imgRect.top / mTemplateScale
                        it.image.leftInLayer = infoBean.imgRect.left / mTemplateScale

                        it.image.scaleXInLayer = infoBean.scaleX
                        it.image.scaleYInLayer = infoBean.scaleY

                    }
                }
            } else if (it.templateType == 1 && it.isVisible) {
                if (it.text.isFontVertical) {
                    val vEditText = addview_layout.findViewById<VEditText>(it.id)
                    it.text.text = vEditText.text.toString().trim()
                } else {
                    val hEditText = addview_layout.findViewById<HEditText>(it.id)
                    it.text.text = hEditText.text.toString().trim()
                }
            }
        }
        val json = Gson().toJson(mTemplateDetailBean)
        val jsonObject = JSONObject(json)
        println("save=" + jsonObject.toString())
        RequsterJsonObject.createBaseJsonObject()
        if (DesignCache.getSession() != null) {
            jsonObject.put("userid", DesignCache.getSession()?.userid)
        }
        jsonObject.put("devicetype", AppConfig.devicetype)
        jsonObject.put("system", AppConfig.system)
        jsonObject.put("projecttype", AppConfig.projecttype)
        DesignApi.NetApi.Factory.getApi().getUserPlottingSaveNew(ApiFactory.getJsonReqBody(jsonObject.toString())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideDialogs()
                    // Status 1 broadcasts a profile refresh, opens the completion screen with the
                    // thumbnail and closes the editor; the server message is shown as a toast for
                    // every status.
                    if (it.status == 1) {
                        Log.v("template_save", "success")
                        EventBus.getDefault().post(EventMessage<Any>(EventMessage.Code.REFRESH_PERSONINFO))
                        ARouter.getInstance().build("/image/completeEdit").withString("IMAGE_PATH", pathThumbnail).navigation()
                        this@TemplateEditActivity.finish()
                    }
                    showToast(it.message)
                }) {
                    hideDialogs()

                }.isDisposed
    }

    /**
     * Does nothing unless the view with that id is an HEditText or a VEditText.
     */
    private fun setEditTextFocus(viewId: Int, isFocus: Boolean) {
        val cV = findViewById<View>(viewId)
        if (cV is HEditText) {
            cV.setFocusable(isFocus)
        }
        if (cV is VEditText) {
            cV.setFocusable(isFocus)
        }
    }

    /**
     * The presenter repositions the text first, then the layer's textAlign is stored: 3 maps to
     * "left", 5 to "right" and any other value to "center".
     */
    fun newTextLocation(location: Int) {
        mPresenter.setNewTextAlign(location, onClickImage, addview_layout, getCurrentLayer()!!, mTemplateScale, this)
        when (location) {
            3 -> {
                getCurrentLayer()!!.text.textAlign = "left"
            }
            5 -> {
                getCurrentLayer()!!.text.textAlign = "right"
            }
            else -> {
                getCurrentLayer()!!.text.textAlign = "center"
            }
        }
    }

    fun newTextTypeFace(typeName: String) {
        mPresenter.setNewTypeface(typeName, onClickImage, addview_layout, getCurrentLayer()!!, mTemplateScale, this, mHandler, mIsMine)
    }

    /**
     * The boolean picks stroke or fill. A colour string is parsed and stored on the layer as
     * given. "default" restores the colour captured at selection and stores it as "#%06X" of its
     * low 24 bits, dropping alpha: 0xFF3366CC becomes "#3366CC". The stroke branches call
     * invalidate after the change.
     */
    fun newTextColor(color: String, mIsStrokeColor: Boolean) {
        if (mIsStrokeColor) {
            val vEditText = addview_layout.findViewById<View>(onClickImage)
            if (vEditText is HEditText) {
                // "default" restores the colour captured when the text was selected, in the view and the layer.
                if (color != "default") {
                    vEditText.setmStrokeColor(Color.parseColor(color))
                    getCurrentLayer()?.let {
                        it.text?.strokeColor = color
                    }
                } else {
                    vEditText.setmStrokeColor(editStrokeColor)
                    getCurrentLayer()?.text?.strokeColor = String.format("#%06X", 0xFFFFFF and editStrokeColor)
                }
                vEditText.invalidate()
            }
            if (vEditText is VEditText) {
                if (color != "default") {
                    vEditText.setmStrokeColor(Color.parseColor(color))
                    getCurrentLayer()?.let {
                        it.text?.strokeColor = color
                    }
                } else {
                    vEditText.setmStrokeColor(editStrokeColor)
                    getCurrentLayer()?.text?.strokeColor = String.format("#%06X", 0xFFFFFF and editStrokeColor)
                }
                vEditText.invalidate()
            }
        } else {
            val vEditText = addview_layout.findViewById<View>(onClickImage)
            if (vEditText is HEditText) {
                if (color != "default") {
                    vEditText.setTextColor(Color.parseColor(color))
                    getCurrentLayer()?.let {
                        it.text?.fontColor = color
                    }
                } else {
                    vEditText.setTextColor(editTextColor)
                    getCurrentLayer()?.text?.fontColor = String.format("#%06X", 0xFFFFFF and editTextColor)
                }
            }
            if (vEditText is VEditText) {
                if (color != "default") {
                    vEditText.setTextColor(Color.parseColor(color))
                    getCurrentLayer()?.let {
                        it.text?.fontColor = color
                    }
                } else {
                    vEditText.setTextColor(editTextColor)
                    getCurrentLayer()?.text?.fontColor = String.format("#%06X", 0xFFFFFF and editTextColor)
                }
            }
        }
    }

    var editTextSize = 0
    /**
     * Last size set through newTextSize, keyed by layer id.
     */
    var textSizeMap: HashMap<Int, Int> = HashMap()
    /**
     * textSize is in pixels: it is converted to sp for the view and stored unchanged as the
     * layer's fontSize. After the next layout, a horizontal text whose bottom passes the scaled
     * template height is pinned to its current height. A vertical text whose right edge passes the
     * scaled template width is pinned to its current width.
     */
    fun newTextSize(textSize: Int) {
        textSizeMap[onClickImage] = textSize
        val editText = addview_layout.findViewById<View>(onClickImage)
        if (editText is HEditText) {
            editText.textSize = DisPlayUtil.px2sp(this, textSize.toFloat()).toFloat()
            getCurrentLayer()?.let {
                it.text?.fontSize = textSize
            }
            editText.post {
                val layoutParam: RelativeLayout.LayoutParams = editText.layoutParams as RelativeLayout.LayoutParams
                val maxHeight = (mTemplateDetailBean!!.height * mTemplateScale).toInt()
                if (layoutParam.topMargin + editText.height > maxHeight) {
                    layoutParam.height = editText.height
                }
            }

        }
        if (editText is VEditText) {
            editText.textSize = DisPlayUtil.px2sp(this, textSize.toFloat()).toFloat()
            getCurrentLayer()?.let {
                it.text?.fontSize = textSize
            }
            editText.post {
                val layoutParam: RelativeLayout.LayoutParams = editText.layoutParams as RelativeLayout.LayoutParams
                val maxWidth = (mTemplateDetailBean!!.width * mTemplateScale).toInt()
                if (layoutParam.leftMargin + editText.getmViewWidth() > maxWidth) {
                    layoutParam.width = editText.getmViewWidth()
                }
            }
        }
    }

    /**
     * Applies the stroke width to the selected text view and the layer; any other view is left
     * unchanged.
     */
    fun newStrokeSize(strokeSize: Int) {
        val editText = addview_layout.findViewById<View>(onClickImage)
        if (editText is HEditText) {
            editText.setmStrokeSize(strokeSize)
            editText.invalidate()
            getCurrentLayer()?.let {
                it.text?.strokeSize = strokeSize
            }
        }
        if (editText is VEditText) {
            editText.setmStrokeSize(strokeSize)
            editText.invalidate()
            getCurrentLayer()?.let {
                it.text?.strokeSize = strokeSize
            }
        }
    }

    /**
     * Both delegate to the selected PhotoView and do nothing when no image is selected.
     */
    fun scale(sx: Float) {
        currentOnClickImg?.scale(sx)
    }

    fun rotate() {
        currentOnClickImg?.rotate()
    }

    /**
     * The parameter shadows the field of the same name. Callers pass the keyboard height to lift
     * the pager above the keyboard, and 0 to drop it back down.
     */
    fun setToolsStatus(mBottomBarHeight: Int) {
        val relativeParam = mCustomViewPager?.layoutParams as RelativeLayout.LayoutParams
        relativeParam.bottomMargin = mBottomBarHeight
        mCustomViewPager?.layoutParams = relativeParam
    }

    /**
     * Requests the soft keyboard only when it is not already showing, so repeated taps do not
     * request it again.
     */
    fun showKeyboard(editText: TextView) {
        if (!isKeyboardShow) {
            showSoftKeyboard(editText)
        }
    }

    /**
     * Hides the keyboard using the decor view's window token, so it works whichever view has
     * focus.
     */
    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Removing every callback and message drops the queued 1007 and the delayed scroll runnables,
     * so none of them touch views after destruction. The force-unwrap assumes initData has run.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileUtils.deletTempSaveImageDir()
        keyboardHeightProvider?.close()
        mHandler!!.removeCallbacksAndMessages(null)
    }


}

/**
 * getCurrentLayer() in property form, as the photo listeners and the tool fragments read it.
 */
val TemplateEditActivity.currentLayer: Layer?
    get() = getCurrentLayer()
