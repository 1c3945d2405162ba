/*
 * A single-view text editor that lays out and draws each character itself instead of using
 * TextView's own layout. SpliteStrings wraps the text into lines that fit the measured width, and
 * getTextLines places one FontData per character at an x offset and a baseline y chosen by gravity
 * and spacing. onMeasure sizes the height from the line count, and onDraw paints the glyphs (with
 * an optional stroke pass first) plus a cursor line. Cursor state lives in mCurIndex and
 * fontPos_cur, which CurHandle refreshes while toggling isReadPaint to make the cursor blink.
 * Keyboard input arrives through KInputConnection callbacks that edit content, call setText,
 * rebuild the layout and restart the blink; taps and focus changes move the cursor or stop it.
 */
package com.velterio.commonlibrary.view.edit_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Touch, focus and IME events are handled directly, so the view acts as an editor even though it
 * extends a plain text view.
 */
public class HEditText extends AppCompatTextView implements View.OnFocusChangeListener {

    private Context mContext;
    /**
     * cmPaint is the view's own paint from getPaint(), so size, typeface and colour set on the
     * view reach it; mReadPaint draws the cursor line.
     */
    private Paint cmPaint, mReadPaint;
    /**
     * Holds one entry per character of the text, "\n" included and in text order, so a list index
     * is also an index into content; getTextLines clears and refills it.
     */
    private List<FontData> mFontList = new ArrayList<>();
    /**
     * mViewWidth is taken from the last measure pass and drives both wrapping and alignment;
     * mViewHeight is the height that was measured.
     */
    private int mStartLine, mCurrentLine, mViewWidth, mViewHeight, mGravity;
    private float mStartTextOffset, mCurrentTextOffset;
    /**
     * The glyph the cursor is drawn against; only CurHandle assigns it.
     */
    private FontData fontPos_cur = null;
    /**
     * Blink phase: onDraw draws the cursor only while this is false.
     */
    private boolean isReadPaint;
    /**
     * Kept in step with the displayed text; edits go here first and are then pushed to the view
     * with setText.
     */
    private StringBuilder content = new StringBuilder();//输入框内容
    private boolean isTextChange = false;//是否更改内容
    /**
     * -2 means no cursor, -1 means before the first character, and any other value is the index of
     * the character the cursor follows.
     */
    private int mCurIndex = -2;//光标角标
    /**
     * cur_judge and cur_width are added to each line's width so that room is left for the cursor;
     * cur_width is also the cursor stroke width.
     */
    private int cur_judge = 0;//偏移值
    private int cur_width = 1;//光标宽度
    private int underline_add = 0;  //下划线行高增量
    /**
     * Horizontal gap added after every non-newline glyph; it may be negative.
     */
    private float mCharSpacingExtra = 0f;//字间距
    /**
     * Pixel gap between lines: it is added when mLineHeight is at least 1 and subtracted when it
     * is below 1.
     */
    private float mLineSpacingExtra = 0;//行间距
    private float mLineHeight = 1f;//行高
    private List<String> mLinesList = new ArrayList<>();    //换行集合
    /**
     * When true, underline_add is not added to line heights, even for underlined text.
     */
    private boolean isNeedAddHeight = false;    //是否需要支持累加高度
    private int mAddHeightType;//累加高度类型
    private float mStrokeSize;//描边宽度
    private int mStrokeColor;//描边颜色
    private Paint mStrokePaint;//描边画笔
    /**
     * Created with the view, so it posts to the looper of the thread that built the view.
     */
    private CurHandle curHandle = new CurHandle();//光标计时器
    /**
     * Stored separately because onTouchEvent consumes every event and calls this listener itself
     * on short taps.
     */
    private OnClickListener mOnClickListener;  //点击事件
    private boolean mIsStopDraw = false;

    public HEditText(Context context) {
        this(context, null);
    }

