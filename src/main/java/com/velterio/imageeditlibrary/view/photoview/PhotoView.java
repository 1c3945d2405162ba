/*
 * An ImageView that shows one drawable under a matrix and lets the user drag, pinch-scale and
 * twist-rotate it, and it can animate the image to or from a position described by an Info. Touch
 * events are handled only after enable(). Each event goes to a GestureDetector for dragging and
 * taps, a RotateGestureDetector and a scale detector. Each of these stores a per-event delta, and
 * one of the Matrix* methods appends that delta to mAnimaMatrix and pushes the matrix to the view.
 * initBase builds the starting layout once both a drawable and the view size are known. The inner
 * Transform runnable steps several Scrollers frame by frame and rebuilds the matrix through
 * applyAnima. doMatrix sets an absolute state and records it as the baseline that isMatrixEdit and
 * onUp compare against.
 */
package com.velterio.imageeditlibrary.view.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.velterio.commonlibrary.utils.RoundImageDrawable;
import com.velterio.commonlibrary.utils.ToastUtils;

/**
 * PhotoView-改进类
 * 支持单指平移、双指缩放和旋转，以及图片的水平、垂直翻转
 */
@SuppressLint("AppCompatCustomView")
public class PhotoView extends ImageView {

    /**
     * Set to the drawable width in onMeasure, then overwritten with the view width in onLayout, so
     * after layout it holds the view size; the pivot formulas and the rounded clip in onDraw read
     * it.
     */
    private int mImageWidth;//图片宽度
    private int mImageHeight;//图片高度

    /**
     * Cleared on every first touch; while false, checkRect recomputes the visible image area.
     */
    private boolean hasOverTranslate;
    /**
     * Set as soon as an event carries two or more pointers and cleared by the next onDown; while
     * set, fling is refused and both canScroll methods report true.
     */
    private boolean hasMultiTouch;
    private boolean canRotate;

    /**
     * Gates both touch handling and the bitmap/flip conversion in setImageDrawable.
     */
    private boolean isEnable = false;

    //是否已设置可显示的图片
    private boolean hasDrawable;

    /**
     * Recomputed after every matrix update; fling needs one of these, and the end of an animation
     * uses them to pull edges back to the view.
     */
    private boolean imgLargeWidth;
    private boolean imgLargeHeight;

    /**
     * These pixel limits are filled from the screen density in init.
     */
    private int MAX_OVER_SCROLL = 0;
    private int MAX_FLING_OVER_SCROLL = 0;
    private int MAX_OVER_RESISTANCE = 0;
    /**
     * Milliseconds within which a deferred animaFrom request is still replayed by initBase.
     */
    private int MAX_ANIM_FROM_WAITE = 500;

    private static final int MIN_ROTATE = 35;
    /**
     * Default duration in ms copied into mAnimaDuring; getDefaultAnimaDuring keeps returning this
     * value even after setAnimaDuring.
     */
    private static final int ANIMA_DURING = 300;
    private static final float MAX_SCALE = 10f;
    private static final float MIN_SCALE = 0.5f;

    private View.OnClickListener mClickListener;
    private View.OnLongClickListener mLongClick;
    /**
     * init only fills the default when this is still null, so a scale type stored before init runs
     * (for example by setScaleType during the superclass constructor) is kept.
     */
    private ScaleType mScaleType;//默认CENTER_INSIDE

    private Matrix mBaseMatrix = new Matrix();//基础矩阵，配合mAnimaMatrix 而使用
    /**
     * The matrix actually handed to setImageMatrix; gestures post-concatenate onto it, and
     * applyAnima rebuilds it from scratch on each animation frame.
     */
    private Matrix mAnimaMatrix = new Matrix();
    private Matrix mSynthesisMatrix = new Matrix();
    /**
     * Scratch matrix used only to derive clip rectangles in animaFrom and Transform.run.
     */
    private Matrix mTmpMatrix = new Matrix();

    //记录旋转的角度值
    private float mDegrees;
    //自定义缩放的x，y值
    private float mScaleX = 1,mScaleY = 1,mOldScaleX = 1,mOldScaleY = 1;
    //ImageView的矩形
    private RectF mWidgetRect = new RectF();
    //初始化矩阵对于的矩阵区域
    private RectF mBaseRect = new RectF();
    //当前矩阵对应的矩阵区域
    private RectF mImgRect = new RectF();
    //原始图片的宽高
    private RectF mTmpRect = new RectF();
    //有效移动区域
    private RectF mCommonRect = new RectF();
    /**
     * Half of mBaseRect's size; applyAnima subtracts it so that the base rect's centre lands on
     * mRotateCenter.
     */
    private float mHalfBaseRectWidth;
    private float mHalfBaseRectHeight;

    //缩放基准点，默认为中心点
    private PointF mScaleCenter = new PointF();
    //旋转基准点，默认为中心点
    private PointF mRotateCenter = new PointF();
    //当前控件的中心点
    private PointF mScreenCenter = new PointF();

    //动画类
    private Transform mTranslate;

    /**
     * Handles down, drag, single tap and long press.
     */
    private GestureDetector mDetector;

    /**
     * Set by the first initBase that gets past both guards; animaFrom and animaTo branch on it.
     */
    private boolean isInit;
    /**
     * Set on the first onSizeChanged and never cleared; initBase and initCenter wait for it.
     */
    private boolean isKnowSize;
    private boolean isZoonUp;

    private boolean mAdjustViewBounds;

    /**
     * A pending animaFrom request and the time it was stored.
     */
    private Info mFromInfo;
    private long mInfoTime;

    /**
     * The *Flag values are the delta of the latest drag event, mTranslateX/Y hold the accumulated
     * offset, and mOld* hold the baseline written by doMatrix.
     */
    private int mTranslateXFlag,mTranslateX,mTranslateYFlag,mTranslateY,mOldTranslateX,mOldTranslateY;
    /**
     * Degree delta of the latest rotate event; each executeTranslate or MatrixRotate call adds it
     * again.
     */
    private float mRotateFlag;
    private RotateGestureDetector mRotateDetector;
    private ScaleGestureDetector mDetector2;
    private MyScaleGestureDetector mScaleDetector;
    /**
     * Factor of the latest scale event; it starts at 0, and doMatrix sets it back to 0, so the
     * scale step in executeTranslate is skipped until a new pinch arrives.
     */
    private float mScaleFactor;
    private Runnable mCompleteCallBack;
    private float mMaxScale;
    /**
     * Clip rectangle produced by Transform; once it is non-null, Transform.run recomputes the clip
     * on every frame.
     */
    private RectF mClip;
    private int mAnimaDuring;
    private int mMinRotate;
    /**
     * Baseline angle from doMatrix, compared exactly with mDegrees.
     */
    private float mOldDegrees;

