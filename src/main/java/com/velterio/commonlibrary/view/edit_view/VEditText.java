/*
 * Shows editable text in vertical columns that run from right to left, with a blinking red
 * underline as the caret, and takes typed text through a KInputConnection. SpliteStrings breaks
 * the text into columns by the view height, getTextLines turns the columns into one positioned
 * FontData per character, and onDraw paints that list. A tap, a focus change or an edit sets
 * mCurIndex and posts a message to CurHandle, which flips the caret's visibility every 500 ms
 * until its messages are removed. The content buffer mirrors the shown text, and edits are applied
 * to it and then pushed back with setText before relayout.
 */
package com.velterio.commonlibrary.view.edit_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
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
 * Keeps its own listener for focus changes, so losing focus stops the caret blink without any
 * outside wiring.
 */
public class VEditText extends AppCompatTextView implements View.OnFocusChangeListener {

    /**
     * One entry per character of the text, newlines included, in text order; rebuilt in full by
     * getTextLines.
     */
    private List<FontData> mFontList = new ArrayList<FontData>();
    /**
     * Text of each column, leftmost entry being the rightmost column; a column after a newline
     * starts with that "\n".
     */
    private List<String> mLinesList = new ArrayList<String>();

    /**
     * Made once on the first onCreateInputConnection call and handed back on every later call.
     */
    private KInputConnection inputConnection;

    private Paint cmPaint;
    /**
     * Red line used for the caret underline, its width taken from cur_width.
     */
    private Paint mReadPaint = new Paint();
    private Paint mStrokePaint;

    /**
     * Character the caret is drawn at; set by CurHandle from each message, and null when the text
     * has no character.
     */
    private FontData fontPos_cur = null;
    /**
     * Flipped by every blink tick; the caret is drawn only while it is false, so it shows on every
     * other tick.
     */
    private boolean isReadPaint;

    private float mTouchDownX;
    private float mTouchDownY;
    private float mTouchDownRawY;

    /**
     * Mirror of the shown text that edits are applied to; refilled from getText on each layout.
     */
    private StringBuilder content = new StringBuilder();
    private boolean isTextChange = false;
    /**
     * Column height used for line breaking and vertical placement; set in onMeasure, so it is 0
     * until the first measure.
     */
    private int mViewHeight;
    private int mViewWidth;
    private boolean isNeedAddHeight = false;
    /**
     * Caret index into mFontList: -2 means no caret, -1 means before the first character,
     * otherwise the caret sits after that character.
     */
    private int mCurIndex = -2;
    private int cur_judge = 20;
    /**
     * Stroke width in pixels of the caret line.
     */
    private int cur_width = 1;
    private int underline_add = 0;
    private float mCharSpacingExtra = 0.0f;
    private float mLineSpacingExtra = 0.0f;
    /**
     * Column spacing multiplier; 1.0 or more spreads columns apart, below 1.0 pulls them together
     * (see setmLineHeight).
     */
    private float mLineHeight = 1.0f;
    private View.OnClickListener mOnClickListener;
    /**
     * -1 marks the descent as not yet read from the paint.
     */
    private float mDescent = -1;
    private float mFontSize;
    private int mCurrentLine;
    private int mStartLine;
    private float mStartTextOffset;
    private float mCurrentTextOffset;
    /**
     * Height of the tallest column seen so far; getTextLines only ever raises it.
     */
    private float mRealTextHeight = 0;
    /**
     * Selects the height fraction used for spaces and full-width comma and period in
     * getCharHeight: 1 gives 0.7, 2 gives 0.5, any other value 0.3.
     */
    private int mAddHeightType = 0;

    // 长按的时间阈值（毫秒）
    private final int TRIGGER_LONGPRESS_TIME_THRESHOLD = 300;
    // 判定为重新触发长按的距离阈值（像素）
    private final int TRIGGER_LONGPRESS_DISTANCE_THRESHOLD = 10;
    // 控件是否是长按状态
    private boolean isLongPress = false;
    // 认定为长按,接着长按后,手指离开屏幕后的事件
    private boolean isLongPressTouchActionUp = false;
    // 是否已震动过（认定长按后输入区域只震动一次）
    private boolean isVibrator = false;
    // 是否是action_select_all操作
    private boolean isActionSelectAll = false;

