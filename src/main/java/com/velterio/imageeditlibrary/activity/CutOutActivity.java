/*
 * Lets the user cut a region out of a picture and save it as a PNG. The picture comes from a local
 * path or an http URL in the "PicToBeCut" extra. initCutout copies it into mCutImvBmp, the working
 * bitmap that mCanvas draws on and mCutImv shows over a tiled background, with both views sharing
 * one image matrix. Touches on mCutImv draw a closed outline whose inside is kept, erase along a
 * stroke, or pinch to zoom, and a server call can replace the picture with a person cut-out. Every
 * step is pushed on operType, with its path on cutPath or ereaPath, so undoStep can rebuild the
 * bitmap from stored snapshots and replay the paths.
 */
package com.velterio.imageeditlibrary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.flyco.roundview.RoundTextView;
import com.velterio.commonlibrary.utils.BitmapUtils;
import com.velterio.commonlibrary.utils.DisPlayUtil;
import com.velterio.commonlibrary.utils.FileUtils;
import com.velterio.commonlibrary.view.CommentConfirmCenterDialog;
import com.velterio.dataservicelibrary.api.DesignApi;
import com.velterio.dataservicelibrary.constant.AppConfig;
import com.velterio.dataservicelibrary.util.DesignCache;
import com.velterio.imageeditlibrary.R;
import com.velterio.imageeditlibrary.base.ImageBaseActivity;
import com.velterio.imageeditlibrary.dialog.QCutOutPopup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CutOutActivity extends ImageBaseActivity implements View.OnClickListener{

	private ImageView iv_question;
	private ImageView iv_back;
	private ImageView iv_undo;
	private ImageView mCutImv = null;
	private ImageView image_bg = null;
	private TextView tv_complete;

	/**
	 * Decoded source picture, before EXIF rotation; revertAllAction rebuilds the whole screen from
	 * it.
	 */
	private Bitmap mOriBitmap = null;

	/**
	 * Working bitmap, the same size as the rotated picture, drawn on through mCanvas and shown in
	 * mCutImv; the save buttons write it and the upload sends it. Undo of an erase swaps in a new
	 * bitmap, so mCanvas and the view are reassigned together with it.
	 */
	private Bitmap mCutImvBmp = null;
	private Bitmap mCutOutBmp = null;

	/**
	 * Person cut-out decoded from the server's base64 reply; undo of types 4 and 5 restarts from
	 * it.
	 */
	private Bitmap mCutOutPersonBmp = null;
	/**
	 * Copy of the working bitmap taken just before the upload; undo of type 3 restores it.
	 */
	private Bitmap mBeforCutoutPersonBmp = null;
	/**
	 * Scratch copy used while replaying outlines: each outline is intersected with the picture as
	 * it stood before that outline.
	 */
	private Bitmap mBackpresBmp = null;
	/**
	 * Copy of the working bitmap taken at each ACTION_DOWN, before the stroke is drawn; a rejected
	 * outline is undone from it and later outlines cut from it.
	 */
	private Bitmap mTouchdownBmp = null;
	/**
	 * Base picture that undo of a type 2 erase starts from; the radio group listener and ACTION_UP
	 * set it.
	 */
	private Bitmap mToErearBmp = null;

	/**
	 * Magnifier image, 100 dp square, shown in iv_detail; it holds a scaled window of mTempTopBmp
	 * around the finger.
	 */
	private Bitmap mTopBmp = null;
	/**
	 * Full-size scratch bitmap where reflashImageDetailView composes the working bitmap and the
	 * eraser circle before cropping into mTopBmp.
	 */
	private Bitmap mTempTopBmp = null;

	/**
	 * Tiled background the size of the picture, shown in image_bg with the same matrix as mCutImv
	 * so the two line up.
	 */
	private Bitmap mImagebgBmp = null;
	private Paint mTopPaint = null;

	private FrameLayout fl_layout;

	//use to define the a view has been changed plane position
	private Matrix matrix = new Matrix();
	/**
	 * Matrix at the start of a gesture; each zoom move rebuilds from it, and CheckScale falls back
	 * to it above MAX_SCALE.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * First pointer position when zoom began; its displacement pans the image.
	 */
	private PointF start = new PointF();
	/**
	 * Midpoint of the two pointers when zoom began; the pivot of the scale.
	 */
	private PointF mid = new PointF();
	
	/**
	 * Draws onto mCutImvBmp, so it must be recreated whenever that bitmap is replaced.
	 */
	private Canvas mCanvas;
	private Canvas mTopCanvas;
	private Canvas mTempTopCanvas;
	
	private Paint mPaint;
	/**
	 * Path of the current stroke in bitmap coordinates, built from ACTION_DOWN to ACTION_UP.
	 */
	private Path mPath = null;
	private RectF mPathRectF = null;
	private boolean mExact = false;
	
	private String mPicToBeCutPath = "";
	private String mSaveFilePath = "";
	private Bitmap mPitTobeCutBmp = null;
	private int offsetX = 0;
	private int offsetY = 0;
	private int srcBmpW;
	private int srcBmpH;
	/**
	 * Fit scale from bitmap to view. The outline stroke width and the magnifier window divide by
	 * it so they keep a fixed on-screen size; during a zoom move it holds the pinch ratio until
	 * the fit value is computed again after the switch.
	 */
	private float scaleFactor = 0.0F;
	
	private float touchDownX = 0.0F;
	private float touchDownY = 0.0F;
	private float touchUpX = 0.0F;
	private float touchUpY = 0.0F;
	
	// the flag use to distinguish action
	private static final int NONE = 0;
	private static final int DRAW = 1;
	private static final int ZOOM = 2;
	/**
	 * Current gesture: DRAW from a first finger, ZOOM once a second finger lands more than 10 px
	 * away, NONE after a non-drawing lift.
	 */
	private int mode = NONE;
	private float oldDist;
    /**
     * Bounds that CheckScale compares with the matrix's x scale.
     */
    private static final float MAX_SCALE = 8f;  
    private static final float minScaleR = 0.1f;
    
	private DisplayMetrics dm;

    // 背景图相对CutImage上部的偏移  
    private int bg_margin_top = 0;

	private ImageView iv_detail;
	private RadioGroup rg_type;
	private RadioButton ck_cutout, ck_eraser;
	private LinearLayout ll_parent;
	/**
	 * True while the eraser button is checked; strokes then clear pixels instead of drawing an
	 * outline.
	 */
	private boolean isEraser = false;
	private Paint erasePaint = new Paint();
	private Paint circlePaint = new Paint();//绘制区域范围圆

	//用于保存操作类别，取消操作的时候可以pop
	// 操作类型分为：1.绘图；2.擦除；3.自动抠人；4.自动抠人后的绘图；5.自动抠人后的擦除
	private LinkedList<Integer> operType = new LinkedList<Integer>();
	//存放保存绘图的path，用于取消上一步
	private LinkedList<Path> cutPath = new LinkedList<Path>();
	//存放保存擦除的path，用于取消上一步,用于当前操作是绘图时
	private LinkedList<Path> ereaPath = new LinkedList<Path>();
	//是否正在进行自动抠人，此时不响应触摸操作
	private boolean isAutoCutOutPerson = false;
	//是否已经完成过自动抠人
	private boolean isAutoCutOutFinish = false;


	//记录是否已经进行绘图或者擦除操作
	private boolean mCutFinFlag = false;
	/**
	 * Set by the first erase stroke, so the undo icon is switched only once; revertAllAction reads
	 * it with the other flags.
	 */
	private boolean mEraserFlag = false;
	/**
	 * True once an outline has been applied; a rejected outline sets it from whether cutPath still
	 * holds any.
	 */
	private boolean mCutFlag = false;


	private RoundTextView rtv_save;

	@Override
	public int initLayout() {
		return R.layout.activity_cut_out;
	}

	@Override
	protected void init() {
		iv_question = findViewById(R.id.iv_question);
		iv_back = findViewById(R.id.iv_back);
		iv_undo = findViewById(R.id.iv_undo);
		mCutImv = findViewById(R.id.image);
		image_bg = findViewById(R.id.image_bg);
		tv_complete = findViewById(R.id.tv_complete);
		rtv_save = findViewById(R.id.rtv_save);
		rg_type = findViewById(R.id.rg_type);
		ck_eraser = findViewById(R.id.ck_eraser);
		ck_cutout = findViewById(R.id.ck_cutout);
		ll_parent = findViewById(R.id.layout);
		iv_detail = findViewById(R.id.iv_detail);
		fl_layout = findViewById(R.id.fl_layout);

		// The status bar is tinted and its height is added as a top margin on ll_parent so the
		// layout sits below it.
		BarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorF8));

		BarUtils.addMarginTopEqualStatusBarHeight(ll_parent);
		BarUtils.setStatusBarLightMode(this,false);
		

		// The CLEAR transfer mode makes every pixel under the stroke fully transparent, whatever
		// the paint colour.
		erasePaint.setStyle(Paint.Style.STROKE);  
		erasePaint.setAntiAlias(true);  
		erasePaint.setColor(Color.BLACK);
		erasePaint.setAlpha(255);
		erasePaint.setStrokeWidth(10);
		PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		erasePaint.setXfermode(porterDuffXfermode);

		//路径效果，可将路径点绘制为圆形,也可以绘制为其他线条，进行适当数值替换即可
		Path circle = new Path();
		// The circle is the stamp: with advance 2 and phase 3 a radius-10 disc is placed every 2
		// pixels along the stroke, giving a solid band about 20 bitmap pixels wide.
		circle.addCircle(0, 0, 10, Path.Direction.CCW);//半径为{10像素}的圆
		PathDashPathEffect circlePathDashPathEffect = new PathDashPathEffect(circle, 2, 3, PathDashPathEffect.Style.ROTATE);

		//组合路径效果，两个路径效果叠加起来
		ComposePathEffect composePathEffect = new ComposePathEffect(circlePathDashPathEffect, new CornerPathEffect(25));

		erasePaint.setPathEffect(composePathEffect);

		// Thin outline paint for the eraser circle shown in the magnifier.
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setAntiAlias(true);
		circlePaint.setStrokeWidth(1);
		erasePaint.setAlpha(255);
		circlePaint.setColor(Color.rgb(0x12, 0xb5, 0xb0));
	}

	@Override
	protected void initView() {
		dm = new DisplayMetrics();
		// Screen size in pixels; layoutCenter centres against it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Intent intent = getIntent();
		if (null != intent)
		{
			// An http prefix selects a download; anything else is read as a local file.
			mPicToBeCutPath = intent.getStringExtra("PicToBeCut");
			System.out.println("CutOutActivity:  PicToBeCutPath = " + mPicToBeCutPath);
		}
		if (null != mPicToBeCutPath)
		{
			if (mPicToBeCutPath.startsWith("http")){
				gitImageData(mPicToBeCutPath);
			}else{

				File file = new File(mPicToBeCutPath);

				try {

					// Larger files are decoded with subsampling: over 4 MB takes inSampleSize 5,
					// over 1 MB takes 3, anything else is decoded at full size. A 2.5 MB file
					// takes the second branch.
					if(FileUtils.getFileSizeFormatMB(file) > 1){
						BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
						if(FileUtils.getFileSizeFormatMB(file) > 4){

							bitmapOptions.inSampleSize = 5;
						}else{
							bitmapOptions.inSampleSize = 3;
						}
						mOriBitmap = BitmapFactory.decodeFile(mPicToBeCutPath, bitmapOptions);
					}else{
						mOriBitmap = BitmapFactory.decodeFile(mPicToBeCutPath);
					}

					initCutout(mOriBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Downloads the picture through DesignApi on an io thread, then decodes the stream on the main
	 * thread. A bitmap over 3 MB, as measured by FileUtils.getBitmapSizeFormatMB, is encoded to
	 * PNG and decoded again with inSampleSize 5. On failure only the progress dialog is hidden.
	 */
	private void gitImageData(String picurl) {
        showDialogs();
		DesignApi.NetApi.Factory.Companion.getApi().getData(picurl)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(body -> {
					InputStream is = body.byteStream();



					mOriBitmap = BitmapFactory.decodeStream(is);

					BitmapFactory.Options options = new BitmapFactory.Options();

					if(FileUtils.getBitmapSizeFormatMB(mOriBitmap) > 3){
						options.inSampleSize = 5;
						byte[] bitmap2Bytes = Bitmap2Bytes(mOriBitmap);

						mOriBitmap = BitmapFactory.decodeByteArray(bitmap2Bytes,
								0,
								bitmap2Bytes.length,
								options);

					}

                    hideDialogs();

					initCutout(mOriBitmap);

				}, e -> hideDialogs());
	}


	/**
	 * Resets the editing state to cutOutBitmap. Everything that needs mCutImv's size runs in a
	 * runnable posted to ll_parent, so it executes after layout has set getWidth and getHeight;
	 * the magnifier bitmap and the touch listener are set up at once. It is called for the first
	 * picture, for the server's person cut-out and on a full undo, and the listener reaches
	 * mCanvas, which only the posted block creates.
	 */
	private void initCutout(Bitmap cutOutBitmap){

		// the view which display panding bitmap .
		ll_parent.post(new Runnable() {

			@Override
			public void run() {

				if (null != mPicToBeCutPath) {
					// The EXIF rotation of mPicToBeCutPath applies only to the picture read from it
					// (mOriBitmap); a person cut-out comes back already turned.
					float degress = cutOutBitmap == mOriBitmap ? readPictureDegree(mPicToBeCutPath) : 0;
				    System.out.println("degree=" + degress);

					// mPitTobeCutBmp is the picture that the first outline cuts from.
					mPitTobeCutBmp = rotatingImageView(degress, cutOutBitmap);

					srcBmpW = mPitTobeCutBmp.getWidth();
					srcBmpH = mPitTobeCutBmp.getHeight();

					// Blank bitmap of the same size and config; the picture is copied into it
					// below.
					mCutImvBmp = Bitmap.createBitmap(srcBmpW,
							srcBmpH,
							mPitTobeCutBmp.getConfig());

					mImagebgBmp = createRepeater(srcBmpW,
								srcBmpH,
								BitmapFactory.decodeResource(getResources(),R.drawable.bg_cutout));

					mCanvas = new Canvas(mCutImvBmp);
					mPaint = new Paint();
					mPaint.setColor(Color.rgb(0x12, 0xb5, 0xb0));
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setPathEffect(new CornerPathEffect(10));

					int img_width = mCutImv.getWidth();
					int img_height = mCutImv.getHeight();

					// Fit-centre scale: the smaller of the two view-to-bitmap ratios is used. For
					// a 1000x2000 bitmap in a 1080x1600 view, 0.8 is below 1.08, so scaleFactor is
					// 0.8 and offsetX is |800-1080|/2 = 140.
					if (((float) img_height / (float) srcBmpH) < ((float) img_width / (float) srcBmpW)) {
						scaleFactor = (float) img_height / (float) srcBmpH;
						offsetX = (int) Math.abs(((float) srcBmpW * scaleFactor - (float) img_width) / 2.0F);
						offsetY = 0;
					} else {
						scaleFactor = (float) img_width / (float) srcBmpW;
						offsetX = 0;
						offsetY = (int) Math.abs(((float) srcBmpH * scaleFactor - (float) img_height) / 2.0F);
					}
					// Keeps the outline 20 px wide on screen: at scaleFactor 0.8 the stroke is 25
					// bitmap pixels.
					mPaint.setStrokeWidth(20.0F / scaleFactor);
					System.out.println("ScaleFactor = " + scaleFactor);
					System.out.println("OffsetX = " + offsetX + " ; OffsetY = " + offsetY);

					mTempTopBmp = Bitmap.createBitmap(mPitTobeCutBmp.getWidth(),
									mPitTobeCutBmp.getHeight(),
									mPitTobeCutBmp.getConfig());
					mTempTopBmp.setHasAlpha(true);
					mTempTopCanvas = new Canvas(mTempTopBmp);


					mCanvas.save();
					mCanvas.drawBitmap(mPitTobeCutBmp, 0, 0, null);
					mCanvas.restore();

					mCutImv.setScaleType(ImageView.ScaleType.MATRIX);
					mCutImv.setImageBitmap(mCutImvBmp);

					image_bg.setScaleType(ImageView.ScaleType.MATRIX);
					image_bg.setImageBitmap(mImagebgBmp);


					// set the jus scale,for view panding at the screen central
					matrix.setScale(scaleFactor, scaleFactor);

					layoutCenter(true, true, dm,
							mCutImv, mPitTobeCutBmp);

					mCutImv.setImageMatrix(matrix);

					// The first call already centred the matrix, so when the image is smaller than
					// the screen this call computes a zero shift and both views end up with the
					// same matrix.
					layoutCenter(true, true, dm,
							image_bg, mPitTobeCutBmp);

					image_bg.setImageMatrix(matrix);

					System.out.println(mCanvas.isHardwareAccelerated());

				}
			}
		});

		// Magnifier target, created before the posted block runs.
		mTopBmp = Bitmap.createBitmap(DisPlayUtil.dip2px(this,100), DisPlayUtil.dip2px(this,100), Bitmap.Config.ARGB_8888);
		mTopBmp.setHasAlpha(true);
		mTopCanvas = new Canvas(mTopBmp);
		mTopCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		mTopPaint = new Paint();
		mTopPaint.setAntiAlias(true);

		iv_detail.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv_detail.setImageBitmap(mTopBmp);

		// Turns touches into outline, erase or zoom steps. ACTION_DOWN starts a path in bitmap
		// coordinates, moves extend and redraw it on the working bitmap, and ACTION_UP pushes the
		// step; the code after the switch then applies a finished outline.
		mCutImv.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (isAutoCutOutPerson){ //如果正在进行自动抠人，则不许进行任何点击操作；
					return true;
				}

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// 主点按下
					case MotionEvent.ACTION_DOWN:
						// mCutFinFlag is true only between an outline's ACTION_UP and the block
						// after the switch that applies it.
						if (!mCutFinFlag) {
							savedMatrix.set(matrix);

							mode = DRAW;
							// 新建一个path对象，在画布组件的OnTouch事件中定义
							mPath = new Path();
							float[] originPos = getOriginPos(event);
							float x = originPos[0];
							float y = originPos[1];
							mPath.moveTo(x, y);

							mCutFinFlag = false;

							reflashImageDetailView(x, y);

							// Snapshot before this stroke touches the bitmap.
							mTouchdownBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);

							iv_detail.setVisibility(View.VISIBLE);
						}
						break;
					// 副点按下
					case MotionEvent.ACTION_POINTER_DOWN:
						// 记录两触点距离
						oldDist = spacing(event);
						// A pinch starts only if the two pointers are more than 10 px apart;
						// otherwise the mode stays as it was.
						if (oldDist > 10) {
							// 保存当前矩阵
							savedMatrix.set(matrix);
							// 计算中点坐标
							midPoint(mid, event);
							// 设置为图片缩放模式
							start.set(event.getX(), event.getY());
							mode = ZOOM;
						}

						break;
					case MotionEvent.ACTION_MOVE:

						if (mode == DRAW && !mCutFinFlag) {

							float[] originPos = getOriginPos(event);
							float x = originPos[0];
							float y = originPos[1];

							// The whole path is drawn again on each move. An erase stroke clears
							// pixels at once; an outline stroke is painted with mPaint and is
							// wiped when the outline is applied.
							mPath.lineTo(x, y);
							if (isEraser){
								mCanvas.drawPath(mPath, erasePaint);
								if (!mEraserFlag){ //记录是否已经进行过擦除操作
									iv_undo.setImageResource(R.drawable.undo_press);
								}
								mEraserFlag = true;
							}else{
								mCanvas.drawPath(mPath, mPaint);
							}

							mCutImv.invalidate();

							touchDownX = touchUpX;
							touchDownY = touchUpY;
							mCutFinFlag = false;

							reflashImageDetailView(x, y);
						} else if (mode == ZOOM) {
							float newDist = spacing(event);
							if (newDist > 10) {
								// Each move restarts from savedMatrix: pan by the first pointer's
								// offset from start, then scale by the distance ratio around mid.
								// Fingers 200 px apart at the start and 300 px now give a scale of
								// 1.5.
								matrix.set(savedMatrix);
								scaleFactor = newDist / oldDist;
								matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
								// 缩放
								matrix.postScale(scaleFactor, scaleFactor, mid.x, mid.y);

							}
						}
						break;
					//触点抬起抬起
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						if (mode == DRAW && !mCutFinFlag) {

							// An erase is pushed as type 5 after a person cut-out and as type 2
							// otherwise; its path is kept for replay.
							if (isEraser){
								mCanvas.drawPath(mPath, erasePaint);
								if (isAutoCutOutFinish){
									operType.push(5);
								}else{
									// The picture before the first erase still on the stack; undo of a
									// type 2 erase rebuilds from it.
									if (!operType.contains(2)){
										mToErearBmp = mTouchdownBmp;
									}
									operType.push(2);//区别本次操作是接着绘图时抠人，还是接着自动抠人后的擦除；
								}
								ereaPath.push(mPath);
							}else{

								float[] originPos = getOriginPos(event);
								float x = originPos[0];
								float y = originPos[1];

								mPath.lineTo(x, y);
								// Closing the path makes the fill below cover its inside.
								mPath.close();

								mCanvas.drawPath(mPath, mPaint);
								// Tells the block after the switch to apply this outline.
								mCutFinFlag = true;//记录是否已经进行过绘图操作

								if (isAutoCutOutFinish){
									operType.push(4);
								}else{
									operType.push(1);
								}
								cutPath.push(mPath);
							}

							mCutImv.invalidate();
							iv_detail.setVisibility(View.INVISIBLE);

						} else {
							// Any other lift ends the gesture, including the end of a zoom.
							mode = NONE;
						}
						break;
				}

				// After a zoom event both views take the matrix and CheckScale clamps it; the fit
				// scale and offsets are then recomputed, so scaleFactor again means the
				// bitmap-to-view fit.
				if (mode == ZOOM) {
					// 图片随触点移动......
					mCutImv.setImageMatrix(matrix);
					image_bg.setImageMatrix(matrix);
					// 对缩放比例进行校正
					CheckScale();

					int img_width = mCutImv.getWidth();
					int img_height = mCutImv.getHeight();

					if (((float) img_height / (float) srcBmpH) < ((float) img_width / (float) srcBmpW)) {
						scaleFactor = (float) img_height / (float) srcBmpH;
						offsetX = (int) Math.abs(((float) srcBmpW * scaleFactor - (float) img_width) / 2.0F);
						offsetY = 0;
					} else {
						scaleFactor = (float) img_width / (float) srcBmpW;
						offsetX = 0;
						offsetY = (int) Math.abs(((float) srcBmpH * scaleFactor - (float) img_height) / 2.0F);
					}

					iv_detail.setVisibility(View.INVISIBLE);

				} else if (mode == DRAW && mCutFinFlag && !isEraser){ //已完成一次绘图且不是擦除模式

					mode = NONE;

					mPathRectF = new RectF();

					// The bounds are truncated to ints to give the clip for the region, so 10.7 to
					// 40.2 becomes 10 to 40; the region is then the filled inside of the outline.
					mPath.computeBounds(mPathRectF,mExact);

					Region region = new Region();
					Rect rect = new Rect();

					rect.left = (int) mPathRectF.left;
					rect.right = (int) mPathRectF.right;
					rect.bottom = (int) mPathRectF.bottom;
					rect.top = (int) mPathRectF.top;

					region.setPath(mPath,new Region(rect));

					float area = calculateArea(region);

					// Outlines enclosing under 300 bitmap pixels, roughly 17x17, are rejected. The
					// entries pushed at ACTION_UP are popped again, the flags keep the steps still
					// on the stack, and the pre-stroke snapshot is copied back with SRC so that
					// transparent pixels replace rather than blend.
					if (area < 300){
						showToast("绘制区域无效，请重新绘制");
						operType.pop();
						cutPath.pop();
						mCutFlag = !cutPath.isEmpty();
						mEraserFlag = !ereaPath.isEmpty();
						mCutFinFlag = false;

						Paint paint = new Paint();
						paint.setStyle(Paint.Style.FILL);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						mCanvas.drawBitmap(mTouchdownBmp, 0, 0,paint);
						return true;
					}
					// Clear, fill the outline opaque, then draw the source with SRC_IN so only
					// pixels inside the outline survive. The first cut takes mPitTobeCutBmp. Later
					// cuts take mTouchdownBmp, the picture before this stroke (with any person
					// cut-out), so the kept area is the intersection of all outlines.
					if (cutPath.size() == 1 ){
						Paint paint = new Paint();
						paint.setStyle(Paint.Style.FILL);
						mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
						mCanvas.drawPath(mPath,paint);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						mCanvas.drawBitmap(mPitTobeCutBmp, 0, 0,paint);
					}else{
						Paint paint = new Paint();
						paint.setStyle(Paint.Style.FILL);
						mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
						mCanvas.drawPath(mPath,paint);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						mCanvas.drawBitmap(mTouchdownBmp, 0, 0,paint);
					}
					//这里是判定将之前存的path重新绘制给bitmap目的是取消上一步的时候会抠掉之前抠的区域
					for (int i = 0; i < ereaPath.size(); i++){
						// Erase strokes still on ereaPath are cleared again on the new cut.
						mCanvas.drawPath(ereaPath.get(i), erasePaint);
					}

					iv_undo.setImageResource(R.drawable.undo_press);
					// mCutFlag tells revertAllAction an outline was applied; resetting mCutFinFlag
					// lets the next ACTION_DOWN start a stroke.
					mCutFlag = true;
					mCutFinFlag = false;

				}
				return true;
			}

			/**
			 * 两点的距离
			 */
			private float spacing(MotionEvent event) {
				// Distance between pointers 0 and 1 in view pixels.
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return (float) Math.sqrt(x * x + y * y);

			}

			/**
			 * 两点的中点
			 */
			private void midPoint(PointF point, MotionEvent event) {
				// Midpoint of pointers 0 and 1 in view pixels.
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}
		});

	}



	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Sums the rectangles the region is made of; they do not overlap, so the sum is the pixel
	 * count. A 20x20 square gives 400 and is kept, while 15x15 gives 225 and falls under the
	 * caller's 300 limit.
	 */
	private float calculateArea(Region region)
	{
	  float result = 0.0F;
	  RegionIterator iterator = new RegionIterator(region);
	  Rect rect = new Rect();
	  while (iterator.next(rect))
	    result += rect.width() * rect.height();
	  return result;
	}
	
    /**
     * Maps a touch from view coordinates to bitmap coordinates through the inverse image matrix,
     * so paths follow the finger at any zoom or pan. If the matrix cannot be inverted,
     * inverse stays identity and raw view coordinates are returned.
     */
    private float[] getOriginPos(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        float[] originPos = new float[2];
        Matrix imageMatrix = mCutImv.getImageMatrix();
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        inverse.mapPoints(originPos, new float [] { x, y });
        return originPos;
     }

	/**
	 * Reads the x scale of matrix. Below minScaleR the matrix becomes a pure 0.1 scale, dropping
	 * any translation; above MAX_SCALE it returns to savedMatrix, the state before the pinch, so a
	 * pinch that reaches scale 9 snaps back to the pre-gesture matrix.
	 */
	protected void CheckScale() {
		float[] values = new float[9];
        matrix.getValues(values);
        float scale=values[Matrix.MSCALE_X];
     	if(mode==ZOOM)//进行缩放操作
     	{
     		if(scale<minScaleR) matrix.setScale(minScaleR, minScaleR);//限制最小缩放值为0.1
     		if(scale>MAX_SCALE) matrix.set(savedMatrix);
     	}
	}

	/**
	 * Appends a translation to matrix that centres the mapped bitmap on the screen size from dm,
	 * raised by the action bar height when the theme defines one. When the image is at least as
	 * large as the screen it only closes a gap at the top or left, or aligns the bottom with the
	 * view and the right with the screen. The vertical shift is kept in bg_margin_top.
	 */
	private void layoutCenter(boolean centerH, boolean centerV,
			DisplayMetrics dm, View view, Bitmap bmp) {

        float dy = 0;
        
        float dx = 0;
        
        Matrix m = new Matrix();
        m.set(matrix);
        RectF rect = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();

        if (centerV) {
            int screenHeight = dm.heightPixels;
            int mTop = 0;
            
            // 标题栏高度
            TypedValue typedValue = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                mTop = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
            
            // Screen 1080x1920, image mapped to 1080x1600 at the top, action bar 168 px: dy =
            // (1920-1600)/2 - 0 - 168 = -8, and dx stays 0 because the width is not below 1080.
            if (height < screenHeight) {
                dy = (screenHeight - height) / 2 - rect.top;
                dy = dy - mTop;
            }
            else if (rect.top > 0) {
                dy = 0 - rect.top;
            } 
            else if(rect.bottom < screenHeight) {
                dy = view.getHeight() - rect.bottom;
            }
        }
        if (centerH) {
            int screenWidth = dm.widthPixels;
            if (width < screenWidth) {
                dx = (screenWidth - width) / 2 - rect.left;
            }
            else if (rect.left > 0) {
                dx = -rect.left;
            }
            else if (rect.right < screenWidth) {
                dx = screenWidth - rect.right;
            }
        }
        
        bg_margin_top =(int) dy;
        matrix.postTranslate(dx, dy);
    }

	/***
	 * 拖动生成动态放大图片
	 * @param point_x
	 * @param point_y
	 */
	private void reflashImageDetailView(float point_x, float point_y) {
		mTempTopCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		mTempTopCanvas.drawBitmap(mCutImvBmp, 0, 0, null);

		if (isEraser){//如果是擦除模式，则绘制原图并且在手指所在位置绘制一个圆圈提示可以所擦除的范围
			mTempTopCanvas.drawCircle(point_x,point_y, (20 / scaleFactor), circlePaint);
		}

		// Half the window side in bitmap pixels, so the window covers 100 dp on screen at the fit
		// scale. With 100 dp = 300 px and scaleFactor 0.8 this is (int)375 / 2 = 187, a 374-pixel
		// window.
		int halfSize = (int) (DisPlayUtil.dip2px(this,100) / scaleFactor) / 2;

		int left,right,top,bottom;

        // Near an edge the window is shifted inward rather than shrunk, keeping its full size: x =
        // 100 with halfSize 187 gives left 0 and right 374.
        if ((point_x - halfSize)<0) {
        	left = 0;

        	right = halfSize*2;
        }else if ((point_x + halfSize) > mCutImvBmp.getWidth()) {
        	left = mCutImvBmp.getWidth() - halfSize*2;

        	right = mCutImvBmp.getWidth();
        } else {
        	left =  (int)point_x - halfSize;

        	right = (int)point_x + halfSize;
		}

        if ((point_y - halfSize)<0) {
        	top = 0;
        	bottom = halfSize*2;
        }else if ((halfSize + point_y) > mCutImvBmp.getHeight()) {
        	top = mCutImvBmp.getHeight() - halfSize*2;
        	bottom = mCutImvBmp.getHeight();
        } else {
        	top = (int)point_y - halfSize;
        	bottom = halfSize + (int)point_y ;
		}

        Rect srcRt = new Rect(left,top,right,bottom);
        Rect dstRt = new Rect(0,0,DisPlayUtil.dip2px(this,100),DisPlayUtil.dip2px(this,100));
        
        mTopCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mTopCanvas.drawBitmap(mTempTopBmp,srcRt,dstRt,mTopPaint);
        iv_detail.invalidate();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		iv_question.setOnClickListener(this);
		iv_undo.setOnClickListener(this);
		rtv_save.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		// Switches between eraser, person cut-out and keep mode; each switch that allows drawing
		// clears isAutoCutOutPerson so touches are accepted again.
		rg_type.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.ck_eraser){//切换到擦除模式

				isEraser = true;

				mCutFinFlag = false;

				isAutoCutOutPerson = false;

				// Snapshot taken on the first switch to the eraser. The first type 2 erase on the
				// stack replaces it with the picture before that stroke; undo of a type 2 erase
				// rebuilds from it and replays the remaining outlines and strokes.
				if (null == mToErearBmp){
					mToErearBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);
				}

			}else if (checkedId == R.id.ck_cut_person){//自动抠人像

				// The confirmation and upload happen only before a person cut-out is done;
				// checking the button again afterwards changes nothing else.
				if (!isAutoCutOutFinish){//只有在没有进行过自动抠人时才会做提示
					CommentConfirmCenterDialog dialog = new CommentConfirmCenterDialog(this);
					dialog.setTitle("请确定图片中有人像？").setConfirmListener(action -> {
						if (action == CommentConfirmCenterDialog.CONFIRM){
							isAutoCutOutPerson = true;
							creareRequstBody();

						}
					}).show();
				}

			}else{//切换到保留模式

				isAutoCutOutPerson = false;

				// Leaving eraser mode; the copy below makes the current picture, erasures
				// included, the base that the first outline and undo of type 1 start from.
				isEraser = false;

				//以当前图像作为后续绘图的原图
				mPitTobeCutBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);
			}
		});
	}

	/**
	 * Builds the multipart form for the person cut-out: besides the image it sends the session
	 * user id and the AppConfig device type, system and project type. The built body is handed on
	 * the main thread to gitImagePersonData, with the progress dialog still open.
	 */
	private void creareRequstBody() {
        showDialogs();

		Observable.create(new ObservableOnSubscribe<MultipartBody>() {
			@Override
			public void subscribe(ObservableEmitter<MultipartBody> emitter) throws Exception {
				// Snapshot that undo of type 3 restores.
				mBeforCutoutPersonBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);

				// The current bitmap is sent as a PNG in the "uploadfile" part. Encoding runs on a
				// new thread. A failure hides the dialog, shows its message and lets touches through.
				RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), Bitmap2Bytes(mCutImvBmp));
				//创建请求体
				//获取到body，就相当于获取到要提交的参数
				MultipartBody.Builder multipartbody = new MultipartBody.Builder()
						.setType(MultipartBody.FORM);
				multipartbody.addFormDataPart("uploadfile", "file", body)
						.addFormDataPart("userid",""+DesignCache.Companion.getSession().getUserid())
						.addFormDataPart("devicetype", AppConfig.Companion.getDevicetype())
						.addFormDataPart("system", AppConfig.Companion.getSystem())
						.addFormDataPart("projecttype", AppConfig.Companion.getProjecttype());

				emitter.onNext(multipartbody.build());

			}
		})
				.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(multipartBody-> {
					gitImagePersonData(multipartBody);
				}, e-> {
					hideDialogs();
					isAutoCutOutPerson = false;
					showToast(e.getMessage());
				});

	}

	/**
	 * Posts the form on an io thread. On success the base64 data is decoded and passed to
	 * initCutout, which rebuilds the working bitmap from it without EXIF rotation, and a type 3
	 * step is pushed while cutPath and ereaPath keep their entries. isAutoCutOutPerson stays true
	 * here, so touches are ignored until another mode is checked. On failure the dialog is hidden,
	 * touches are allowed again and the error message is shown.
	 */
	private void gitImagePersonData(MultipartBody multipartBody) {
		DesignApi.NetApi.Factory.Companion.getApi().getPersonImage(multipartBody)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(entity -> {
                    hideDialogs();
					mCutOutPersonBmp = BitmapUtils.stringBase64ToBitmap2(this,entity.data);

					System.out.println("dbg----cutfinishi--w=" + mCutOutPersonBmp.getWidth() + ";h=" + mCutOutPersonBmp.getHeight());

					initCutout(mCutOutPersonBmp);

					isAutoCutOutFinish = true;//标记已经进行了抠人动作；
					iv_undo.setImageResource(R.drawable.undo_press);

					operType.push(3);

				}, e-> {
					hideDialogs();
					isAutoCutOutPerson = false;
					showToast(e.getMessage());
				});
	}

	@Override
	public void onClick(View view) {
	     if (view.getId() == R.id.iv_question){
			 new QCutOutPopup(this,0).showPopupWindow();
		 }else if (view.getId() == R.id.tv_complete){//完成抠图操作，可直接抠图，保存并且回退到上个界面

			 showDialogs();
			 // Writes mCutImvBmp as a PNG named by the current time in milliseconds on a new
			 // thread, then returns its path in the "save_path" extra with RESULT_OK and closes.
			 // On failure only the dialog is hidden.
			 Observable.create(emitter -> {

				 mSaveFilePath = FileUtils.saveBitmap(System.currentTimeMillis() + ".png", mCutImvBmp);

				 emitter.onNext(mSaveFilePath);

			 })
					 .subscribeOn(Schedulers.newThread())
			 .observeOn(AndroidSchedulers.mainThread())
			 .subscribe(s -> {
                 hideDialogs();
				 Intent itnt = new Intent();
				 itnt.putExtra("save_path",mSaveFilePath);
				 setResult(RESULT_OK,itnt);
				 finish();
			 }, e ->{
                 hideDialogs();
             });

		 }else if (view.getId() == R.id.rtv_save){
			 //不会自动回退到上一个界面
             showDialogs();
			 // Same save, but the screen stays open and the path is passed to
			 // FileUtils.notifyNewImageSave.
			 Observable.create(new ObservableOnSubscribe<String>() {
				 @Override
				 public void subscribe(ObservableEmitter<String> emitter) throws Exception {

				 	showDialogs();
					 mSaveFilePath = FileUtils.saveBitmap(System.currentTimeMillis()+".png", mCutImvBmp);
					 emitter.onNext(mSaveFilePath);

				 }
			 })
					 .subscribeOn(Schedulers.newThread())
			 .observeOn(AndroidSchedulers.mainThread())
			 .subscribe(s -> {
                 hideDialogs();
                 Toast.makeText(this,"保存成功！",Toast.LENGTH_LONG).show();

				 FileUtils.notifyNewImageSave(this,mSaveFilePath);

			 },e -> hideDialogs());


		 }else if (view.getId() == R.id.iv_undo) {//撤销时，应判断此时处于橡皮擦出模式还是剪出模式；即：判定当前是否为绘图再剪出状态；

		 	// Undo does nothing once the step stack is empty.
		 	if (operType.size() > 0){
				undoStep();
			}

		 }else if (view.getId() == R.id.iv_back){
			finish();
		}
	}

	/**
	 * Pops the latest step and rebuilds the working bitmap without it. If it was the only step,
	 * everything is reset from mOriBitmap whatever its type; otherwise the step type picks a base
	 * bitmap and the paths still on the stacks are replayed over it. The stacks push at the front,
	 * so index 0 of cutPath and ereaPath is the newest path.
	 */
	private void undoStep(){

		int pop_oper_type = operType.pop();

		if (operType.size() == 0){

			revertAllAction();
			cutPath.clear();
			ereaPath.clear();

		}else{

			switch (pop_oper_type){
				case 1://绘图

					// Type 1: start again from mPitTobeCutBmp, drawn with SRC so transparent
					// pixels replace what is there, then intersect with each remaining outline in
					// turn, each pass taking the previous result as its source, so the kept area
					// is the intersection of all outlines still on cutPath.
					if (cutPath.size() > 0){

						cutPath.pop();

						Paint paint = new Paint();
						paint.setStyle(Paint.Style.FILL);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						mCanvas.drawBitmap(mPitTobeCutBmp, 0, 0,paint);
						mBackpresBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);

						//绘制擦除
						for (int i = 0; i < ereaPath.size(); i++){
							mCanvas.drawPath(ereaPath.get(i), erasePaint);
						}

						for (int i = 0; i < cutPath.size(); i++){

							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
							mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
							mCanvas.drawPath(cutPath.get(i),paint);
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
							mCanvas.drawBitmap(mBackpresBmp, 0, 0,paint);
							mBackpresBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);
						}
						mCutImv.invalidate();
					}
					break;

				case 2://擦除

					if (ereaPath.size() > 0){
						ereaPath.pop();
						// A new bitmap replaces the working one, so the view and mCanvas are
						// pointed at it; drawing through the old canvas would change a bitmap that
						// is no longer shown.
						mCutImvBmp = mToErearBmp.copy(Bitmap.Config.ARGB_8888, true);
						mCutImv.setImageBitmap(mCutImvBmp);
						mCanvas = new Canvas(mCutImvBmp);
						redrawCutPaths();
						for (int i = 0; i < ereaPath.size(); i++){
							mCanvas.drawPath(ereaPath.get(i), erasePaint);
						}
						mCutImv.invalidate();
					}
					break;

				case 3://自动抠人像

					Paint paint = new Paint();
					paint.setStyle(Paint.Style.FILL);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
					// Cleared first, then the pre-upload copy is drawn with SRC so its transparent
					// pixels stay transparent.
					mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
					mCanvas.drawBitmap(mBeforCutoutPersonBmp, 0, 0,paint);
					mCutImv.invalidate();
					// Later outlines and their undo start from the picture before the cut-out again.
					isAutoCutOutFinish = false;
					mPitTobeCutBmp = mBeforCutoutPersonBmp;

					break;

				case 4://在自动抠人的基础上再次绘图抠图

					// Type 4: as type 1, but the base is the person cut-out.
					if (cutPath.size() > 0){

						cutPath.pop();

						Paint paint1 = new Paint();
						paint1.setStyle(Paint.Style.FILL);
						paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						mCanvas.drawBitmap(mCutOutPersonBmp, 0, 0,paint1);
						mBackpresBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);

						//绘制擦除
						for (int i = 0; i < ereaPath.size(); i++){
							mCanvas.drawPath(ereaPath.get(i), erasePaint);
						}

						for (int i = 0; i < cutPath.size(); i++){

							paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
							mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
							mCanvas.drawPath(cutPath.get(i),paint1);
							paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
							mCanvas.drawBitmap(mBackpresBmp, 0, 0,paint1);
							mBackpresBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);
						}
						// The outlines cleared the strokes drawn above, so they are drawn again.
						for (int i = 0; i < ereaPath.size(); i++){
							mCanvas.drawPath(ereaPath.get(i), erasePaint);
						}
						mCutImv.invalidate();
					}

					break;

				case 5://自动抠人后的擦除

					// Type 5: as type 2, but the base is the person cut-out.
					if (ereaPath.size() > 0){
						ereaPath.pop();
						mCutImvBmp = mCutOutPersonBmp.copy(Bitmap.Config.ARGB_8888, true);
						mCutImv.setImageBitmap(mCutImvBmp);
						mCanvas = new Canvas(mCutImvBmp);
						redrawCutPaths();
						for (int i = 0; i < ereaPath.size(); i++){
							mCanvas.drawPath(ereaPath.get(i), erasePaint);
						}
						mCutImv.invalidate();
					}
					break;
			}
		}

	}

	/**
	 * Intersects mCutImvBmp with every outline on cutPath, as the outline steps did. An undo of an
	 * erase calls it before replaying the remaining strokes.
	 */
	private void redrawCutPaths(){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < cutPath.size(); i++){
			mBackpresBmp = mCutImvBmp.copy(Bitmap.Config.ARGB_8888, true);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
			mCanvas.drawPath(cutPath.get(i),paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			mCanvas.drawBitmap(mBackpresBmp, 0, 0,paint);
		}
	}

	//如果任一标志位为真，则撤销上一步后恢复到进入编辑界面的初始状态
	private void revertAllAction(){
		// initCutout reloads mOriBitmap with its EXIF rotation and sets a new touch listener; the
		// flags and the undo icon then return to their starting state.
		if (mCutFlag || mEraserFlag || mCutFinFlag || isAutoCutOutFinish) {

				initCutout(mOriBitmap);
				mCutFlag = false;
				mEraserFlag = false;
				mCutFinFlag = false;
				isAutoCutOutFinish = false;

				iv_undo.setImageResource(R.drawable.undo);
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to a clockwise angle of 90, 180 or 270. Any other value,
	 * including mirrored orientations and a missing tag, gives 0, and a read error is logged and
	 * also gives 0.
	 */
	private float readPictureDegree(String path) {        
        int degree  = 0;  
        try {  
               ExifInterface exifInterface = new ExifInterface(path);  
               switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {  
               case ExifInterface.ORIENTATION_ROTATE_90:  
                    degree = 90;  
                    break;  
               case ExifInterface.ORIENTATION_ROTATE_180:  
                    degree = 180;  
                    break;  
               case ExifInterface.ORIENTATION_ROTATE_270:  
                    degree = 270;  
                    break;  
               }  
          } catch (IOException e) {  
               e.printStackTrace();  
          }  
  
          return degree;  
           
    } 
	
	/**
	 * Returns a copy rotated by the given degrees with filtering; createBitmap moves the result so
	 * its bounds start at 0,0, so a 90 degree turn of a 400x300 bitmap gives 300x400.
	 */
	private Bitmap rotatingImageView(float rotation, Bitmap bitmap) { 

        //Getting width & height of the given image.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);
        //Rotating Bitmap
        Bitmap rotatedBMP = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        
        System.out.println("Rotation Finished!");
        return rotatedBMP;
    }

	/**
	 * Lossless PNG encoding, so the quality argument has no effect; used for the upload and for
	 * resampling a large download.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Writes cutOutBmp as a PNG in the folder from FileUtils.createFolders, named Cutout_ plus the
	 * local time to the second, and returns the path; on an IO error it shows a toast but still
	 * returns the path.
	 */
	@SuppressWarnings("unused")
	private String bmp2PngFile(Bitmap cutOutBmp)
	{ 
		String photoDir = FileUtils.createFolders().getAbsolutePath();
		
		File CutOutPngFile = new File(photoDir,"/Cutout_" + new SimpleDateFormat(
		        "yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()))+".png");
		
		String CutoutPngPath = CutOutPngFile.getAbsolutePath();
		
		System.out.println("CutOutActivity: CutOut Part's Path = " + CutoutPngPath);
		try {
	         OutputStream os = new FileOutputStream(CutOutPngFile);
	         cutOutBmp.compress(Bitmap.CompressFormat.PNG, 70, os);
	         os.flush();
	         os.close();
	      } catch (IOException e)
	      {
	         e.printStackTrace();
	         Toast.makeText(CutOutActivity.this, "Save Failed", Toast.LENGTH_SHORT).show();
	      }
		 
		return CutoutPngPath; 
	}

	/**
	 * Fills a wide x height bitmap with copies of self in a grid. The counts round up so the last
	 * row and column reach the edge and are cut off by the bitmap bounds: width 1000 with a
	 * 64-pixel tile gives (1000+63)/64 = 16 columns, 1024 pixels.
	 */
	public static Bitmap createRepeater(int wide, int height, Bitmap self) { 
	     int count = (wide + self.getWidth() - 1) / self.getWidth(); 
	     int count_height = (height + self.getHeight() - 1) / self.getHeight(); 

	     Bitmap bitmap = Bitmap.createBitmap(wide, height, Bitmap.Config.ARGB_8888); 

	     Canvas canvas = new Canvas(bitmap); 

	     for (int idx = 0; idx < count_height; ++idx) { 

	         for(int idx1 = 0; idx1 < count; ++idx1) { 
	             canvas.drawBitmap(self, idx1*self.getWidth(), idx*self.getHeight(), null); 

	         } 
	     } 
	     return bitmap; 
	 }

	@Override
	protected void onDestroy() {
		// Recycles every bitmap field that is set, then requests a collection. Some fields can
		// refer to the same bitmap, such as mPitTobeCutBmp after undo of type 3 or mToErearBmp
		// after a first erase; recycling an already recycled bitmap has no effect.
		super.onDestroy();

		if (mCutImvBmp != null) {
			mCutImvBmp.recycle();
			mCutImvBmp = null;
		}

		if (mCutOutBmp != null) {
			mCutOutBmp.recycle();
			mCutOutBmp = null;
		}

		if (mTopBmp != null) {
			mTopBmp.recycle();
			mTopBmp = null;
		}
		
		if (mPitTobeCutBmp != null) {
			mPitTobeCutBmp.recycle();
			mPitTobeCutBmp = null;
		}
		
		if (mTempTopBmp != null) {
			mTempTopBmp.recycle();
			mTempTopBmp = null;
		}

		if (mOriBitmap != null) {
			mOriBitmap.recycle();
			mOriBitmap = null;
		}

		if (mImagebgBmp != null) {
			mImagebgBmp.recycle();
			mImagebgBmp = null;
		}

		if (mToErearBmp != null) {
			mToErearBmp.recycle();
			mToErearBmp = null;
		}
		if (mBackpresBmp != null) {
			mBackpresBmp.recycle();
			mBackpresBmp = null;
		}

		if (mTouchdownBmp != null) {
			mTouchdownBmp.recycle();
			mTouchdownBmp = null;
		}

		if (mBeforCutoutPersonBmp != null) {
			mBeforCutoutPersonBmp.recycle();
			mBeforCutoutPersonBmp = null;
		}

		System.gc();
	}
}