    public HEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view listens to its own focus changes so that losing focus stops the blink; the cursor
     * paint is red and cur_width (1 px) wide.
     */
    public HEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        cmPaint = getPaint();
        mStrokePaint = new Paint();
        mReadPaint = new Paint();
        mReadPaint.setColor(Color.RED);
        mReadPaint.setStrokeWidth(cur_width);
        this.setOnFocusChangeListener(this);
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }


    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        this.getPaint().setColor(color);
    }

    /**
     * Width is always the spec size. Under AT_MOST the height is recomputed from the line count,
     * which also rebuilds mFontList. Under any other mode the spec height stays.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpeSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpeSize = MeasureSpec.getSize(heightMeasureSpec);

        // Set before getTextLines runs below, because wrapping reads it.
        mViewWidth = wSpeSize;
        if (MeasureSpec.AT_MOST == hSpecMode) {
            if (mLineHeight >= 1) {
                if (this.getPaint().isUnderlineText() && !isNeedAddHeight) {
                    // Example: 3 lines, char height 40, spacing 10 gives 3 × (40 + 10) = 150.
                    hSpeSize = (int) (getTextLines(mFontList) * (getCharHeight(cmPaint) + mLineSpacingExtra + underline_add));
                } else {
                    hSpeSize = (int) (getTextLines(mFontList) * (getCharHeight(cmPaint) + mLineSpacingExtra));
                }
            } else {
                if (this.getPaint().isUnderlineText() && !isNeedAddHeight) {
                    hSpeSize = (int) (getTextLines(mFontList) * (getCharHeight(cmPaint) + underline_add)) - (int) ((getTextLines(mFontList) - 1) * mLineSpacingExtra);
                } else {
                    // With mLineHeight below 1 the gap is removed only between lines. Example: 3 ×
                    // 40 − 2 × 10 = 100.
                    hSpeSize = (int) (getTextLines(mFontList) * (getCharHeight(cmPaint))) - (int) ((getTextLines(mFontList) - 1) * mLineSpacingExtra);
                }
            }
        }
        mViewHeight = hSpeSize;
        setMeasuredDimension(wSpeSize, hSpeSize);
    }

    /**
     * content is reloaded from the displayed text on every layout, so text set from outside is
     * seen before the next edit is applied.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        content.delete(0, content.length());
        content.append(getText());
    }

    /**
     * When the stroke size is above zero, every glyph is drawn stroked first and then filled on
     * top, so the fill covers the inner half of the outline. "\n" entries only carry a position
     * and are never drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (this.getmStrokeSize() > 0f) {
            System.out.println("yecj-----ondrawid=" + this.getId());
            mStrokePaint.setTextSize(cmPaint.getTextSize());
            mStrokePaint.setTypeface(cmPaint.getTypeface());
            mStrokePaint.setStrokeWidth(this.getmStrokeSize());
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setColor(this.getmStrokeColor());
            //绘制
            for (int i = 0; i < mFontList.size(); i++) {
                FontData bean = mFontList.get(i);
                if (!bean.text.equals("\n"))
                    canvas.drawText(bean.text, bean.x, bean.y, mStrokePaint);
            }
            for (int i = 0; i < mFontList.size(); i++) {
                FontData bean = mFontList.get(i);
                if (!bean.text.equals("\n"))
                    canvas.drawText(bean.text, bean.x, bean.y, cmPaint);
            }
        } else {
            for (int i = 0; i < mFontList.size(); i++) {
                FontData bean = mFontList.get(i);
                if (!bean.text.equals("\n"))
                    canvas.drawText(bean.text, bean.x, bean.y, cmPaint);
            }
            System.out.println("yecj-----ondrawid---------=" + this.getId());
        }

        if (!isReadPaint && mCurIndex != -2 && fontPos_cur != null) {
            if (!fontPos_cur.text.equals("\n") && !fontPos_cur.text.equals(" ") && mCurIndex != -1) {
                // After an ordinary glyph the cursor sits at its right edge. Example: x 20, width
                // 30, spacing 2, cur_judge 0 puts the cursor at 52. It runs from half the line gap
                // below the baseline up to one char height above it.
                canvas.drawLine(fontPos_cur.x + getCharWidth(cmPaint, fontPos_cur.text) + cur_judge + mCharSpacingExtra, fontPos_cur.y + mLineSpacingExtra / 2, fontPos_cur.x + getCharWidth(cmPaint, fontPos_cur.text) + cur_judge + mCharSpacingExtra, fontPos_cur.y - getCharHeight(cmPaint), mReadPaint);
            } else {
                // For a newline entry, the space placeholder from getCurPos, or mCurIndex −1, the
                // cursor sits at the glyph's left edge instead.
                canvas.drawLine(fontPos_cur.x + cur_judge, fontPos_cur.y + mLineSpacingExtra / 2, fontPos_cur.x + cur_judge, fontPos_cur.y - getCharHeight(cmPaint), mReadPaint);
            }
        }
        canvas.restore();
    }

    private float mTouchDownX = 0, mTouchDownY = 0, mTouchDownRawY = 0;
    /**
     * A touch counts as a tap only if up arrives less than 300 ms after down.
     */
    private final int TRIGGER_LONGPRESS_TIME_THRESHOLD = 300;
    private final int TRIGGER_LONGPRESS_DISTANCE_THRESHOLD = 10;
    private boolean isLongPress = false, isLongPressTouchActionUp = false;
    private boolean isVibrator = false, isActionSelectAll = false;

    /**
     * Returns true for every action so the view receives the whole gesture; clicks are reported
     * from here rather than by the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                mTouchDownRawY = event.getRawY();
                isLongPress = false;
                isVibrator = false;
                isLongPressTouchActionUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:

                // Example: down at 1000 ms and up at 1250 ms is a tap; up at 1400 ms changes
                // neither the cursor nor calls the listener.
                if (!isLongPress && event.getEventTime() - event.getDownTime() < TRIGGER_LONGPRESS_TIME_THRESHOLD) {
                    // getCurPos places the cursor itself on a hit. Any tap that does not land on a
                    // glyph puts the cursor after the last glyph.
                    if (getCurPos(mFontList, event.getX(), event.getY()) == -1) {
                        curHandle.removeCallbacksAndMessages(null);
                        mCurIndex = mFontList.size() - 1;
                        Message message = new Message();
                        // An empty text has no glyph to blink on; its cursor (-1) still takes input.
                        message.obj = mCurIndex < 0 ? null : mFontList.get(mCurIndex);
                        curHandle.sendMessage(message);
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(HEditText.this);
                    }
                }
                // Lets the parent intercept touches again once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return true;
    }    //触摸事件

    private KInputConnection inputConnection;

    /**
     * The IME always gets the same cached connection object for this view.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        System.out.println("yecj--------onCreateInputConnection-----id=" + this.getId());
        return getInputConnection(outAttrs);
    }

    /**
     * Reporting true makes the input method manager treat this view as an editor it can show a
     * keyboard for.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    /**
     * true gives focus in touch mode and starts the blink at the end of the text after 300 ms;
     * false stops the blink and hides the cursor.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        System.out.println("yecj--------setFocusable-----id=" + this.getId());
        if (focusable) {
            setFocusableInTouchMode(true);
            this.requestFocus();

            // Pending messages are cleared first so that only one blink chain runs; two chains
            // would each flip isReadPaint and break the on/off rhythm.
            curHandle.removeCallbacksAndMessages(null);
            Message message = new Message();
            mCurIndex = mFontList.size() - 1;
            message.obj = mCurIndex < 0 ? null : mFontList.get(mCurIndex);
            curHandle.sendMessageDelayed(message, 300);

        } else {
            setFocusableInTouchMode(false);
            curHandle.removeCallbacksAndMessages(null);
            mCurIndex = -2;
        }
    }    //获取焦点方法

    /**
     * Only losing focus is handled; gaining focus in other ways does not start a blink.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            //取消handle任务
            curHandle.removeCallbacksAndMessages(null);
            mCurIndex = -2;
        }
    }

    /**
     * A null argument is passed to the superclass but does not replace the listener already stored
     * for taps.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        if (l != null) {
            mOnClickListener = l;
        }
    }

    public float getmCharSpacingExtra() {
        return mCharSpacingExtra;
    }

    /**
     * 设置字间距
     *
     * @param mCharSpacingExtra
     */
    public void setmCharSpacingExtra(float mCharSpacingExtra) {
        this.mCharSpacingExtra = mCharSpacingExtra;
    }

    /**
     * 设置行间距
     *
     * @param mLineSpacingExtra
     */
    public void setmLineSpacingExtra(float mLineSpacingExtra) {
        this.mLineSpacingExtra = mLineSpacingExtra;
    }

    /**
     * Converts a multiplier into pixel spacing using the current text size, so set the text size
     * first. Example: size 40 and 1.5 gives a gap of 20 that is added; 0.8 gives 8 that is
     * subtracted. Exactly 1 leaves the gap unchanged.
     */
    public void setmLineHeight(float mLineHeight) {
        this.mLineHeight = mLineHeight;
        if (mLineHeight > 1) {
            this.mLineSpacingExtra = (mLineHeight - 1) * this.getTextSize();
        } else if (mLineHeight < 1) {
            this.mLineSpacingExtra = (1 - mLineHeight) * this.getTextSize();
        }
    }


    /**
     * 累计行高类型
     */
    public int getmAddHeightType() {
        return mAddHeightType;
    }

    /**
     * 累计行高类型
     */
    public void setmAddHeightType(int mAddHeightType) {
        // getCharHeight reads this value; type 4 enlarges the line height.
        this.mAddHeightType = mAddHeightType;
    }



    /**
     * 描边宽度
     *
     * @return
     */
    public float getmStrokeSize() {
        return mStrokeSize;
    }

    /**
     * 设置描边宽度
     *
     * @param mStrokeSize
     */
    public void setmStrokeSize(float mStrokeSize) {
        this.mStrokeSize = mStrokeSize;
    }

    // the layer's stroke size is a whole number of px
    public void setmStrokeSize(int mStrokeSize) {
        setmStrokeSize((float) mStrokeSize);
    }

    /**
     * 描边的颜色
     *
     * @return
     */
    public int getmStrokeColor() {
        return mStrokeColor;
    }

    /**
     * 描边的颜色
     *
     * @param mStrokeColor 描边颜色
     */
    public void setmStrokeColor(int mStrokeColor) {
        this.mStrokeColor = mStrokeColor;
    }

    /**
     * 设置描边加粗
     *
     * @param mStrokeIsFontBold 是否加粗
     */
    public void setStrokeIsFontBold(boolean mStrokeIsFontBold) {
        // Only true is applied; passing false leaves the stroke paint as it was. The italic and
        // underline setters below follow the same rule.
        if (mStrokeIsFontBold)
            this.mStrokePaint.setFakeBoldText(mStrokeIsFontBold);
    }

    /**
     * 描边倾斜
     *
     * @param mStrokeIsFontItalic 是否倾斜
     */
    public void setStrokeIsFontItalic(boolean mStrokeIsFontItalic) {
        if (mStrokeIsFontItalic)
            this.mStrokePaint.setTextSkewX(-0.5f);
    }

    /**
     * 描边添加下划线
     *
     * @param mStrikeIsFontUnderline
     */
    public void setStrikeIsFontUnderline(boolean mStrikeIsFontUnderline) {
        if (mStrikeIsFontUnderline)
            this.mStrokePaint.setUnderlineText(mStrikeIsFontUnderline);
    }

    /**
     * Clears queued blink messages so the handler stops invalidating a view that has left the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        curHandle.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


    /**
     * 获得一行的高度
     */
    private float getCharHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();//得到系统默认字体属性
        paint.getFontMetrics(fontMetrics);//赋值
        Rect rect = new Rect();
        paint.getTextBounds("温", 0, 1, rect);
        float t1 = fontMetrics.descent;
        float t2 = fontMetrics.leading;
        System.out.println("tx=" + getText() + "t1=" + t1 + ",t2=" + t2);
        if (this.getmAddHeightType() == 4) {
            return this.getTextSize() + Math.abs((fontMetrics.leading) * 1.8f);
        } else {
            return this.getTextSize();
        }
    }


    public void setNeedAddHeight(boolean needAddHeight) {
        isNeedAddHeight = needAddHeight;
    }

    public boolean isNeedAddHeight() {
        return isNeedAddHeight;
    }

    /**
     * 计算指定字符的宽度
     */
    private float getCharWidth(Paint paint, String str) {//字符宽度
        float y = 0f;
        Rect rect = new Rect();
        if (str.length() > 1) {
            for (int i = 0; i < str.length(); i++) {
                y = y + getCharWidth(cmPaint, String.valueOf(str.charAt(i)));
            }
            return y;
        }
        if (isChinese(str)) {
            return paint.measureText(str);
        } else if (!str.equals("\n")) {
            if (str.equals("“") || str.equals("”") || str.equals("’") || str.equals("‘")) {
                paint.getTextBounds(str, 0, 1, rect);
                return rect.width();
            } else {
                return paint.measureText(str);
            }
        } else {
            return 0;
        }
    }

    /**
     * 只计算传入的单个文字的宽度
     */
    private float getSingleCharWidth(Paint paint, String str) {
        Rect rect = new Rect();
        if (isChinese(str)) {
            paint.getTextBounds(str, 0, 1, rect);
            return rect.width();
        } else if (!str.equals("\n")) {
            return paint.measureText(str);
        } else {
            return 0;
        }
    }

    /**
     * 校验传入的字符是不是中文字符
     */
    private boolean isChinese(String str) {
        boolean temp = false;
        if (str == null) {
            return temp;
        }
        if (isSymbolLable(str)) {
            return temp;
        }
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if ((c >= 0x4e00) && (c <= 0x29fa5)) {
                return true;
            }
        }
        return temp;
    }

    /**
     * The pattern is compiled on each call; it matches when the text ends with one of the listed
     * punctuation or symbol characters.
     */
    private boolean isSymbolLable(String text) {
        String str = ".*[_!@#$%&()|{}:;,\\[\\].<>/?！￥…（）【】；：。，、？︵ ︷︿︹︽﹁﹃︻—=+~·]$+.*";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(text);
        return m.matches();
    }

    /**
     * The method about the touch event
     *
     * @param mFontList 文字集合
     * @param x         触摸x坐标
     * @param y         触摸y坐标
     * @return 游标光标位置
     */
    private int getCurPos(List<FontData> mFontList, float x, float y) {
        int selectIndex = -1;
        for (int i = 0; i < mFontList.size(); i++) {
            float tx = mFontList.get(i).x, ty = mFontList.get(i).y;
            // Hit box per glyph: from its x to x plus text size plus char spacing, and from one
            // char height above its baseline to the spacing below. The first match wins, but a
            // narrow glyph's box ends where the next glyph of its line begins.
            if (x >= tx && x <= tx + getTextSize() + mCharSpacingExtra &&
                    y >= ty - getCharHeight(cmPaint) && y <= ty + mLineSpacingExtra &&
                    !(i + 1 < mFontList.size() && mFontList.get(i + 1).y == ty && x >= mFontList.get(i + 1).x)
            ) {
                selectIndex = i;
                break;
            }
        }
        if (selectIndex != -1) {
            // A tap within half a text size of the left edge puts the cursor before the hit glyph,
            // using a space placeholder at that glyph's position, and returns the hit glyph.
            if (x >= 0 && x <= getTextSize() / 2) {
                if (
                        y >= mFontList.get(selectIndex).y - getCharHeight(cmPaint) &&
                                y <= mFontList.get(selectIndex).y + mLineSpacingExtra
                ) {
                    mCurIndex = selectIndex - 1;
                    //删除游标任务
                    curHandle.removeCallbacksAndMessages(null);
                    final Message message = new Message();
                    FontData fontpos = new FontData();
                    fontpos.setIndex(mCurIndex);
                    fontpos.setText(" ");
                    fontpos.x = mFontList.get(selectIndex).x;
                    fontpos.y = mFontList.get(selectIndex).y;
                    message.obj = fontpos;
                    //设置光标
                    curHandle.sendMessage(message);

                    return selectIndex;
                }
            }

            // A "\n" entry heads its line, so tapping it moves the cursor after the following
            // character unless that one is also a newline.
            if (mFontList.get(selectIndex).text.equals("\n")) {
                if (selectIndex + 1 < mFontList.size()) {
                    if (!mFontList.get(selectIndex + 1).text.equals("\n")) {
                        selectIndex += 1;
                    }
                }
            }
            mCurIndex = selectIndex;
            //删除游标任务
            curHandle.removeCallbacksAndMessages(null);
            final Message message = new Message();
            message.obj = mFontList.get(mCurIndex);
            //设置光标
            curHandle.sendMessage(message);
        }
        if (selectIndex != -1)
            System.out.println("yecj" + "---pos=" + selectIndex + ";char=" + mFontList.get(selectIndex).text +
                    ";x=" + mFontList.get(selectIndex).x + ";y=" + mFontList.get(selectIndex).y +
                    ";touch_x=" + x + ";touch_y=" + y);
        return selectIndex;
    }

    //获取水平居中的方程
    public static float getBaseline(Paint p) {
        //        FontMetrics 对象用法解析
        //        ascent：每行文字基线以上的留白区域
        //        descent：每行文字基线以下的留白区域
        //        top
        //        bottom
        //        leading：行间距
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // 计算文字中心在中间
        float middleY = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        return middleY;
    }

    public int getmGravity() {
        return mGravity;
    }

    /**
     * 设置文字对齐方式
     */
    public void setmGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    /**
     * Rebuilds glyph positions after spacing or gravity changes; it requests a redraw but not a
     * new measure.
     */
    public void reLayoutText() {
        getTextLines(mFontList);
        invalidate();
    }

    /**
     * Clears and refills list and returns the number of lines; empty text gives 0 lines and an
     * empty list.
     */
    private int getTextLines(List<FontData> list) {

        list.clear();

        Paint.FontMetricsInt fm = cmPaint.getFontMetricsInt();

        // First baseline. Example: baseline offset 14, char height 40 gives 14 + 20 = 34. It is
        // pushed down if the descent exceeds 14, then moved by half the line gap: +10 for a gap of
        // 20 at multiplier 1.5.
        float locateY = getBaseline(cmPaint) + getCharHeight(cmPaint) / 2;

        if (fm.descent > getBaseline(cmPaint))
            locateY = locateY + (fm.descent - getBaseline(cmPaint));
        //设置顶边距
        if (mLineHeight >= 1)
            locateY = locateY + (mLineSpacingExtra * 1 / 2);
        else
            locateY = locateY - (mLineSpacingExtra * 1 / 2);
        //分割文字
        SpliteStrings(mLinesList);

        // Only LEFT and RIGHT are matched; every other value, including the default 0, centres
        // each line.
        if (getmGravity() == Gravity.LEFT) {
            float tx = 0f, ty = locateY;
            for (int i = 0; i < mLinesList.size(); i++) {
                tx = 0f;
                for (int j = 0; j < mLinesList.get(i).length(); j++) {
                    String character = String.valueOf(mLinesList.get(i).charAt(j));
                    FontData font = new FontData();
                    font.setIndex(i);
                    font.setText(character);
                    font.x = tx;
                    font.y = ty;
                    list.add(font);
                    //不是换行的字符
                    if (!character.equals("\n")) {
                        tx = tx + getCharWidth(cmPaint, character) + mCharSpacingExtra;
                    }
                }
                // Example: char height 40 and gap 20 at multiplier 1.5 puts baselines 60 apart; at
                // multiplier 0.8 with a gap of 8 they are 32 apart.
                ty = ty + ((mLineHeight >= 1) ? (getCharHeight(cmPaint) + mLineSpacingExtra) : (getCharHeight(cmPaint) - mLineSpacingExtra));
                if (this.getPaint().isUnderlineText() && !isNeedAddHeight) {
                    ty = ty + underline_add;
                }
            }
        } else if (getmGravity() == Gravity.RIGHT) {
            float tx = 0f, ty = locateY;
            for (int i = 0; i < mLinesList.size(); i++) {
                // Line width is the glyph widths plus one spacing per char plus room for the
                // cursor. A line that holds "\n" counts a char that takes no advance, so its width
                // drops by the size of the spacing.
                float x_ = getCharWidth(cmPaint, mLinesList.get(i))+mLinesList.get(i).length() * mCharSpacingExtra + cur_judge + cur_width;
                if (mLinesList.get(i).contains("\n")) {
                    if (mCharSpacingExtra > 0) {
                        x_ -= mCharSpacingExtra;
                    } else {
                        x_ += mCharSpacingExtra;
                    }
                }
                tx = mViewWidth - x_;
                for (int j = 0; j < mLinesList.get(i).length(); j++) {
                    String character = String.valueOf(mLinesList.get(i).charAt(j));
                    FontData font = new FontData();
                    font.setIndex(i);
                    font.setText(character);
                    font.x = tx;
                    font.y = ty;
                    list.add(font);
                    //不是换行的字符
                    if (!character.equals("\n")) {
                        tx = tx + getCharWidth(cmPaint, character) + mCharSpacingExtra;
                    }
                }
                ty = ty + ((mLineHeight >= 1) ? (getCharHeight(cmPaint) + mLineSpacingExtra) : (getCharHeight(cmPaint) - mLineSpacingExtra));
                if (this.getPaint().isUnderlineText() && !isNeedAddHeight) {
                    ty = ty + underline_add;
                }
            }
        } else {
            float tx = 0f, ty = locateY;
            for (int i = 0; i < mLinesList.size(); i++) {
                float x_ = getCharWidth(cmPaint, mLinesList.get(i))+mLinesList.get(i).length() * mCharSpacingExtra + cur_judge + cur_width;
                if (mLinesList.get(i).contains("\n")) {
                    if (mCharSpacingExtra > 0) {
                        x_ -= mCharSpacingExtra;
                    } else {
                        x_ += mCharSpacingExtra;
                    }
                }
                // Centred: example width 300 and line width 200 starts the line at x 50; RIGHT
                // above would start it at 100.
                tx = (mViewWidth - x_) / 2;
                for (int j = 0; j < mLinesList.get(i).length(); j++) {
                    String character = String.valueOf(mLinesList.get(i).charAt(j));
                    FontData font = new FontData();
                    font.setIndex(i);
                    font.setText(character);
                    font.x = tx;
                    font.y = ty;
                    list.add(font);
                    //不是换行的字符
                    if (!character.equals("\n")) {
                        tx = tx + getCharWidth(cmPaint, character) + mCharSpacingExtra;
                    }
                }
                ty = ty + ((mLineHeight >= 1) ? (getCharHeight(cmPaint) + mLineSpacingExtra) : (getCharHeight(cmPaint) - mLineSpacingExtra));
                if (this.getPaint().isUnderlineText() && !isNeedAddHeight) {
                    ty = ty + underline_add;
                }
            }
        }

        return mLinesList.size();
    }

    /**
     * A newline closes the current line and starts the next one with the "\n" itself, so every
     * character lands in exactly one line. The lineHeight and lineTop values are computed but do
     * not shape the result.
     */
    private void SpliteStrings(List<String> list) {
        list.clear();

        float mSpaceCurWidth = 0;//记录上个换行后当前宽度
        float baseline = getBaseline(cmPaint);
        float lineHeight = getCharHeight(cmPaint);

        float lineTop = mLineSpacingExtra;
        StringBuffer buffer = new StringBuffer();

        for (int j = 0; j < getText().length(); j++) {
            String character = String.valueOf(getText().charAt(j));
            if (character.equals("\n")) {
                //换行
                list.add(buffer.toString());
                buffer = new StringBuffer();
                buffer.append(character);
                lineHeight = getCharHeight(cmPaint);
                lineTop += mLineSpacingExtra;
                mSpaceCurWidth = 0;
                continue;
            }
            // Text of one character is never wrapped.
            if (getText().length() == 1) {
                buffer.append(character);
                mSpaceCurWidth += getCharWidth(cmPaint, character) + mCharSpacingExtra + 0;
            } else {
                // Wraps once the next char would overrun the width by 0.65 of a fixed sample
                // glyph. Example: view 300, sample 40 gives a limit of 326; current 290 plus char
                // 30 plus cursor room 1 is 321, which stays on the line.
                if (mSpaceCurWidth + getCharWidth(cmPaint, character) + mCharSpacingExtra + cur_judge + cur_width >= mViewWidth + 0.65 * getCharWidth(cmPaint, "温")) {
                    //复原行信息
                    list.add(buffer.toString());
                    buffer = new StringBuffer();
                    buffer.append(character);
                    lineHeight = getCharHeight(cmPaint);
                    lineTop += mLineSpacingExtra;
                    mSpaceCurWidth = getCharWidth(cmPaint, character) + mCharSpacingExtra + 0;
                    continue;
                } else {
                    buffer.append(character);
                    mSpaceCurWidth = mSpaceCurWidth + getCharWidth(cmPaint, character) + mCharSpacingExtra + 0;
                }
            }
        }
        // The trailing buffer is added only when non-empty, so text with no characters yields no
        // lines.
        if (!buffer.toString().isEmpty()) {
            list.add(buffer.toString());
        }
    }

    /**
     * Groups runs of ASCII letters; any other char starts a new entry that also takes the letters
     * after it. Example: "ab,c" gives ["ab", ",c"], and a leading non-letter gives an empty first
     * entry.
     */
    private List<String> getChartList() {
        List<String> list = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        String text = getText().toString();
        for (int i = 0; i < text.length(); i++) {
            String character = String.valueOf(text.charAt(i));
            if (isSingleEnglishChar(character)) {
                buffer.append(character);
            } else {
                list.add(buffer.toString());
                buffer = new StringBuffer();
                buffer.append(character);
            }
        }
        list.add(buffer.toString());
        return list;
    }

    /**
     * Checks only the first char; an empty string throws StringIndexOutOfBoundsException.
     */
    public boolean isSingleEnglishChar(String str) {
        char c = str.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * 打开输入键盘
     */
    public void openKeybord(TextView mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The connection is built once and reused for the view's lifetime; its listener reads and
     * writes this view's fields.
     */
    private InputConnection getInputConnection(EditorInfo editorInfo) {
        if (inputConnection != null) {
            return inputConnection;
        }

        inputConnection = new KInputConnection(this, false);
        inputConnection.setOnCommitTextListener(new KInputConnection.OnCommitTextListener() {

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Inserts after the cursor (at the end when the view has none) and advances it by
                // the inserted length. Layout is rebuilt at once so mFontList.get(mCurIndex)
                // matches the new text.
                if (mCurIndex == -2) mCurIndex = content.length() - 1;
                // Example: content "abc" with cursor 0 (after 'a') and commit "xy" gives "axybc"
                // with cursor 2, the 'y'.
                content.insert(mCurIndex + 1, text);
                setText(content.toString());
                mCurIndex = mCurIndex + text.length();
                getTextLines(mFontList);
                invalidate();
                //删除游标任务
                curHandle.removeCallbacksAndMessages(null);
                final Message message = new Message();
                message.obj = mFontList.get(mCurIndex);
                //设置光标
                curHandle.sendMessage(message);
                return false;
            }

            // Removes the character the cursor follows and steps the cursor back. Example: "abc"
            // with cursor 2 gives "ab" with cursor 1. With nothing before the cursor it returns at
            // once.
            @Override
            public void onDeleteText() {
                if (mCurIndex < 0)
                    return;
                content.deleteCharAt(mCurIndex);
                setText(content.toString());
                mCurIndex--;
                // An emptied text is shown as a single space so that layout still has a glyph to
                // anchor the cursor; content itself stays empty.
                if (content.length() == 0) {
                    setText(" ");
                }
                invalidate();
                if (mCurIndex != -1) {
                    getTextLines(mFontList);
                    //删除游标任务
                    curHandle.removeCallbacksAndMessages(null);
                    final Message message = new Message();
                    message.obj = mFontList.get(mCurIndex);
                    //设置光标
                    curHandle.sendMessage(message);
                } else if (mCurIndex == -1) {
                    getTextLines(mFontList);
                    //删除游标任务
                    curHandle.removeCallbacksAndMessages(null);
                    final Message message = new Message();
                    message.obj = mFontList.get(0);
                    //设置光标
                    curHandle.sendMessage(message);
                }
            }

        });

        return inputConnection;
    }

    /**
     * One placed character: text holds a single char, x is its left edge and y its baseline. index
     * is the line number from getTextLines, except for the space placeholder, where it holds the
     * cursor index.
     */
    private class FontData {
        private int index;
        private String text;
        private float x, y;//坐标

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * 游标闪烁Handle
     */
    private class CurHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            FontData fontpos = (FontData) msg.obj;
            fontPos_cur = fontpos;
            if (isReadPaint) {
                isReadPaint = false;
            } else {
                isReadPaint = true;
            }
            invalidate();
            Message message = new Message();
            message.obj = fontpos;
            curHandle.sendMessageDelayed(message, 500);
        }
    }
}