    private Context mContext;


    public VEditText(Context context) {
        this(context, null);

    }

    public VEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructors chain to this one; cmPaint is the view's own text paint, so text size,
     * typeface and color set on the view apply to the drawn characters.
     */
    public VEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        cmPaint = this.getPaint();
        mStrokePaint = new Paint();
        mReadPaint.setColor(Color.RED);
        mReadPaint.setStrokeWidth(cur_width);
        setOnFocusChangeListener(this);
    }

    /**
     * Converts sp to pixels with the display metrics, dropping the fraction.
     */
    private int spToPx(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());
    }

    /**
     * onDraw draws with the paint directly rather than through TextView, so the color has to be
     * put on the paint as well.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        this.getPaint().setColor(color);
    }

    public void setmFontSize(float mFontSize) {
        this.mFontSize = mFontSize;
    }

    /**
     * Width is rebuilt from the column count only when the parent gives an AT_MOST width; an exact
     * width is kept as given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // A fixed height comes from the layout params, not the measure spec; a WRAP_CONTENT or
        // MATCH_PARENT height takes the spec size.
        mViewHeight = getLayoutParams().height >= 0 ? getLayoutParams().height : heightSpecSize;
        // mViewHeight is set just above because SpliteStrings breaks columns against it.
        if (MeasureSpec.AT_MOST == widthSpecMode) {
            SpliteStrings(mLinesList);
            // Same formula as in getTextLines: with 3 columns, a 40 px glyph and 10 px spacing, a
            // multiplier of at least 1.0 gives 3 × 50 = 150, and a smaller one gives 2 × (40 − 10)
            // + 40 = 100 as columns overlap.
            widthSpecSize = (int) (mLineHeight >= 1.0f ? mLinesList.size() * (getCharWidth(cmPaint, "测") + mLineSpacingExtra) : (mLinesList.size() - 1) * (getCharWidth(cmPaint, "测") - mLineSpacingExtra) + getCharWidth(cmPaint, "测"));
        }
        mViewWidth = widthSpecSize;
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    /**
     * Every layout pass re-syncs content from the shown text and recomputes all character
     * positions.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cleared before appending so content holds exactly the current text, not earlier text
        // followed by it.
        content.delete(0, content.length());
        content.append(getText());
        getTextLines(mFontList);
    }


    /**
     * Characters are drawn at the FontData positions from the last getTextLines run, then the
     * caret line goes on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        canvas.save();
        System.out.println("yecj----onDraw");
        //描边
        if (getmStrokeSize() > 0f) {
            // The stroke paint copies size and typeface from the fill paint on every draw so the
            // outline matches the glyphs.
            mStrokePaint.setTextSize(cmPaint.getTextSize());
            mStrokePaint.setTypeface(cmPaint.getTypeface());
            mStrokePaint.setStrokeWidth(getmStrokeSize());
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setColor(getmStrokeColor());


            //先描边
            for (FontData fontPos : mFontList) {
                if (!fontPos.text.equals("\n")) {
                    if (isSingleEnglishChar(fontPos.text) || fontPos.text.equals("/")) {
                        // Latin letters and "/" are drawn along a downward vertical line starting
                        // one glyph width above the stored y, which turns them a quarter turn
                        // clockwise so they read top to bottom inside the column.
                        Path path = new Path();
                        path.moveTo(fontPos.x, fontPos.y - getCharWidth(cmPaint, fontPos.text));//此点为多边形的起点
                        path.lineTo(fontPos.x, fontPos.y + getCharWidth(cmPaint, fontPos.text));
                        canvas.drawTextOnPath(fontPos.text, path, 0, 0, mStrokePaint);
                    } else {
                        canvas.drawText(fontPos.text, fontPos.x, fontPos.y, mStrokePaint);
                    }
                }
            }
            //再填充
            for (FontData fontPos : mFontList) {
                if (fontPos.text.equals("\n") && !fontPos.text.equals("/")) {
                    continue;
                }
                if (isSingleEnglishChar(fontPos.text)) {
                    Path path = new Path();
                    path.moveTo(fontPos.x, fontPos.y - getCharWidth(cmPaint, fontPos.text));//此点为多边形的起点
                    path.lineTo(fontPos.x, fontPos.y + getCharWidth(cmPaint, fontPos.text));
                    canvas.drawTextOnPath(fontPos.text, path, 0, 0, cmPaint);
                } else {
                    canvas.drawText(fontPos.text, fontPos.x, fontPos.y, cmPaint);
                }
            }
        } else {
            for (FontData fontPos : mFontList) {
                if (fontPos.text.equals("\n")) {
                    continue;
                }

                //英文竖版
                if (isSingleEnglishChar(fontPos.text) || fontPos.text.equals("/")) {
                    Path path = new Path();
                    path.moveTo(fontPos.x, fontPos.y - getCharWidth(cmPaint, fontPos.text));//此点为多边形的起点
                    path.lineTo(fontPos.x, fontPos.y + getCharWidth(cmPaint, fontPos.text));
                    canvas.drawTextOnPath(fontPos.text, path, 0, 0, cmPaint);
                } else {
                    canvas.drawText(fontPos.text, fontPos.x, fontPos.y, cmPaint);
                }
            }
        }

        // The caret needs a caret index, a target character and the blink in its off phase; a null
        // target happens only for empty text.
        if (isReadPaint == false && mCurIndex != -2 && fontPos_cur != null) {
            // Under a visible glyph the caret is a line one "测" width wide, a little below the
            // baseline (spacing plus half the descent).
            if (!fontPos_cur.text.equals("\n") && !fontPos_cur.text.equals(" ")) {
                canvas.drawLine(fontPos_cur.x, fontPos_cur.y + mCharSpacingExtra + getmDescent() / 2, fontPos_cur.x + getCharWidth(cmPaint, "测"), fontPos_cur.y + mCharSpacingExtra + getmDescent() / 2, mReadPaint);
            } else {
                // A newline or space has no glyph to underline, so the line is drawn across the
                // middle of a character cell instead.
                canvas.drawLine(fontPos_cur.x, fontPos_cur.y - getCharHeight(cmPaint, "测") / 2, fontPos_cur.x + getCharWidth(cmPaint, "测"), fontPos_cur.y - getCharHeight(cmPaint, "测") / 2, mReadPaint);
            }
        }
        canvas.restore();

    }

    /**
     * Returns true for every event, so this view takes the whole gesture and the parent gets its
     * interception back on lift.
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
            case MotionEvent.ACTION_UP:
                // A tap counts only when the finger was down less than
                // TRIGGER_LONGPRESS_TIME_THRESHOLD, 300 ms.
                if (isLongPress == false && (event.getEventTime() - event.getDownTime() < TRIGGER_LONGPRESS_TIME_THRESHOLD)) {
                    // getCurPos gives the hit character index, or -1 when the tap missed every
                    // character.
                    mCurIndex = getCurPos(mFontList, event.getX(), event.getY());
                    if (mCurIndex != -1) {
                        // Pending blink messages are dropped first so a single blink loop runs,
                        // now aimed at the tapped character.
                        curHandle.removeCallbacksAndMessages(null);
                        Message msg = new Message();
                        msg.obj = mFontList.get(mCurIndex);
                        curHandle.sendMessage(msg);

                    } else if (mCurIndex == -1) {
                        curHandle.removeCallbacksAndMessages(null);
                        // A tap that misses all characters puts the caret after the last one; with
                        // an empty list this becomes -1.
                        mCurIndex = mFontList.size() - 1;
                        Message msg = new Message();
                        // An empty text has no glyph to blink on; its caret (-1) still takes input.
                        msg.obj = mCurIndex < 0 ? null : mFontList.get(mCurIndex);
                        curHandle.sendMessage(msg);
                    }
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(VEditText.this);
                    }
                }
                // Let the parent intercept touches again now that the gesture is over.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The soft keyboard connects through here; onCheckIsTextEditor returning true is what lets it
     * treat this view as an editor.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return getInputConnection(outAttrs);
    }

    /**
     * Making the view focusable also takes focus and places the caret at the end; making it
     * unfocusable clears the caret and stops the blink.
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (focusable) {
            setFocusableInTouchMode(true);
            requestFocus();


            // Becoming focusable starts the blink on the last character after 300 ms; an empty
            // text has no character to blink on.
            curHandle.removeCallbacksAndMessages(null);
            Message msg = new Message();
            mCurIndex = mFontList.size() - 1;
            msg.obj = mCurIndex < 0 ? null : mFontList.get(mCurIndex);
            curHandle.sendMessageDelayed(msg, 300);
        } else {
            setFocusableInTouchMode(false);
            curHandle.removeCallbacksAndMessages(null);
            mCurIndex = -2;
        }

    }

    /**
     * A null listener still goes to the superclass but does not replace the stored one, so earlier
     * taps keep calling the old listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        if (l != null) {
            this.mOnClickListener = l;
        }
    }

    /**
     * Vertical gap added after each character within a column; it is read when positions are
     * computed, so it shows after the next relayout.
     */
    public void setmCharSpacingExtra(float mCharSpacingExtra) {
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        cmPaint.getFontMetrics(fontMetrics);
        this.mCharSpacingExtra = mCharSpacingExtra;
    }

    public void setmLineSpacingExtra(float mLineSpacingExtra) {
        this.mLineSpacingExtra = mLineSpacingExtra;
    }

    /**
     * Converts the multiplier into a pixel gap between columns; at exactly 1.0 the earlier
     * mLineSpacingExtra is kept.
     */
    public void setmLineHeight(float mLineHeight) {
        this.mLineHeight = mLineHeight;
        // With a text size of 40 px, 1.5 gives a 20 px gap that is added between columns.
        if (mLineHeight > 1.0f) {
            mLineSpacingExtra = (mLineHeight - 1f) * getTextSize();
        } else if (mLineHeight < 1.0f) {
            mLineSpacingExtra = (1f - mLineHeight) * getTextSize();
        }
    }


    /**
     * Blink loop: each message re-posts itself after 500 ms with the same character, so it runs
     * until removeCallbacksAndMessages is called.
     */
    private class CurHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            FontData realData = (FontData) msg.obj;
            // Each tick re-reads its target from the message, so a newly sent message moves the
            // caret straight away.
            fontPos_cur = realData;
            if (isReadPaint) {
                isReadPaint = false;
            } else {
                isReadPaint = true;
            }
            invalidate();
            Message tmpMsg = new Message();
            tmpMsg.obj = realData;
            // A fresh Message is needed because the one being handled is recycled after
            // handleMessage returns.
            sendMessageDelayed(tmpMsg, 500);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the view.
     */
    private CurHandle curHandle = new CurHandle();

    /**
     * One positioned character: x is the left edge of its column and y its baseline.
     */
    private class FontData {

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

        /**
         * Drawing and hit testing read these fields directly, not through the getters.
         */
        private float x;
        private float y;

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

        /**
         * Number of the column the character sits in, counted from the right.
         */
        private int index;
        private String text;
    }

    /**
     * Stops the blink loop so it no longer re-posts and invalidates a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        curHandle.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * A space counts as 36% of the bounds height of "温", a newline as zero, anything else as the
     * full bounds height.
     */
    private float getCharBoundsHeight(Paint paint, String c) {
        float size = 0f;
        Rect bounds = new Rect();
        if (c.equals(" ")) {
            paint.getTextBounds("温", 0, 1, bounds);
            size = bounds.height() * 0.36f;
        } else if (c.equals("\n")) {
            size = 0;
        } else {
            paint.getTextBounds("温", 0, 1, bounds);
            size = bounds.height();
        }
        return size;
    }

    /**
     * Height a character takes in a column; a string of several characters is the sum of its
     * characters' heights.
     */
    private float getCharHeight(Paint paint, String str) {
        float size = 0f;
        // Multi-character strings recurse per character with cmPaint, whatever paint was passed
        // in.
        if (str.length() > 1) {
            for (int i = 0; i < str.length(); i++) {
                size += getCharHeight(cmPaint, String.valueOf(str.charAt(i)));
            }
            return size;
        }
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        paint.getFontMetrics(fontMetrics);
        Rect bounds = new Rect();
        // With extra height on, normal characters take the full ascent-plus-descent height, while
        // a space stays at 36% of "温".
        if (isNeedAddHeight) {
            if (str.equals(" ")) {
                paint.getTextBounds("温", 0, 1, bounds);
                size = bounds.height() * 0.36f;
            } else if (str.equals("\n")) {
                size = 0;
            } else {
                // Ascent is negative in FontMetrics, hence the abs: ascent −30 and descent 10 give
                // 40.
                size = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
            }
            return size;
        } else {
            // Without extra height, space and full-width comma and period take a fraction of "温"'s
            // height: for a 30 px bounds height and type 2 that is 15 px.
            if (str.equals(" ") || str.equals("，") || str.equals("。")) {
                paint.getTextBounds("温", 0, 1, bounds);
                float textAddHeight = 0.3f;
                if (getmAddHeightType() == 1) {
                    textAddHeight = 0.7f;
                } else if (getmAddHeightType() == 2) {
                    textAddHeight = 0.5f;
                }
                size = bounds.height() * textAddHeight;
            } else if (str.equals("\n")) {
                size = 0;
            } else {
                paint.getTextBounds("温", 0, 1, bounds);
                // Any other character takes exactly the text size, so in this mode every glyph
                // cell is square.
                size = getTextSize();
            }

            return size;
        }
    }

    /**
     * Read from the paint on first use and cached after that.
     */
    public float getmDescent() {
        if (mDescent == -1) {
            Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
            cmPaint.getFontMetrics(fontMetrics);
            this.mDescent = fontMetrics.descent;
        }
        return mDescent;
    }

    public int getmAddHeightType() {
        return mAddHeightType;
    }

    public void setmAddHeightType(int mAddHeightType) {
        this.mAddHeightType = mAddHeightType;
    }

    /**
     * Tallest column height from the last layouts, for callers that size around the text.
     */
    public float getmRealTextHeight() {
        return mRealTextHeight;
    }

    public void setmRealTextHeight(float mRealTextHeight) {
        this.mRealTextHeight = mRealTextHeight;
    }

    private float mStrokeSize;
    private int mStrokeColor;

    public float getmStrokeSize() {
        return mStrokeSize;
    }

    public void setmStrokeSize(float mStrokeSize) {
        this.mStrokeSize = mStrokeSize;
    }

    // the layer's stroke size is a whole number of px
    public void setmStrokeSize(int mStrokeSize) {
        setmStrokeSize((float) mStrokeSize);
    }

    public int getmStrokeColor() {
        return mStrokeColor;
    }

    public void setmStrokeColor(int mStrokeColor) {
        this.mStrokeColor = mStrokeColor;
    }

    /**
     * 是否需要增加行高
     */
    public void setNeedAddHeight(boolean isNeedAddHeight) {
        this.isNeedAddHeight = isNeedAddHeight;
    }

    public boolean isNeedAddHeight() {
        return isNeedAddHeight;
    }


    /**
     * Only true changes the stroke paint; false leaves any earlier setting in place. The same
     * holds for italic and underline below.
     */
    public void setStrokeIsFontBold(boolean bold) {
        if (bold) {
            mStrokePaint.setFakeBoldText(bold);
        }
    }

    public void setStrokeIsFontItalic(boolean italic) {
        if (italic) {
            //字体倾斜,第一个参数为负数，字体向右倾斜，为正数向左倾斜
            mStrokePaint.setTextSkewX(-0.5f);
        }
    }

    public void setStrikeIsFontUnderline(boolean underline) {
        if (underline) {
            mStrokePaint.setUnderlineText(underline);
        }
    }

    public int getmViewWidth() {
        return mViewWidth;
    }

    public int getmViewHeight() {
        return mViewHeight;
    }

    /**
     * Advance width of the string on the given paint, used both as the column width and in the
     * caret length.
     */
    private float getCharWidth(Paint paint, String c) {
        return paint.measureText(c);
    }


    private boolean isSymbolNeedOffset(String str) {
        String regExp = ".*[_!@#$%&()|{}:;,\\[\\].<>/?！￥…（）【】；：。，、？︵ ︷︿︹︽﹁﹃︻·]$+.*";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }


    /**
     * Each character's hit box runs from x to x plus the text size, and from one "测" height above
     * its baseline to the char spacing below it; the first box hit wins.
     */
    private int getCurPos(List<FontData> fontData, float touchX, float touchY) {
        int pos = -1;
        float baseline = getBaseline(cmPaint) + getCharHeight(cmPaint, "测") / 2;
        System.out.println("yecj----tx=" + touchX + ";ty=" + touchY + ";base=" + baseline);
        for (int i = 0; i < fontData.size(); i++) {
            if (touchX >= fontData.get(i).x && touchX <= fontData.get(i).x + getTextSize()
                    && touchY >= fontData.get(i).y - getCharHeight(cmPaint, "测") && touchY <= fontData.get(i).y + mCharSpacingExtra) {
                pos = i;

                // A hit on a newline moves to the character after it, unless that one is a newline
                // too or the newline is last.
                if (fontData.get(i).text.equals("\n")) {
                    if (i + 1 < fontData.size() && !fontData.get(i + 1).text.equals("\n")) {
                        pos = i + 1;
                    }
                }
                break;
            }
        }
        if (pos != -1) {
            System.out.println("yecj---pos=" + pos + ";char=" + fontData.get(pos).text + ";x=" + fontData.get(pos).x + ";y=" + fontData.get(pos).y + ";touch_x=" + touchX + ";touch_y=" + touchY);
        }
        return pos;
    }

    /**
     * Distance from the vertical middle of the font box to its baseline: ascent −30 and descent 10
     * give 40/2 − 10 = 10.
     */
    public float getBaseline(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    public int getmGravity() {
        return mGravity;
    }

    /**
     * Only exact Gravity.TOP or Gravity.BOTTOM match in getTextLines; any other value, combined
     * flags included, centers the columns vertically.
     */
    public void setmGravity(int mGravity) {
        this.mGravity = mGravity;
    }

    private int mGravity;

    /**
     * Recomputes positions and redraws without a measure pass, so the measured size keeps its old
     * value.
     */
    public void reLayoutText() {
        getTextLines(mFontList);
        invalidate();
    }

    /**
     * Returns the column count. The first baseline is the middle-to-baseline distance plus half a
     * cell: 10 + 40/2 = 30 for 40 px text.
     */
    private int getTextLines(List<FontData> fontData) {
        fontData.clear();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        float baseline = getBaseline(cmPaint) + getCharHeight(cmPaint, "测") / 2;
        SpliteStrings(mLinesList);
        // Width is recomputed from the fresh column count so the x positions below line up from
        // the right edge.
        mViewWidth = (int) (mLineHeight >= 1.0f ? mLinesList.size() * (getCharWidth(cmPaint, "测") + mLineSpacingExtra) : (mLinesList.size() - 1) * (getCharWidth(cmPaint, "测") - mLineSpacingExtra) + getCharWidth(cmPaint, "测"));
        System.out.println("yecj-----lines=" + mLinesList.size());
        if (getmGravity() == Gravity.TOP) {
            for (int i = 0; i < mLinesList.size(); i++) {
                System.out.println("yecj----" + mLinesList.get(i));
                // A column that begins with "\n" has one gap fewer, since the newline gets no
                // height or spacing.
                int maxCount = mLinesList.get(i).length();
                if (mLinesList.get(i).contains("\n")) {
                    maxCount--;
                }
                // Column height is the sum of its character heights plus one spacing per counted
                // character.
                float lineHeight = getCharHeight(cmPaint, mLinesList.get(i)) + maxCount * mCharSpacingExtra;
                if (getmRealTextHeight() < lineHeight) {
                    setmRealTextHeight(lineHeight);
                }

                // Columns go from the right edge leftward: width 150, a 40 px glyph and 10 px
                // spacing give x = 110, 60, 10 for columns 0 to 2.
                float offsetX = mLineHeight >= 1.0f ? mViewWidth - (i + 1) * getCharWidth(cmPaint, "测") - mLineSpacingExtra * i : mViewWidth - (i + 1) * getCharWidth(cmPaint, "测") + mLineSpacingExtra * i;
                // TOP alignment starts every column at the first baseline.
                float offsetY = baseline;
                for (int j = 0; j < mLinesList.get(i).length(); j++) {
                    String c = String.valueOf(mLinesList.get(i).charAt(j));
                    FontData data = new FontData();
                    data.setIndex(i);

                    data.setText(c);
                    data.setX(offsetX);
                    data.setY(offsetY);
                    fontData.add(data);
                    // A newline takes the y of the character after it, so it adds no height.
                    if (!c.equals("\n")) {
                        offsetY += getCharHeight(cmPaint, c) + mCharSpacingExtra;
                    }
                    System.out.println("yecj---char=" + c + "h=" + getCharHeight(cmPaint, c) + mCharSpacingExtra);
                }
            }
        } else if (getmGravity() == Gravity.BOTTOM) {
            for (int i = 0; i < mLinesList.size(); i++) {
                int maxCount = mLinesList.get(i).length();
                if (mLinesList.get(i).contains("\n")) {
                    maxCount--;
                }
                float lineHeight = getCharHeight(cmPaint, mLinesList.get(i)) + maxCount * mCharSpacingExtra;
                if (getmRealTextHeight() < lineHeight) {
                    setmRealTextHeight(lineHeight);
                }

                // BOTTOM alignment starts the column so that its last cell ends at the view's
                // height.
                float offsetY = mViewHeight - lineHeight + baseline;
                float offsetX = mLineHeight >= 1.0f ? mViewWidth - (i + 1) * getCharWidth(cmPaint, "测") - mLineSpacingExtra * i : mViewWidth - (i + 1) * getCharWidth(cmPaint, "测") + mLineSpacingExtra * i;
                for (int j = 0; j < mLinesList.get(i).length(); j++) {
                    String c = String.valueOf(mLinesList.get(i).charAt(j));
                    FontData data = new FontData();
                    data.setIndex(i);

                    data.setText(c);
                    data.setX(offsetX);
                    data.setY(offsetY);
                    fontData.add(data);
                    if (!c.equals("\n")) {
                        offsetY += getCharHeight(cmPaint, c) + mCharSpacingExtra;
                    }
                }
            }
        } else {
            for (int i = 0; i < mLinesList.size(); i++) {
                int maxCount = mLinesList.get(i).length();
                if (mLinesList.get(i).contains("\n")) {
                    maxCount--;
                }
                float lineHeight = getCharHeight(cmPaint, mLinesList.get(i)) + maxCount * mCharSpacingExtra;
                if (getmRealTextHeight() < lineHeight) {
                    setmRealTextHeight(lineHeight);
                }

                // The default case centers the column: the free space (mViewHeight − lineHeight)
                // is split evenly above and below.
                float offsetY = (mViewHeight - lineHeight) / 2 + baseline;
                float offsetX = mLineHeight >= 1.0f ? mViewWidth - (i + 1) * getCharWidth(cmPaint, "测") - mLineSpacingExtra * i : mViewWidth - (i + 1) * getCharWidth(cmPaint, "测") + mLineSpacingExtra * i;
                for (int j = 0; j < mLinesList.get(i).length(); j++) {
                    String c = String.valueOf(mLinesList.get(i).charAt(j));
                    FontData data = new FontData();
                    data.setIndex(i);

                    data.setText(c);
                    data.setX(offsetX);
                    data.setY(offsetY);
                    fontData.add(data);
                    if (!c.equals("\n")) {
                        offsetY += getCharHeight(cmPaint, c) + mCharSpacingExtra;
                    }
                }
            }
        }

        // The list was cleared at the start, so positions from an earlier layout never stay in it.
        return mLinesList.size();
    }

    /**
     * Walks the text, tracking the running baseline, and starts a new column at each newline or
     * when the next character would overrun the height.
     */
    private void SpliteStrings(List<String> lines) {
        lines.clear();
        StringBuffer line = new StringBuffer();
        int len = getText().length();
        float baseline = getBaseline(cmPaint) + getCharHeight(cmPaint, "测") / 2;
        float offsetY = baseline;
        for (int i = 0; i < len; i++) {
            String c = String.valueOf(getText().charAt(i));
            // A newline closes the current column and opens the next one with "\n", so a leading
            // newline gives an empty first column that still takes a column's width.
            if (c.equals("\n")) {
                lines.add(line.toString());
                line = new StringBuffer();
                line.append("\n");
                offsetY = baseline + mCharSpacingExtra;
            } else if (offsetY + getCharHeight(cmPaint, c) + mCharSpacingExtra >= mViewHeight + baseline + mCharSpacingExtra + getCharHeight(cmPaint, "温") * 0.5) {
                lines.add(line.toString());
                line = new StringBuffer();
                line.append(c);
                offsetY = baseline + getCharHeight(cmPaint, c) + mCharSpacingExtra;
            } else {
                line.append(c);
                offsetY += getCharHeight(cmPaint, c) + mCharSpacingExtra;
            }
        }
        // A final empty buffer (empty text) adds no column, so an empty text yields zero columns.
        if (line.toString().isEmpty()) {
            return;
        }
        lines.add(line.toString());
    }

    /**
     * Groups runs of Latin letters with the character before them: "ab中c" gives ["ab", "中c"], and
     * "中ab" gives an empty first entry then "中ab".
     */
    private List<String> getChartList() {
        List<String> chartList = new ArrayList<>();
        StringBuffer line = new StringBuffer();
        String full_text = getText().toString();
        int len = full_text.length();
        for (int i = 0; i < len; i++) {
            String c = String.valueOf(full_text.charAt(i));
            if (isSingleEnglishChar(c)) {
                line.append(c);
            } else {
                // The run so far is closed even if empty, which is where an empty first entry
                // comes from.
                chartList.add(line.toString());
                line = new StringBuffer();
                line.append(c);
            }
        }
        chartList.add(line.toString());
        return chartList;
    }

    /**
     * Expects a non-empty string and looks only at its first character.
     */
    public boolean isSingleEnglishChar(String str) {
        return str.charAt(0) >= 'a' && str.charAt(0) <= 'z' || str.charAt(0) >= 'A' && str.charAt(0) <= 'Z';
    }

    /**
     * Asks the InputMethodManager of the given context to show the soft keyboard for the given
     * view, then toggles it.
     */
    public void openKeybord(TextView mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * outAttrs is not filled in; the same connection and listener serve every later request.
     */
    private InputConnection getInputConnection(EditorInfo outAttrs) {
        if (inputConnection != null) {
            return inputConnection;
        }
        inputConnection = new KInputConnection(this, false);
        inputConnection.setOnCommitTextListener(new KInputConnection.OnCommitTextListener() {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {

                // Each character of the text, including every "\n", becomes exactly one FontData.
                // So an index into content is also an index into mFontList once getTextLines has
                // run. A view with no caret takes the text at its end.
                if (mCurIndex == -2) mCurIndex = content.length() - 1;
                content.insert(mCurIndex + 1, text);
                setText(content.toString());
                // Positions are rebuilt before the caret character is looked up, so mFontList
                // already holds the inserted text.
                mCurIndex = mCurIndex + text.length();
                getTextLines(mFontList);

                curHandle.removeCallbacksAndMessages(null);
                Message msg = new Message();
                // The blink restarts at once on the new caret character.
                msg.obj = mFontList.get(mCurIndex);
                curHandle.sendMessage(msg);
                return false;
            }

            @Override
            public void onDeleteText() {
                if (mCurIndex < 0) {
                    return;
                }
                content.deleteCharAt(mCurIndex);
                setText(content.toString());
                mCurIndex -= 1;
                // When the last character left is deleted, the caret falls to -1 and the text
                // becomes a single space. That way mFontList has an entry 0 for the caret to blink
                // on.
                if (content.length() == 0) {
                    setText(" ");
                }
                if (mCurIndex != -1) {
                    getTextLines(mFontList);
                    curHandle.removeCallbacksAndMessages(null);
                    Message msg = new Message();
                    msg.obj = mFontList.get(mCurIndex);
                    curHandle.sendMessage(msg);
                } else if (mCurIndex == -1) {
                    getTextLines(mFontList);
                    curHandle.removeCallbacksAndMessages(null);
                    Message msg = new Message();
                    msg.obj = mFontList.get(0);
                    curHandle.sendMessage(msg);
                }
            }
        });
        return inputConnection;
    }


    /**
     * Losing focus stops the blink and clears the caret; gaining focus starts nothing here, which
     * setFocusable and taps do.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            curHandle.removeCallbacksAndMessages(null);
            mCurIndex = -2;
        }
    }

    /**
     * Lets the input method treat this plain text view as an editor, so the keyboard can attach
     * and send text.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

}