    public PhotoView(Context context) {
        super(context);
        // Each constructor runs init only after the superclass constructor has finished.
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Switches the view to matrix mode, fills defaults and creates the animator and the three
     * gesture detectors. With density 3, MAX_OVER_SCROLL and MAX_FLING_OVER_SCROLL become 90 px
     * and MAX_OVER_RESISTANCE becomes 420 px.
     */
    private void init(){
        // Calls the superclass directly because the overridden setScaleType returns early on
        // MATRIX, and ImageView applies the image matrix only in that mode.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        if(mScaleType == null){
            mScaleType = ScaleType.CENTER_INSIDE;
        }

        mTranslate = new Transform();
        mRotateDetector = new RotateGestureDetector(mRotateListener);
        mDetector = new GestureDetector(getContext(),mGestureListener);
        mScaleDetector = new MyScaleGestureDetector(getContext(),mScaleListener);

        final float density = getResources().getDisplayMetrics().density;
        MAX_FLING_OVER_SCROLL = MAX_OVER_SCROLL = (int) (density*30);
        MAX_OVER_RESISTANCE = (int) (density*140);
        mMinRotate = MIN_ROTATE;
        mAnimaDuring = ANIMA_DURING;
        mMaxScale = MAX_SCALE;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Kept so that mClickRunnable can call it 250 ms after a single tap, because enabled touch
        // handling never reaches the superclass click logic.
        mClickListener = l;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is ignored because it is the internal mode. Other types rebuild the layout once
        // the drawable and the view size are known (initBase waits for both).
        if(scaleType == ScaleType.MATRIX){
            return;
        }

        // Setting the same type again does not rebuild the layout.
        if(scaleType != mScaleType){
            mScaleType = scaleType;
            initBase();
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Not passed to the superclass; the listener fires only from the gesture detector's
        // onLongPress, so it needs touch handling to be enabled.
        mLongClick = l;
    }

    public void setInterpolator(Interpolator interpolator){
        // The proxy is shared by every Scroller that Transform created, so the change also affects
        // those scrollers; null makes them run linearly.
        mTranslate.setInterpolator(interpolator);
    }

    public int getAnimaDuring(){
        return mAnimaDuring;
    }

    public void setAnimaDuring(int duration){
        // Read each time an animation starts, so the change affects only later animations.
        mAnimaDuring = duration;
    }

    public void setMaxScale(float max){
        this.mMaxScale = max;
    }

    public float getMaxScale(){
        return mMaxScale;
    }

    public void enable(){
        isEnable = true;
        System.out.println("yecj---enable;id="+getId());
    }

    public void disenable(){
        isEnable = false;
        System.out.println("yecj---disenable;id="+getId());
    }

    public void setMaxAnimFromWaiteTime(int max){
        // Window in ms for replaying a deferred animaFrom in initBase.
        MAX_ANIM_FROM_WAITE = max;
    }

    public void setImageRound(float round) {
        // Corner radius for the clip in onDraw; 0 turns the clip off.
        this.imageRound = round;
    }

    public float getImageRound() {
        return imageRound;
    }

    private float imageRound = 0;

    // 水平翻转
    private boolean IsHorizontalFlip = false;
    // 垂直翻转
    private boolean IsVerticalFlip = false;

    public boolean isHorizontalFlip() {
        return IsHorizontalFlip;
    }

    /**
     * Read only inside the enabled branch of setImageDrawable, so a change shows up when a
     * drawable is set again while the view is enabled.
     */
    public void setHorizontalFlip(boolean horizontalFlip) {
        IsHorizontalFlip = horizontalFlip;
    }

    public boolean isVerticalFlip() {
        return IsVerticalFlip;
    }

    public void setVerticalFlip(boolean verticalFlip) {
        IsVerticalFlip = verticalFlip;
    }

    @Override
    public void setImageResource(int resId) {
        // Any failure while loading the resource becomes null, which setImageDrawable treats as
        // having no drawable.
        Drawable drawable;
        try {
            drawable = getResources().getDrawable(resId);
        } catch (Exception e){
            drawable = null;
        }
        setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // On null, only hasDrawable is cleared and super is not called, so the previous drawable
        // stays on screen while later initBase and onMeasure calls treat the view as empty.
        if(drawable == null){
            hasDrawable = false;
            return;
        }
        // A drawable with no usable size is ignored entirely, including the hasDrawable flag.
        if(!hasSize(drawable)){
            //如果drawable 未测量过，宽高为0，即未加载图片时 无法显示相应的形状
            return;
        }
        if(isEnable){
            // When enabled, the drawable is rasterised and each flip writes a new bitmap,
            // horizontal first and then vertical. The result is wrapped in a RoundImageDrawable
            // with radius 0, and any rounding is left to the clip in onDraw.
            Bitmap bitmap = drawableToBitamp(drawable);
            if (isHorizontalFlip())
                bitmap = doMatrixHorizontalFlip(bitmap);
            if (isVerticalFlip())
                bitmap = doMatrixVerticalFlip(bitmap);
            RoundImageDrawable roundImageDrawable = new RoundImageDrawable(bitmap);
            roundImageDrawable.setRound(0);
            super.setImageDrawable(roundImageDrawable);
        }else{
            super.setImageDrawable(drawable);
        }

        // 图片翻转与否，需要在setImageDrawable(Drawable drawable)之前进行赋值才有效
        if (!hasDrawable){
            hasDrawable = true;
        }
    }

    /**
     * drawable转bitmap
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        // A BitmapDrawable yields its own bitmap. Flips draw into new bitmaps and leave it
        // untouched, but with no flip the wrapper receives that same bitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        // A non-positive intrinsic size falls back to the view size; setBounds below also changes
        // the bounds of the caller's drawable.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 判断drawable是否测量过
     * @param drawable
     * @return
     */
    private boolean hasSize(Drawable drawable){
        // True if any one of the three size sources has both dimensions positive; for example,
        // intrinsic 0x0 with bounds 100x50 still counts.
        return (drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0)
                || (drawable.getMinimumWidth() > 0 && drawable.getMinimumHeight() > 0)
                || (drawable.getBounds().width() > 0 && drawable.getBounds().height() > 0);
    }

    /**
     * Falls back from intrinsic to minimum to bounds width, taking the first positive value; for
     * intrinsic -1, minimum 0 and bounds 200 wide it returns 200, and it can return 0 when none of
     * them is set.
     */
    public static int getDrawableWidth(Drawable drawable){
        int width = drawable.getIntrinsicWidth();
        if(width <= 0){
            width = drawable.getMinimumWidth();
        }
        if(width <= 0){
            width = drawable.getBounds().width();
        }
        return width;
    }

    public static int getDrawableHeight(Drawable drawable){
        int height = drawable.getIntrinsicHeight();
        if(height <= 0){
            height = drawable.getMinimumHeight();
        }
        if(height <= 0){
            height = drawable.getBounds().height();
        }
        return height;
    }

    /**
     * 根据需要缩放的drawable 宽高做相应的处理
     * 最小显示范围
     */
    private void initBase(){
        if(!hasDrawable){
            //判断是否已经设置过imageDrawable
            return;
        }
        if(!isKnowSize){
            //判断是否已经获取到控件宽高
            return;
        }
        // Runs only after both a drawable and the view size are known. setScaleType, animaFrom
        // and animaTo call it.
        mBaseMatrix.reset();
        // The new base starts from an identity gesture matrix.
        mAnimaMatrix.reset();

        isZoonUp = false;

        Drawable drawable = getDrawable();
        final int width = getWidth();
        final int height = getHeight();

        //获取需要显示的drawable的宽高
        final int dwidth = getDrawableWidth(drawable);
        final int dheight = getDrawableHeight(drawable);

        //记录默认值
        mBaseRect.set(0,0,dwidth, dheight);

        //算出需要位移的值,初始化时都是显示在中心位置
        final float dx = (width - dwidth) / 2;
        final float dy = (height - dheight) / 2;

        //等比缩放
        float scale;
        final float scaleW = width/(dwidth*1.0f);
        final float scaleH = height/(dheight*1.0f);
        // Takes the smaller ratio so that the whole drawable fits. Example: a 1080x1920 view and a
        // 2000x1000 drawable give 0.54 and 1.92, so 0.54; with dx -460 and dy 460, scaling about
        // (540, 960) maps the base rect to (0, 690, 1080, 1230).
        if (scaleW < scaleH) {
            scale = scaleW;
        } else {
            scale = scaleH;
        }

        mBaseMatrix.reset();
        //先位移 再缩放
        mBaseMatrix.postTranslate(dx,dy);
        // mScreenCenter is valid here because isKnowSize guarantees that onSizeChanged has run.
        mBaseMatrix.postScale(scale,scale, mScreenCenter.x,mScreenCenter.y);
        //在baseMatrix作用后，以前的baseRect无效，作用后的矩阵
        mBaseMatrix.mapRect(mBaseRect);

        mHalfBaseRectWidth = mBaseRect.width()/2;
        mHalfBaseRectHeight = mBaseRect.height()/2;

        //记录vidgetRect的中心点
        mScaleCenter.set(mScreenCenter);
        mRotateCenter.set(mScaleCenter);

        // mAnimaMatrix was just reset, so this publishes it, appending any leftover gesture
        // deltas, and maps mTmpRect into mImgRect; the init method chosen below compares that rect
        // with mWidgetRect.
        executeTranslate();

        switch (mScaleType) {
            case CENTER:
                initCenter();
                break;
            case CENTER_INSIDE:
                initCenterInside();
                break;
            case CENTER_CROP:
                initCenterCrop();
                break;
            case FIT_CENTER:
                initFitCenter();
                break;
            case FIT_END:
                initFitEnd();
                break;
            case FIT_START:
                initFitStart();
                break;
            case FIT_XY:
                initFitXY();
                break;
        }

        isInit = true;


        // With the default 500 ms, a request stored 300 ms earlier is replayed and one stored 800
        // ms earlier is dropped; in both cases it is cleared.
        if(mFromInfo != null && System.currentTimeMillis() - mInfoTime < MAX_ANIM_FROM_WAITE){
            animaFrom(mFromInfo);
        }
        mFromInfo = null;
    }

    private void initCenter(){
        if(!hasDrawable){
            //判断是否已经设置过ImageDrawable
            return;
        }
        if(!isKnowSize){
            //判断是否已经获取到控件宽高
            return;
        }
        Drawable drawable = getDrawable();
        final int dwidth = getDrawableWidth(drawable);
        final int dheight = getDrawableHeight(drawable);

        // Scales only when the drawable is larger than the view in either direction, using the
        // larger of the drawable-to-image ratios, and then makes the result the new base.
        if(dwidth > mWidgetRect.width() || dheight > mWidgetRect.height()){
            float wRorate = dwidth/(mImgRect.width()*1.0f);
            float hRotate = dheight/(mImgRect.height()*1.0f);
            mScaleX = wRorate > hRotate ? wRorate : hRotate;
            mAnimaMatrix.postScale(mScaleX, mScaleX, mScreenCenter.x, mScreenCenter.y);
            executeTranslate();
            resetBase();
        }
    }

    private void initCenterCrop(){
        // Scales up only when the image is narrower or shorter than the view, using the larger
        // ratio so that both sides cover it; a 500x1000 image in 1080x1920 gives 2.16 and 1.92, so
        // 2.16.
        if(mImgRect.width() < mWidgetRect.width() || mImgRect.height() < mWidgetRect.height()){
            float wRorate = mWidgetRect.width() / (mImgRect.width() * 1.0f);
            float hRotate = mWidgetRect.height() / (mImgRect.height() * 1.0f);
            mScaleX = wRorate > hRotate ? wRorate : hRotate;
            mAnimaMatrix.postScale(mScaleX, mScaleX, mScreenCenter.x, mScreenCenter.y);
            executeTranslate();
            //重新设置默认值
            resetBase();
        }
    }

    private void initCenterInside(){
        // Scales down only when the image exceeds the view in some direction, using the smaller
        // ratio; for a 2000x1000 image in 1080x1920 that is 0.54.
        if(mImgRect.width() > mWidgetRect.width() || mImgRect.height() > mWidgetRect.height()){
            float wRorate = mWidgetRect.width() / (mImgRect.width() * 1.0f);
            float hRotate = mWidgetRect.height() / (mImgRect.height() * 1.0f);
            //取他们两个中的最小值
            mScaleX = wRorate < hRotate ? wRorate : hRotate;
            mAnimaMatrix.postScale(mScaleX, mScaleX, mScreenCenter.x, mScreenCenter.y);
            executeTranslate();
            //重新设置默认值
            resetBase();
        }
    }

    private void initFitCenter(){
        // Only an image narrower than the view is scaled, to the view width (540 px wide in a 1080
        // px view gives 2.0); wider images are left at their size.
        if(mImgRect.width() < mWidgetRect.width()){
            float wRorate = mWidgetRect.width() / (mImgRect.width() * 1.0f);
            //等比缩放到控件宽度
            mScaleX = wRorate;
            mAnimaMatrix.postScale(mScaleX, mScaleX, mScreenCenter.x, mScreenCenter.y);
            executeTranslate();
            //重新设置默认值
            resetBase();
        }
    }

    private void initFitStart(){
        initFitCenter();
        // Shifts the image so its top edge sits at 0, for example by -300 when the top is at 300.
        float dy = -mImgRect.top;//移动到顶部
        mAnimaMatrix.postTranslate(0, dy);
        executeTranslate();
        resetBase();
        // resetBase has just zeroed the counters, so mTranslateY ends up equal to this shift.
        mTranslateY += dy;
    }

    private void initFitEnd(){
        initFitCenter();
        // Brings the image bottom onto the view bottom; mTranslateY is raised first, and resetBase
        // then sets it back to 0.
        float dy = mWidgetRect.bottom - mImgRect.bottom;//移动到底部
        mTranslateY += dy;
        mAnimaMatrix.postTranslate(0, dy);
        executeTranslate();
        resetBase();
    }

    private void initFitXY(){
        // Stretches each axis on its own, so the aspect ratio is not kept; 2000x1000 into
        // 1080x1920 uses 0.54 horizontally and 1.92 vertically.
        float wRorate = mWidgetRect.width() / (mImgRect.width() * 1.0f);
        float hRotate = mWidgetRect.height() / (mImgRect.height() * 1.0f);
        mAnimaMatrix.postScale(wRorate,hRotate, mScreenCenter.x, mScreenCenter.y);
        executeTranslate();
        resetBase();
    }

    /**
     * Copies mSynthesisMatrix into mBaseMatrix, maps the drawable bounds through it into mBaseRect
     * and halves its size for applyAnima, then clears scale, translation and mAnimaMatrix so that
     * later gestures start from this base. The reset matrix is not pushed to the view here.
     */
    private void resetBase(){
        //平移以外的缩放模式，设置基础数据
        Drawable drawable = getDrawable();
        //获取需要显示的drawable的宽高
        final int dwidth = getDrawableWidth(drawable);
        final int dheight = getDrawableHeight(drawable);
        mBaseRect.set(0, 0, dwidth, dheight);
        //在baseMatrix 的基础上 作用新的矩阵，即矩阵映射
        mBaseMatrix.set(mSynthesisMatrix);
        mBaseMatrix.mapRect(mBaseRect);
        mHalfBaseRectWidth = mBaseRect.width() / 2;
        mHalfBaseRectHeight = mBaseRect.height() / 2;

        mScaleX = 1;
        mTranslateX = 0;
        mTranslateY = 0;
        mAnimaMatrix.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a drawable, the normal ImageView measurement applies.
        if(!hasDrawable){
            //判断是否已经设置过imageDrawable
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        Drawable d = getDrawable();
        final int dwidth = getDrawableWidth(d);
        final int dheight = getDrawableHeight(d);

        // The spec sizes are taken whatever the mode, so under wrap_content the view takes the
        // largest size its parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        mImageWidth = dwidth;
        mImageHeight = dheight;

        //求出初始的的矩形
        mTmpRect.set(0,0,dwidth,dheight);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);
        mAdjustViewBounds = adjustViewBounds;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidgetRect.set(0,0, w, h);
        // Integer halves, so a 1081 px width gives a centre x of 540.
        mScreenCenter.set(w/2,h/2);

        if(!isKnowSize){
            isKnowSize = true;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Overwrites the drawable size stored by onMeasure with the view size.
        mImageWidth = getWidth();
        mImageHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //裁剪canvas，裁剪区域外的绘制结果不可见
        if (imageRound != 0f){
            Path clipPath = new Path();
            // The radius is capped at half the shorter side, using integer halving; a 300x200 view
            // with imageRound 150 gets radius 100.
            float ROUND = Math.min(Math.min(mImageWidth, mImageHeight) / 2, imageRound);
            RectF mRect = new RectF();
            mRect.left = 0;
            mRect.top = 0;
            mRect.right = mImageWidth;
            mRect.bottom = mImageHeight;
            clipPath.addRoundRect(mRect,ROUND,ROUND, Path.Direction.CW);
            // The clip is set before super.onDraw, so the drawable is painted only inside the
            // rounded rectangle.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When enabled, every event goes to all three detectors and is consumed without calling
        // super, so the view's own onTouchEvent and touch listener never run. When disabled, false
        // is returned without any handling, and the event goes back to the parent.
        if(isEnable){

            int action = ev.getActionMasked();

            // Flagged before the detectors run, so their callbacks for this event already see the
            // multi-touch state.
            if(ev.getPointerCount() >= 2){
                hasMultiTouch = true;
            }

            mDetector.onTouchEvent(ev);
            mRotateDetector.onTouchEvent(ev);
            mScaleDetector.onTouchEvent(ev);

            // Once the gesture ends, onUp may revert a plain drag to the doMatrix baseline.
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
                //控制translate，缩放，旋转
                onUp();
            }

            return  true;
        }else{
            return false;
        }
    }

    /**
     * 平移后针对图片本身和图片初始位置的逻辑，图片范围未溢出initrect，还原到中心位置-->先找偏移值，位移，还原到initRect中
     * 当移动大于initRect,以边为界，溢出找到偏移值，位移，还原到边界值矩形中
     *
     * @param rect
     */
    private void doTranslateReset(RectF rect){
        // For each axis, if the image fits, the offset needed to centre it; if the image is
        // larger, the gap left at one edge. Example: an 800 px wide image at left 100 in a 1080 px
        // view should sit at 140, so dx = -40 and the animation moves it 40 px right.
        int dx = 0;
        int dy = 0;

        if(rect.width() <= mWidgetRect.width()){
            //图片宽小于控件的宽度
            if(!isImageCenterWidth(rect)){
                dx = - (int)((mWidgetRect.width() - rect.width())/2 - rect.left);
            }
        }else{
            //overScroller left
            if(rect.left > mWidgetRect.left){
                dx = (int) (rect.left - mWidgetRect.left);
            }else if(rect.right < mWidgetRect.right){
                dx = (int) (rect.right - mWidgetRect.right);
            }
        }
        if(rect.height() <= mWidgetRect.height()){
            //图片高小于控件的高度
            if(!isImageCenterHeight(rect)){
                dy = - (int)((mWidgetRect.height() - rect.height())/2 - rect.top);
            }
        }else{
            //overScroller top
            if(rect.top > mWidgetRect.top){
                dy = (int) (rect.top - mWidgetRect.top);
            }else if(rect.bottom < mWidgetRect.bottom){
                dy = (int) (rect.bottom - mWidgetRect.bottom);
            }
        }

        // Stops any fling first so that it cannot fight the corrective scroll.
        if(dx !=0 || dy != 0){
            if(!mTranslate.mFlingScroller.isFinished()){
                mTranslate.mFlingScroller.abortAnimation();
            }
            mTranslate.withTranslate(mTranslateX, mTranslateY, -dx, -dy);
        }
    }

    private boolean isImageCenterHeight(RectF rect){
        // Counts as centred when the rounded top is within 1 px of the centred position.
        return Math.abs(Math.round(rect.top) - ((mWidgetRect.height() - rect.height())/2)) < 1.0f;
    }

    private boolean isImageCenterWidth(RectF rect){
        return Math.abs(Math.round(rect.left) - ((mWidgetRect.width() - rect.width())/2)) < 1f;
    }

    private float resistanceScrollByX(float x, float distanceX){
        // The factor |(|x| - MAX_OVER_RESISTANCE)| / MAX_OVER_RESISTANCE drops to 0 when |x|
        // reaches the limit; with a limit of 280, x = 70 gives 0.75, so a 20 px move becomes 15
        // px.
        return distanceX * ((Math.abs(Math.abs(x) - MAX_OVER_RESISTANCE)/MAX_OVER_RESISTANCE));
    }

    private float resistanceScrollByY(float y, float distanceY){
        return distanceY * ((Math.abs(Math.abs(y) - MAX_OVER_RESISTANCE)/MAX_OVER_RESISTANCE));
    }

    private OnRotateListener mRotateListener = new OnRotateListener() {
        @Override
        public void onRotate(float degree, float focusX, float focusY) {
            mRotateFlag = degree;
            MatrixRotate();
        }
    };

    private MyScaleGestureDetector.OnScaleGestureListener mScaleListener = new MyScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(float scaleFactor) {
            mScaleFactor =  scaleFactor;
            MatrixScale();
            return  true;
        }
    };

    /**
     * 根据缩放因子、旋转角度和偏移量更新图片矩阵
     */
    private void executeTranslate(){
        //控件中心点减去当前的width的一半，得到初始控件的矩形框，在减去(mScaleX*wh/2,中心点是以mScaleX为系数的)
        float plusX =  (mWidgetRect.width() - mImageWidth * mScaleX) / 2;
        float plusY =  (mWidgetRect.height() - mImageHeight *mScaleY) / 2;
        float plusXD =  (mImageWidth * mScaleX) / 2;
        float plusYD =  (mImageHeight *mScaleY) / 2;
        // (W - w*s)/2 + w*s/2 simplifies to W/2, so the pivot is always the view centre; with W =
        // 1080, w = 1080 and s = 2 this is -540 + 1080 = 540.
        mScaleCenter.set(plusX + plusXD, plusY + plusYD);
        //对每次的原始数据进行处理，默认或者上一次的 ，即在上一个的矩阵映射下的数据
        float mScale = mScaleX*mScaleFactor;
        float mScale2 = mScaleY*mScaleFactor;

        // Rejects a step that would bring either total scale to 0.1 or below; for example, 0.2
        // times 0.4 gives 0.08, which is dropped.
        if(mScale > 0.1f &&mScale2 > 0.1f ){
            mAnimaMatrix.postScale(mScaleFactor, mScaleFactor, mScaleCenter.x, mScaleCenter.y);//手势输入缩放比例，需要累计相乘
            mScaleX = mScale;
            mScaleY = mScale2;
        }
        //旋转角度的累计
        mAnimaMatrix.postRotate(mRotateFlag, mScaleCenter.x, mScaleCenter.y);
        mDegrees += mRotateFlag;
        // Only values of 360 or more are wrapped, so a negative total such as -30 stays negative.
        if(mDegrees >= 360f){
            mDegrees -= 360f;
        }

        //记录累计的偏移量
        mAnimaMatrix.postTranslate(mTranslateXFlag,mTranslateYFlag);
        mTranslateX += mTranslateXFlag;
        mTranslateY += mTranslateYFlag;
        System.out.println("yecj----mTranslateXFlag="+mTranslateXFlag+";mTranslateYFlag="+mTranslateYFlag);
        setImageMatrix(mAnimaMatrix);
        // mImgRect becomes the on-screen rectangle of the drawable bounds.
        mAnimaMatrix.mapRect(mImgRect, mTmpRect);

        imgLargeWidth = mImgRect.width() > mWidgetRect.width();
        imgLargeHeight = mImgRect.height() > mWidgetRect.height();

        // Exact float comparison with the doMatrix baseline; any difference in scale, angle or
        // offset marks the image as edited.
        isMatrixEdit = !(mScaleY == mOldScaleY &&
                mScaleX == mOldScaleX &&
                mDegrees == mOldDegrees&&
                mTranslateX == mOldTranslateX &&
                mTranslateY == mOldTranslateY);
    }

    /**
     * Scale-only version of executeTranslate, used for each pinch event.
     */
    private void MatrixScale(){
        //控件中心点减去当前的width的一半，得到初始控件的矩形框，在减去(mScaleX*wh/2,中心点是以mScaleX为系数的)
        float plusX =  (mWidgetRect.width() - mImageWidth * mScaleX) / 2;
        float plusY =  (mWidgetRect.height() - mImageHeight *mScaleY) / 2;
        float plusXD =  (mImageWidth * mScaleX) / 2;
        float plusYD =  (mImageHeight *mScaleY) / 2;
        mScaleCenter.set(plusX + plusXD, plusY + plusYD);
        //对每次的原始数据进行处理，默认或者上一次的 ，即在上一个的矩阵映射下的数据
        float mScale = mScaleX*mScaleFactor;
        float mScale2 = mScaleY*mScaleFactor;

        if(mScale > 0.1f &&mScale2 > 0.1f ){
            mAnimaMatrix.postScale(mScaleFactor, mScaleFactor, mScaleCenter.x, mScaleCenter.y);//手势输入缩放比例，需要累计相乘
            mScaleX = mScale;
            mScaleY = mScale2;
        }

        System.out.println("yecj----mTranslateXFlag="+mTranslateXFlag+";mTranslateYFlag="+mTranslateYFlag);
        setImageMatrix(mAnimaMatrix);
        mAnimaMatrix.mapRect(mImgRect, mTmpRect);

        imgLargeWidth = mImgRect.width() > mWidgetRect.width();
        imgLargeHeight = mImgRect.height() > mWidgetRect.height();

        isMatrixEdit = !(mScaleY == mOldScaleY &&
                mScaleX == mOldScaleX &&
                mDegrees == mOldDegrees&&
                mTranslateX == mOldTranslateX &&
                mTranslateY == mOldTranslateY);
    }

    /**
     * Rotation-only version of executeTranslate, used for each rotate event.
     */
    private void MatrixRotate(){
        //控件中心点减去当前的width的一半，得到初始控件的矩形框，在减去(mScaleX*wh/2,中心点是以mScaleX为系数的)
        float plusX =  (mWidgetRect.width() - mImageWidth * mScaleX) / 2;
        float plusY =  (mWidgetRect.height() - mImageHeight *mScaleY) / 2;
        float plusXD =  (mImageWidth * mScaleX) / 2;
        float plusYD =  (mImageHeight *mScaleY) / 2;
        mScaleCenter.set(plusX + plusXD, plusY + plusYD);

        //旋转角度的累计
        mAnimaMatrix.postRotate(mRotateFlag, mScaleCenter.x, mScaleCenter.y);
        mDegrees += mRotateFlag;
        if(mDegrees >= 360f){
            mDegrees -= 360f;
        }


        System.out.println("yecj----mTranslateXFlag="+mTranslateXFlag+";mTranslateYFlag="+mTranslateYFlag);
        setImageMatrix(mAnimaMatrix);
        mAnimaMatrix.mapRect(mImgRect, mTmpRect);

        imgLargeWidth = mImgRect.width() > mWidgetRect.width();
        imgLargeHeight = mImgRect.height() > mWidgetRect.height();

        isMatrixEdit = !(mScaleY == mOldScaleY &&
                mScaleX == mOldScaleX &&
                mDegrees == mOldDegrees&&
                mTranslateX == mOldTranslateX &&
                mTranslateY == mOldTranslateY);
    }

    /**
     * Translation-only version of executeTranslate, used for each drag event.
     */
    private void MatrixTranslate(){
        //控件中心点减去当前的width的一半，得到初始控件的矩形框，在减去(mScaleX*wh/2,中心点是以mScaleX为系数的)
        float plusX =  (mWidgetRect.width() - mImageWidth * mScaleX) / 2;
        float plusY =  (mWidgetRect.height() - mImageHeight *mScaleY) / 2;
        float plusXD =  (mImageWidth * mScaleX) / 2;
        float plusYD =  (mImageHeight *mScaleY) / 2;
        mScaleCenter.set(plusX + plusXD, plusY + plusYD);

        //记录累计的偏移量
        mAnimaMatrix.postTranslate(mTranslateXFlag,mTranslateYFlag);
        mTranslateX += mTranslateXFlag;
        mTranslateY += mTranslateYFlag;
        System.out.println("yecj----mTranslateXFlag="+mTranslateXFlag+";mTranslateYFlag="+mTranslateYFlag);
        setImageMatrix(mAnimaMatrix);
        mAnimaMatrix.mapRect(mImgRect, mTmpRect);

        imgLargeWidth = mImgRect.width() > mWidgetRect.width();
        imgLargeHeight = mImgRect.height() > mWidgetRect.height();

        isMatrixEdit = !(mScaleY == mOldScaleY &&
                mScaleX == mOldScaleX &&
                mDegrees == mOldDegrees&&
                mTranslateX == mOldTranslateX &&
                mTranslateY == mOldTranslateY);
    }

    //按绝对值直接设置矩阵
    public void doMatrix(float sdegrees,float scaleX,float scaleY,float translateX,float translateY){
        System.out.println("yecj--------domatrix---scalex="+scaleX+";scaley="+scaleY+";id="+this.getId());
        // The given values become the baseline for isMatrixEdit and onUp; the translation is
        // truncated to int.
        mOldScaleX = scaleX;
        mOldScaleY = scaleY;
        mOldTranslateX = (int)translateX;
        mOldTranslateY = (int)translateY;
        mOldDegrees = sdegrees;

        mDegrees = sdegrees;
        mScaleX = scaleX;
        mScaleY = scaleY;
        //控件中心点减去当前的width的一半，得到初始控件的矩形框，在减去(mScaleX*wh/2,中心点是以mScaleX为系数的)
        float plusX =  (mWidgetRect.width() - mImageWidth * mScaleX) / 2;
        float plusY =  (mWidgetRect.height() - mImageHeight *mScaleY) / 2;
        float plusXD =  (mImageWidth * mScaleX) / 2;
        float plusYD =  (mImageHeight *mScaleY) / 2;
        mScaleCenter.set(plusX + plusXD, plusY + plusYD);

        mAnimaMatrix.reset();
        // Scale about the view centre, then rotate, then measure the result so that the final
        // translation can place the top-left of the rect at the requested point.
        mAnimaMatrix.postScale(mScaleX,mScaleY,mWidgetRect.width()/2,mWidgetRect.height()/2);
        mAnimaMatrix.postRotate(mDegrees, mScaleCenter.x, mScaleCenter.y);
        setImageMatrix(mAnimaMatrix);
        mAnimaMatrix.mapRect(mImgRect, mTmpRect);
        // For example, if the rect's left is 200 after scaling and translateX is 50, the image
        // moves by -150 and mTranslateX is set to -150.
        mTranslateX = (int)(translateX - mImgRect.left);
        mTranslateY = (int)(translateY - mImgRect.top);
        mAnimaMatrix.postTranslate(translateX - mImgRect.left, translateY - mImgRect.top);
        setImageMatrix(mAnimaMatrix);

        mScaleFactor = 0;//防止累计，已经操作过不应该再操作
    }

    private Boolean isMatrixEdit = false;
    private void onUp(){
        // Nothing is done unless the last update changed something relative to the baseline.
        if(!isMatrixEdit)
            return;

        if(!((mOldScaleY > mScaleY) && (mOldScaleX > mScaleX) && (mDegrees == mOldDegrees))){
            // When scale and angle still match the baseline and the view width equals the recorded
            // original width, only the offset has changed; re-applying the baseline puts the image
            // back where doMatrix left it.
            if((mScaleX == mOldScaleX) && (mScaleY == mOldScaleY) && (mDegrees == mOldDegrees) && (mImageWidth == mOriImageWidth)){
                doMatrix(mDegrees,mOldScaleX,mOldScaleY,mOldTranslateX,mOldTranslateY);
            }
        }

    }

    /**
     * Set only through setOriImageWidthHeight; onUp compares the width with mImageWidth.
     */
    private int mOriImageWidth, mOriImageHeight;//drawable原始宽高

    /**
     * 镜像水平翻转
     * @param bmp，原图
     * @return 水平翻转后的图像
     */
    public Bitmap doMatrixHorizontalFlip(Bitmap bmp) {
        // Scaling x by -1 and shifting by the width maps x to w - x, so in a 100 px wide bitmap
        // the column at 10 lands at 90; the result is a new bitmap with the same size and config.
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Bitmap dstbmp = Bitmap.createBitmap(w, h, bmp.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(dstbmp);
        Matrix mMatrix = new Matrix();
        mMatrix.setScale(-1, 1);
        mMatrix.postTranslate(dstbmp.getWidth(), 0f);
        canvas.drawBitmap(bmp, mMatrix, paint);
        return dstbmp;
    }

    /**
     * 镜像垂直翻转
     * @param bmp，原图
     * @return 垂直翻转后的图像
     */
    public Bitmap doMatrixVerticalFlip(Bitmap bmp) {
        // Maps y to h - y the same way, into a new bitmap.
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Bitmap dstbmp = Bitmap.createBitmap(w, h, bmp.getConfig());
        Paint paint = new Paint();
        Canvas canvas = new Canvas(dstbmp);
        Matrix mMatrix = new Matrix();
        mMatrix.setScale(1, -1);
        mMatrix.postTranslate(0f, dstbmp.getHeight());
        canvas.drawBitmap(bmp, mMatrix, paint);
        return dstbmp;
    }

    /**
     * 记录原始drawable宽高，方便进行矩阵恢复
     * @param w
     * @param h
     */
    public void setOriImageWidthHeight(int w, int h) {
        mOriImageWidth = w;
        mOriImageHeight = h;
    }

    /**
     * 矩阵是否被编辑过
     * @return
     */
    public Boolean getMatrixEdit(){
        return isMatrixEdit;
    }

    /**
     * 手势监听
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener(){

        @Override
        public boolean onDown(MotionEvent e) {
            // Per-gesture flags start clean on each first touch, and a pending click is cancelled,
            // so a second tap within 250 ms suppresses the first click.
            hasOverTranslate = false;
            hasMultiTouch = false;
            canRotate = false;

            removeCallbacks(mClickRunnable);
            return false;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Refuses a fling after a multi-touch gesture, when the image fits in the view, or
            // while an animation is running; otherwise the default listener reports the fling as
            // unhandled.
            if(hasMultiTouch){
                return false;
            }

            //如果图片没有放大，不处理
            if(!imgLargeWidth && !imgLargeHeight){
                return false;
            }

            if(mTranslate.isRuning){
                return false;
            }

            return  super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A drag interrupts a running animation so that both do not move the image at once.
            if(mTranslate.isRuning){
                mTranslate.stop();
            }
            // The detector reports previous minus current position, hence the negation; truncating
            // to int turns 3.7 into -3.
            mTranslateXFlag =  (int)-distanceX;
            mTranslateYFlag = (int)-distanceY;
            MatrixTranslate();
            return true;//消费该事件
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The click is delayed so that the onDown of a following tap can cancel it.
            postDelayed(mClickRunnable, 250);
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // The long-click listener's return value is ignored.
            if(mLongClick != null){
                mLongClick.onLongClick(PhotoView.this);
            }
        }

    };

    // 准备探测图片是否到达边界了
    private void mapRect(RectF widgetRect,RectF imgRect,RectF resultRect){
        // Intersects the image rect with the widget rect; a widget spanning 0 to 1080 and an image
        // spanning -200 to 900 give 0 to 900, and no overlap gives an empty rect.
        float l = imgRect.left > widgetRect.left ? imgRect.left : widgetRect.left;
        float r = imgRect.right < widgetRect.right ? imgRect.right : widgetRect.right;
        if(l > r){
            //说明图片在缩放矩阵作用后，又完全超出屏幕
            resultRect.set(0,0,0,0);
            return;
        }
        float t = imgRect.top > widgetRect.top ? imgRect.top : widgetRect.top;
        float b = imgRect.bottom < widgetRect.bottom ? imgRect.bottom : widgetRect.bottom;
        if(t > b){
            resultRect.set(0,0,0,0);
            return;
        }
        resultRect.set(l,t,r,b);
    }

    private void checkRect(){
        if(!hasOverTranslate){
            mapRect(mWidgetRect,mImgRect,mCommonRect);
        }
    }

    private Runnable mClickRunnable = new Runnable() {
        @Override
        public void run() {
            if(mClickListener != null){
                mClickListener.onClick(PhotoView.this);
            }
        }
    };

    /**
     * 图片在水平方向上能否继续滚动
     */
    public boolean canScrollHorizontallySelf(float direction){
        // An image that fits horizontally never scrolls. For a negative direction, a rounded left
        // edge at or inside the view's left edge reports no room; for example, left -0.4 rounds to
        // 0, and 0 + 1 >= 0 is false room.
        if(mImgRect.width() <= mWidgetRect.width()){
            return false;
        }
        if((direction < 0) &&(Math.round(mImgRect.left) - direction >= mWidgetRect.left)){
            return false;
        }
        // A positive direction is blocked once the rounded right edge is at or inside the view's
        // right edge; direction 0 reports true whenever the image is wider.
        return !(direction > 0) || !(Math.round(mImgRect.right) - direction <= mWidgetRect.right);
    }

    /**
     * 图片在竖直方向上能否继续滚动
     */
    public boolean canScrollVerticallySelf(float direction){
        if(mImgRect.height() <= mWidgetRect.height()){
            return false;
        }
        if((direction < 0) &&(Math.round(mImgRect.top) - direction >= mWidgetRect.top)){
            return false;
        }
        return !(direction > 0) || !(Math.round(mImgRect.bottom) - direction <= mWidgetRect.bottom);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // While multi-touch is flagged, this reports true whatever the edges are.
        if(hasMultiTouch){
            return true;
        }
        return canScrollHorizontallySelf(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if(hasMultiTouch){
            return true;
        }
        return canScrollVerticallySelf(direction);
    }

    public Info getInfo(){
        RectF rect = new RectF();
        int[] location = new int[2];
        getLocation(this, location);
        // The image rect shifted by the view's offset inside the content layout.
        rect.set(location[0] + mImgRect.left,location[1]+mImgRect.top,location[0] + mImgRect.right,location[1] + mImgRect.bottom);
        return new Info(rect,mImgRect,mWidgetRect,mBaseRect,mScreenCenter,mScaleX,mScaleY,mDegrees,mScaleType);
    }

    /**
     * 获取ImageView中图片的位置信息
     * @param image
     */
    public static Info getImageViewInfo(ImageView image){
        // Works for any ImageView: the drawable bounds are mapped through its image matrix. The
        // widget and base rects are the view size, the centre is the view centre, and scale 1 and
        // angle 0 are assumed.
        int[] location = new int[2];
        getLocation(image, location);
        Drawable d = image.getDrawable();
        Matrix matrix =  image.getImageMatrix();

        final int dwidth = getDrawableWidth(d);
        final int dheight = getDrawableHeight(d);
        final RectF rd = new RectF(0, 0, dwidth, dheight);

        matrix.mapRect(rd);

        RectF rect = new RectF(location[0]+rd.left,location[1]+rd.top,location[0]+rd.right,location[1]+rd.bottom);

        RectF rw = new RectF(0f, 0f, image.getWidth()*1.0f, image.getHeight()*1.0f);
        RectF rb = new RectF(rw);
        PointF center = new PointF(rw.width()/2,rw.height()/2);
        float scaleX = 1;
        float scaleY = 1;
        float degrees = 0;
        ScaleType st = image.getScaleType();
        Info info = new Info(rect,rd,rw,rb,center,scaleX,scaleY,degrees,st);
        return info;
    }

    /**
     * 计算view相对于content布局的位置
     * @param view
     * @param location
     */
    private static void getLocation(View view,int[] location){
        // Adds to whatever the array already holds, so callers pass a zeroed array. It walks up
        // the parents, adding their positions and subtracting their scroll, and stops before
        // adding the view whose id is android.R.id.content.
        location[0] += view.getLeft();
        location[1] += view.getTop();
        ViewParent viewParent = view.getParent();
        while (viewParent instanceof View) {
            final View viewTmp = (View) viewParent;

            if (viewTmp.getId() == android.R.id.content) {
                return;
            }
            location[0] -= viewTmp.getScrollX();
            location[1] -= viewTmp.getScrollY();
            location[0] += viewTmp.getLeft();
            location[1] += viewTmp.getTop();
            viewParent = viewTmp.getParent();
        }
        // Reached only when no content parent was found. The compound assignment casts back to
        // int, so 5 stays 5 while -5 becomes -4.
        location[0]+=0.5f;
        location[1]+=0.5f;
    }

    /**
     * 重置
     */
    private void reset(){
        // Publishes a cleared matrix, with any leftover gesture deltas appended, before the scale
        // and offset counters are zeroed.
        mAnimaMatrix.reset();
        executeTranslate();
        mScaleX = 1;
        mTranslateX = 0;
        mTranslateY = 0;
    }

    /**
     * 从info描述的位置动画过渡到当前位置，未初始化时先记录下来
     * @param info
     */
    public void animaFrom(Info info){
        // Places the image at the size, centre and angle described by info, then animates the
        // offset back to 0, the scale back to 1 and the angle back to 0.
        if(isInit){
            reset();
            Info curInfo = getInfo();

            //取宽高缩放比例中的较小值
            float scale = info.mImgRect.width()/curInfo.mImgRect.width();
            final float h = info.mImgRect.height()/curInfo.mImgRect.height();
            if(scale > h){
                scale = h;
            }
            final float cx = info.mRect.left+info.mRect.width()/2;
            final float cy = info.mRect.top + info.mRect.height()/2;
            final float cx2 = curInfo.mRect.left+curInfo.mRect.width()/2;
            final float cy2 = curInfo.mRect.top + curInfo.mRect.height()/2;

            mAnimaMatrix.reset();
            mAnimaMatrix.postTranslate(cx-cx2,cy-cy2);
            mAnimaMatrix.postScale(scale, scale, cx, cy);
            mAnimaMatrix.postRotate(info.mDegrees,cx,cy);
            executeTranslate();

            mScaleCenter.set(cx, cy);
            mRotateCenter.set(cx, cy);

            mTranslate.withTranslate(0, 0, (int)-(cx-cx2), (int)-(cy-cy2));
            mTranslate.withScale(scale, 1.0f);
            mTranslate.withRotate((int)info.mDegrees,0);

            // When the source view cropped its image, the clip starts at the visible fraction,
            // capped at 1, and grows to 1 over a third of the duration; a 200 px wide source view
            // showing a 400 px wide image starts at 0.5.
            if(info.mWidgetRect.width() < info.mImgRect.width()
                    || info.mWidgetRect.height() < info.mImgRect.height()){
                //按照原图比缩放图
                float cw = info.mWidgetRect.width()/info.mImgRect.width();
                float ch = info.mWidgetRect.height()/info.mImgRect.height();

                if(cw > 1.0f){
                    cw = 1.0f;
                }
                if(ch > 1.0f){
                    ch = 1.0f;
                }

                ClipCalculate calculate;
                // The clip pivots vertically on the image top for FIT_START, on the bottom for
                // FIT_END, and on the centre otherwise.
                if(info.mScaleType == ScaleType.FIT_START){
                    calculate = new START();
                }else if(info.mScaleType == ScaleType.FIT_END){
                    calculate = new END();
                }else{
                    calculate = new OTHER();
                }

                mTranslate.withClip(cw, ch, 1.0f-cw, 1.0f-ch, (mAnimaDuring/3), calculate);
                mTmpMatrix.setScale(cw, ch,(mImgRect.left+mImgRect.right)/2, calculate.calculateTop());
                mTmpMatrix.mapRect(mTranslate.mClipRect,mImgRect);

                mClip = mTranslate.mClipRect;
            }
            mTranslate.start();
        }else{
            // Before initialisation the request is kept with its time, and initBase replays it
            // (now, when the drawable and the size are known).
            mFromInfo = info;

            //在initBase中判断是否超时
            mInfoTime = System.currentTimeMillis();
            initBase();
        }
    }

    /**
     * 从当前位置动画过渡到info描述的位置
     * @param info
     */
    public void animaTo(final Info info){
        // The base layout is made first, once the drawable and the size are known.
        if(!isInit){
            // If initBase is still held back by a missing drawable or size, nothing is animated.
            initBase();
        }
        if(!isInit){
            return;
        }
        //可能处于移动过程中
        mTranslate.stop();
        // Offsets restart from 0, and Transform adds the animated deltas onto them.
        mTranslateX = 0;
        mTranslateY = 0;

        //目标中心点
        final float cx = info.mRect.left+info.mRect.width()/2;
        final float cy = info.mRect.top + info.mRect.height()/2;
        //当前图片中心点
        mScaleCenter.set(mImgRect.left + mImgRect.width()/2, mImgRect.top + mImgRect.height()/2);
        mRotateCenter.set(mScaleCenter);

        // The rotation is undone only long enough to measure the unrotated image into mImgRect and
        // is then re-applied.
        mAnimaMatrix.postRotate(-mDegrees, mScaleCenter.x, mScaleCenter.y);
        mAnimaMatrix.mapRect(mImgRect,mBaseRect);

        final float wRate = info.mImgRect.width()/(mBaseRect.width() * 1.0f);
        final float hRate = info.mImgRect.height()/(mBaseRect.height() * 1.0f);
        // Takes the larger of the two ratios; a 300x200 target against a 1080x600 base gives 0.278
        // and 0.333, so 0.333.
        final float scale = wRate > hRate ? wRate : hRate;//保持宽高变化率一致

        mAnimaMatrix.postRotate(mDegrees, mScaleCenter.x, mScaleCenter.y);
        mAnimaMatrix.mapRect(mImgRect,mBaseRect);//目标矩形
        // Brings the start angle into (-360, 360) before it is truncated to int for the rotate
        // animation.
        mDegrees %= 360;

        mTranslate.withTranslate(0, 0, (int)(cx-mScaleCenter.x), (int)(cy-mScaleCenter.y));
        mTranslate.withScale(mScaleX, scale);
        mTranslate.withRotate((int)mDegrees, (int)info.mDegrees, mAnimaDuring*2/3);

        //范围是[0,1]目标遮罩范围
        if(info.mWidgetRect.width() < info.mRect.width()
                || info.mWidgetRect.height() < info.mRect.height()){
            //按照原图比缩放图
            float cw = info.mWidgetRect.width()/info.mRect.width();
            float ch = info.mWidgetRect.height()/info.mRect.height();

            if(cw > 1.0f){
                cw = 1.0f;
            }
            if(ch > 1.0f){
                ch = 1.0f;
            }

            final ClipCalculate calculate;
            if(info.mScaleType == ScaleType.FIT_START){
                calculate = new START();
            }else if(info.mScaleType == ScaleType.FIT_END){
                calculate = new END();
            }else{
                calculate = new OTHER();
            }
            final float startX = cw;
            final float startY = ch;

            postDelayed(new Runnable() {

                @Override
                public void run() {
                    mTranslate.withClip(1.0f, 1.0f, startX + -1.0f, startY + -1.0f, (mAnimaDuring/2), calculate);
                }
            }, mAnimaDuring/2);
        }

        mTranslate.start();
    }

    /**
     * Multiplies the current scale by to about the last pivot, refusing the step with a toast at
     * either limit.
     */
    public void scale(float to){
        System.out.println("yecj     to="+to);

        float mTmpScaleX = mScaleX*to;
        float mTmpScaleY = mScaleY*to;
        // The lower limit applies only when shrinking below the baseline and reaching 0.1 or less.
        if(mTmpScaleX < mOldScaleX && mTmpScaleX <= 0.1f){
            ToastUtils.showToast("已经缩放到最小了！");
            return;
        }
        // The upper limit is four times the baseline; with a baseline of 1, a scale of 3.5 times
        // 1.2 = 4.2 is refused.
        if(mTmpScaleX > (2*mOldScaleX)*2){
            ToastUtils.showToast("已经缩放到最大了！");
            return;
        }

        mScaleX = mTmpScaleX;
        mScaleY = mTmpScaleY;
        // Only the horizontal scale is compared with the baseline here.
        isMatrixEdit = !(mScaleX == mOldScaleX);
        mAnimaMatrix.postScale(to, to, mScaleCenter.x, mScaleCenter.y);//手势输入缩放比例，需要累计相乘
        setImageMatrix(mAnimaMatrix);
        mAnimaMatrix.mapRect(mImgRect, mTmpRect);
    }

    public void rotate(){
        // Adds a quarter turn and wraps, so 270 becomes 0 rather than 360.
        mDegrees += 90f;
        if(mDegrees >= 360f){
            mDegrees -= 360f;
        }
        isMatrixEdit = !(mDegrees == mOldDegrees);
        mAnimaMatrix.postRotate(90f, mScaleCenter.x, mScaleCenter.y);
        setImageMatrix(mAnimaMatrix);
        mAnimaMatrix.mapRect(mImgRect, mTmpRect);
    }

    /**
     * Supplies the vertical pivot used when the clip rectangle is scaled.
     */
    public interface ClipCalculate {
        float calculateTop();
    }

    public class START implements ClipCalculate{

        @Override
        public float calculateTop() {
            // Reads mImgRect at the time of the call, so the pivot follows the image while it
            // animates.
            return mImgRect.top;
        }

    }

    public class END implements ClipCalculate{
        @Override
        public float calculateTop() {
            return mImgRect.bottom;
        }
    }

    public class OTHER implements ClipCalculate{
        @Override
        public float calculateTop() {
            return (mImgRect.top + mImgRect.bottom)/2;
        }
    }

    /**
     * Animates scale, offset, fling, angle and clip, each with its own Scroller. Every run call
     * reads all of them, rebuilds the matrix and posts itself again until all have finished.
     */
    private class Transform implements Runnable{

        RectF mClipRect = new RectF();
        InterpolatorProxy mInterpolatorProxy = new InterpolatorProxy();
        Scroller mScaleScroller;
        OverScroller mFlingScroller;
        OverScroller mTranslateScroller;
        Scroller mRotateScroller;
        Scroller mClipScroller;
        ClipCalculate clipCalculate;
        boolean isRuning;
        int mLastFlingX;
        int mLastFlingY;
        int mLastTranslateX;
        int mLastTranslateY;

        Transform(){
            Context mContext = getContext();

            mTranslateScroller = new OverScroller(mContext, mInterpolatorProxy);//平滑滑动
            mScaleScroller = new Scroller(mContext, mInterpolatorProxy);//平滑缩放
            mFlingScroller = new OverScroller(mContext, mInterpolatorProxy);
            mClipScroller = new Scroller(mContext, mInterpolatorProxy);
            mRotateScroller = new Scroller(mContext, mInterpolatorProxy);
        }

        public void setInterpolator(Interpolator interpolator){
            mInterpolatorProxy.setTargetInterpolator(interpolator);
        }

        void withTranslate(int startX,int startY,int distanceX,int distanceY){
            // The scroll always starts at 0; run adds the change in position since the previous
            // frame to mTranslateX/Y.
            mLastTranslateX = 0;
            mLastTranslateY = 0;
            mTranslateScroller.startScroll(0, 0, distanceX, distanceY, mAnimaDuring);
        }

        //缩放比例放大10000倍后交给Scroller计算
        void withScale(float from,float to){
            // Scroller works in ints, so scale is stored times 10000; going from 1 to 0.5 starts
            // at 10000 with a delta of -5000.
            mScaleScroller.startScroll((int)(from*10000), 0, (int)((to-from)*10000), 0, mAnimaDuring);
        }

        void withClip(float fromX,float fromY,float toX,float toY,int during,ClipCalculate calculate){
            // The to values are passed as deltas to startScroll, so callers give the change, not
            // the end value.
            mClipScroller.startScroll((int)(fromX*10000), (int)(fromY*10000), (int)(toX*10000), (int)(toY*10000), during);
            clipCalculate = calculate;
        }

        void withRotate(int from,int to){
            mRotateScroller.startScroll(from, 0, to-from, 0, mAnimaDuring);
        }

        void withRotate(int from,int to,int during){
            mRotateScroller.startScroll(from, 0, to-from, 0, during);
        }

        void withFling(float velocityX,float velocityY){
            // A positive velocity starts at 0 with the range 0 to the room left to the edge; for
            // example, left = -300 allows 0..300. A negative velocity starts at Integer.MAX_VALUE
            // with the range MAX_VALUE minus the room to MAX_VALUE, which keeps positions from
            // going negative.
            mLastFlingX = velocityX < 0 ? Integer.MAX_VALUE : 0;
            int left = (int) (velocityX > 0 ? Math.abs(mImgRect.left) : (mImgRect.right - mWidgetRect.right));

            left = velocityX < 0 ? Integer.MAX_VALUE - left : left;

            int minX = velocityX < 0 ? left : 0;
            int maxX = velocityX < 0 ? Integer.MAX_VALUE : left;

            // Recovers the plain room to the edge for the over-scroll test below.
            left = velocityX < 0 ? Integer.MAX_VALUE - minX : left;

            mLastFlingY = velocityY < 0 ? Integer.MAX_VALUE : 0;
            int top = (int) (velocityY > 0 ? Math.abs(mImgRect.top) : (mImgRect.bottom - mWidgetRect.bottom));
            top = velocityY < 0 ? Integer.MAX_VALUE - top : top;

            int minY = velocityY < 0 ? top : 0;
            int maxY = velocityY < 0 ? Integer.MAX_VALUE : top;
            top = velocityY < 0 ? Integer.MAX_VALUE - minY : top;

            // A zero velocity locks that axis.
            if(velocityX == 0){
                minX = 0;
                maxX = 0;
            }

            if(velocityY == 0){
                minY = 0;
                maxY = 0;
            }

            // No over-scroll is allowed when the room on an axis is less than twice
            // MAX_FLING_OVER_SCROLL.
            mFlingScroller.fling(mLastFlingX, mLastFlingY, (int)velocityX, (int)velocityY, minX,maxX, minY, maxY,
                    Math.abs(left) < MAX_FLING_OVER_SCROLL*2 ? 0 : MAX_FLING_OVER_SCROLL,
                    Math.abs(top) < MAX_FLING_OVER_SCROLL*2? 0 : MAX_FLING_OVER_SCROLL);
        }

        void start(){
            isRuning = true;
            postExecute();
        }

        void stop(){
            // Cancels the pending frame and aborts the translate, scale, fling and rotate
            // scrollers.
            removeCallbacks(this);
            mTranslateScroller.abortAnimation();
            mScaleScroller.abortAnimation();
            mFlingScroller.abortAnimation();
            mRotateScroller.abortAnimation();

            isRuning = false;
        }

        private void postExecute(){
            if(isRuning){
                post(this);
            }
        }


        @Override
        public void run() {
            boolean isFinish = true;
            // Only the horizontal scale follows the scale scroller; the angle is taken as an
            // absolute value, while offsets accumulate frame deltas.
            if(mScaleScroller.computeScrollOffset()){
                isFinish = false;
                mScaleX = mScaleScroller.getCurrX()/10000.0f;
            }

            if(mTranslateScroller.computeScrollOffset()){
                isFinish = false;

                int deltaX = mTranslateScroller.getCurrX() - mLastTranslateX;
                int deltaY = mTranslateScroller.getCurrY() - mLastTranslateY;

                mTranslateX += deltaX;
                mTranslateY +=  deltaY;

                mLastTranslateX = mTranslateScroller.getCurrX();
                mLastTranslateY = mTranslateScroller.getCurrY();
            }

            if(mFlingScroller.computeScrollOffset()){
                isFinish = false;

                int deltaX = mFlingScroller.getCurrX() - mLastFlingX;
                int deltaY = mFlingScroller.getCurrY() - mLastFlingY;

                mLastFlingX = mFlingScroller.getCurrX();
                mLastFlingY = mFlingScroller.getCurrY();

                mTranslateX += deltaX;
                mTranslateY +=  deltaY;
            }
            if(mRotateScroller.computeScrollOffset()){
                isFinish = false;
                mDegrees = mRotateScroller.getCurrX();
            }

            // Once mClip is non-null, this branch runs on every frame and needs clipCalculate to
            // have been set by withClip.
            if(mClipScroller.computeScrollOffset() || mClip != null){
                float cx = mClipScroller.getCurrX()/10000.0f;
                float cy = mClipScroller.getCurrY()/10000.0f;

                mTmpMatrix.setScale(cx, cy, (mImgRect.left+mImgRect.right)/2, clipCalculate.calculateTop());
                mTmpMatrix.mapRect(mClipRect,mImgRect);
                // At exactly full size on an axis, the clip widens to the whole view on that axis.
                if(cx == 1.0f){
                    mClipRect.left = mWidgetRect.left;
                    mClipRect.right = mWidgetRect.right;
                }
                if(cy == 1.0f){
                    mClipRect.top = mWidgetRect.top;
                    mClipRect.bottom = mWidgetRect.bottom;
                }


                mClip = mClipRect;
            }


            if(!isFinish){
                applyAnima();
                postExecute();
            }else{
                isRuning = false;
                //动画结束时，需要判断图片的矩形框是否超出范围
                boolean hasT = false;
                // After the last frame, a gap between an oversized image and the view edge is
                // closed; a left edge at 30 takes 30 off mTranslateX.
                if(imgLargeWidth ){
                    //判断左边的留白
                    if(mImgRect.left > 0){
                        mTranslateX -=  mImgRect.left;
                    }else if(mImgRect.right < mWidgetRect.width()){
                        mTranslateX -=  (int)(mWidgetRect.width() - mImgRect.right);
                    }
                    hasT = true;
                }
                if(imgLargeHeight){
                    if(mImgRect.top > 0){
                        mTranslateY -= mImgRect.top;
                    }else if(mImgRect.bottom < mWidgetRect.height()){
                        mTranslateY -=  (int)(mWidgetRect.height() - mImgRect.bottom);
                    }
                    hasT = true;
                }
                if(hasT){
                    applyAnima();
                }


                PhotoView.this.invalidate();
                Matrix matrix = getImageMatrix();
                float [] matrixs = new float[9];//下标2、5为x、y方向的平移量
                matrix.getValues(matrixs);

                // Indices 2 and 5 of the matrix values are the x and y translation. The image
                // counts as unedited only with scale 1, angle 0 and neither translation above 1,
                // so a translation of -50 also counts as unedited.
                isMatrixEdit = !(mScaleX == 1.0f && mDegrees == 0.0f && !(matrixs[2] > 1.0f) && !(matrixs[5] > 1.0f));

            }
        }

        /**
         * Rebuilds the matrix from the base: the base rect's top-left is moved to the origin, its
         * centre is placed on mRotateCenter, and then rotation, scale and the accumulated offset
         * are applied. With base (0, 690, 1080, 1230) and centre (540, 960), the first three steps
         * bring the rect back to (0, 690, 1080, 1230).
         */
        private void applyAnima(){
            mAnimaMatrix.reset();
            mAnimaMatrix.postTranslate(-mBaseRect.left, -mBaseRect.top);//平移到图片中心位置
            mAnimaMatrix.postTranslate(mRotateCenter.x, mRotateCenter.y);
            mAnimaMatrix.postTranslate(-mHalfBaseRectWidth, -mHalfBaseRectHeight);//将图片移动到中心位置，需要取到宽高的一半，mHalfRect
            mAnimaMatrix.postRotate(mDegrees, mRotateCenter.x, mRotateCenter.y);

            mAnimaMatrix.postScale(mScaleX, mScaleY, mScaleCenter.x, mScaleCenter.y);
            mAnimaMatrix.postTranslate(mTranslateX, mTranslateY);
            executeTranslate();
        }
    }

    private class InterpolatorProxy implements Interpolator{

        /**
         * Decelerates by default; a null target makes interpolation linear.
         */
        private Interpolator mTarget = new DecelerateInterpolator();

        public void setTargetInterpolator(Interpolator mTarget) {
            this.mTarget = mTarget;
        }

        @Override
        public float getInterpolation(float input) {
            return mTarget != null ? mTarget.getInterpolation(input) : input;
        }

    }

    public int getDefaultAnimaDuring(){
        return ANIMA_DURING;
    }
}
