/*
 * A two-button confirmation dialog: the caller sets a title, an integer type and a listener, and
 * either button closes it, but only the confirm button reports the stored type back to the
 * listener.
 */
package com.velterio.personalcentermodule.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velterio.commonlibrary.view.BaseDialog;
import com.velterio.personalcentermodule.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Type values callers can pass to setType; this class only hands back whatever was set and
     * does not check it against these.
     */
    public static int CLEAN_CACHE = 1;
    public static int EXIT_LOGIN = 2;
    private View mRootView;
    private TextView mTitle, mCancle, mConfirm;
    private OnConfirmSelectListenter onConfirmSelectListenter;
    /**
     * Stays -1 until setType is called, so onConfirm receives -1 when no type was set.
     */
    private int mType = -1;

    public ConfirmDialog(Activity context) {
        super(context);
    }

    @Override
    public View getContentView(Context context) {
        mRootView = View.inflate(context, R.layout.dialog_confirm_layout, null);
        return mRootView;
    }

    @Override
    public void initContentView() {
        // mRootView is assigned in getContentView, so that must run before this method.
        mTitle = mRootView.findViewById(R.id.tv_title);
        mCancle = mRootView.findViewById(R.id.tv_cancle);
        mConfirm = mRootView.findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(this);
        mCancle.setOnClickListener(this);
    }

    /**
     * mTitle is bound in initContentView, so this must be called after that method has run.
     */
    public ConfirmDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public ConfirmDialog setType(int type) {
        this.mType = type;
        return this;
    }

    public ConfirmDialog setConfirmListener(OnConfirmSelectListenter confirmListener) {
        this.onConfirmSelectListenter = confirmListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // A tap on cancel skips this branch and goes straight to dismiss without notifying the
        // listener.
        if (v.getId() == R.id.tv_confirm) {
            if (onConfirmSelectListenter != null) {
                onConfirmSelectListenter.onConfirm(mType);
            }
        }
        dismiss();
    }

    public interface OnConfirmSelectListenter {
        void onConfirm(int type);
    }

}
