/*
 * Two-state switch drawn in code, with no child views. The view's own selected flag holds the
 * state. A click flips it through setSwitchState, which redraws, and then the listener hears the
 * new value. onDraw reads the flag to pick the track colour and the knob side.
 */
package com.velterio.personalcentermodule.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (blue when on, grey when off) with a white knob. A tap flips it
 * and tells the listener; setSwitchState sets it without telling.
 */
public class SwitchButton extends View implements View.OnClickListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setSwitchState(boolean checked) {
        // The selected flag is the only store of the on/off state; isSelected reads it back.
        setSelected(checked);
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        setSwitchState(!isSelected());
        if (mListener != null) {
            // The listener is called after the flip, so it gets the new state.
            mListener.onCheckedChanged(this, isSelected());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(isSelected() ? Color.parseColor("#3B6BF5") : Color.parseColor("#CCCCCC"));
        // A corner radius of half the height makes the track ends fully round.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob sits in the round end and is 3 px smaller than it. Example: at 80 by 40 px its
        // centre is x = 20 when off or 60 when on, with radius 17.
        canvas.drawCircle(isSelected() ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }
}
