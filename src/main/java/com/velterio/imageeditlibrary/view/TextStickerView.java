/*
 * Draws one block of text, which may have several lines, centred on a point in the view, with a
 * dashed box around it, and lets one finger drag that point. The position, scale and angle are
 * public fields. drawText takes them as arguments, so the same drawing can be done on any canvas.
 * The view is centred once on its first size change. After that it keeps its position until
 * resetView is called.
 */
package com.velterio.imageeditlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A text over the image: drawn centred on (layout_x, layout_y), scaled by mScale and turned by
 * mRotateAngle; dragged with one finger. drawText draws it on another canvas (the applied image).
 */
public class TextStickerView extends View {
    public int layout_x;
    public int layout_y;
    /**
     * Uniform scale and angle in degrees, both applied about (layout_x, layout_y) by drawText and
     * onDraw.
     */
    public float mScale = 1f;
    public float mRotateAngle = 0f;

    private String mText = "";
    private EditText mEditText;
    /**
     * Set by the first size change, so later size changes keep the text where it was dragged.
     */
    private boolean mPlaced;
    private float mLastX, mLastY;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 24 scaled by the screen density, so the text is 24 dp tall whatever the screen.
        mTextPaint.setTextSize(24 * getResources().getDisplayMetrics().density);
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(2f);
        mBoxPaint.setPathEffect(new DashPathEffect(new float[]{8f, 6f}, 0f));
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    /** Empties the text and its input box. */
    public void clearTextContent() {
        mText = "";
        if (mEditText != null) {
            // The linked input box is emptied too, so it and the drawn text stay in step.
            mEditText.setText(null);
        }
        invalidate();
    }

    /** Back to the middle of the view, unscaled and unturned. */
    public void resetView() {
        layout_x = getWidth() / 2;
        layout_y = getHeight() / 2;
        mScale = 1f;
        mRotateAngle = 0f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view only knows its size from here on, so this is the first point at which the
        // middle can be worked out.
        if (!mPlaced) {
            mPlaced = true;
            resetView();
        }
    }

    /** Draws the text lines centred on (x, y), scaled and turned about that point. */
    public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {
        if (mText.isEmpty()) {
            return;
        }
        String[] lines = mText.split("\n");
        float lineHeight = mTextPaint.getFontSpacing();
        // The lines are stacked so the middle of the block sits on y. Example: y = 500, font
        // spacing 40, two lines give top 460 and baselines 500 and 540, each raised by the
        // descent.
        float top = y - lineHeight * lines.length / 2f;
        // save and restore keep the scale and rotation off the caller's canvas.
        canvas.save();
        canvas.scale(scale, scale, x, y);
        canvas.rotate(rotate, x, y);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + lineHeight * (i + 1) - mTextPaint.descent(), mTextPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
        if (!mText.isEmpty()) {
            RectF box = textBox();
            canvas.save();
            // The box is worked out already scaled, so only the rotation is applied here, about
            // the same point as the text.
            canvas.rotate(mRotateAngle, layout_x, layout_y);
            canvas.drawRect(box, mBoxPaint);
            canvas.restore();
        }
    }

    private RectF textBox() {
        float w = 0;
        String[] lines = mText.split("\n");
        for (String line : lines) {
            w = Math.max(w, mTextPaint.measureText(line));
        }
        float h = mTextPaint.getFontSpacing() * lines.length;
        // Unturned box around the widest line and all lines, scaled, with 8 px of padding on each
        // side.
        return new RectF(layout_x - w * mScale / 2 - 8, layout_y - h * mScale / 2 - 8,
                layout_x + w * mScale / 2 + 8, layout_y + h * mScale / 2 + 8);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // The gesture is taken only when there is text and the touch lands in the unturned
                // box. A false return keeps the later moves from reaching this view.
                return !mText.isEmpty() && textBox().contains(mLastX, mLastY);
            case MotionEvent.ACTION_MOVE:
                // Each step is cut to whole pixels before it is added to the integer position.
                layout_x += (int) (event.getX() - mLastX);
                layout_y += (int) (event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
