package com.velterio.imageeditlibrary.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.velterio.imageeditlibrary.R;
import com.velterio.imageeditlibrary.activity.ImageEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo of the editor's main bitmap, with the undo_btn / redo_btn buttons of the top bar.
 * Every applied edit hands over the old and the new bitmap; undo and redo show an earlier or later
 * one again without recording it.
 */
public class RedoUndoController implements View.OnClickListener {
    private final ImageEditActivity mActivity;
    private final View mUndoBtn;
    private final View mRedoBtn;
    private final List<Bitmap> mHistory = new ArrayList<>();
    private int mCurrent = -1;

    public RedoUndoController(ImageEditActivity activity, View topBar) {
        mActivity = activity;
        mUndoBtn = topBar.findViewById(R.id.undo_btn);
        mRedoBtn = topBar.findViewById(R.id.redo_btn);
        mUndoBtn.setOnClickListener(this);
        mRedoBtn.setOnClickListener(this);
        updateButtons();
    }

    /** Records an edit: the bitmap before it and the one after; later (undone) ones are dropped. */
    public void switchMainBit(Bitmap oldBit, Bitmap newBit) {
        if (mCurrent < 0 && oldBit != null) {
            mHistory.add(oldBit);
            mCurrent = 0;
        }
        while (mHistory.size() > mCurrent + 1) {
            mHistory.remove(mHistory.size() - 1);
        }
        mHistory.add(newBit);
        mCurrent = mHistory.size() - 1;
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v == mUndoBtn && mCurrent > 0) {
            mCurrent--;
        } else if (v == mRedoBtn && mCurrent < mHistory.size() - 1) {
            mCurrent++;
        } else {
            return;
        }
        mActivity.changeMainBitmap(mHistory.get(mCurrent), false);
        updateButtons();
    }

    private void updateButtons() {
        mUndoBtn.setEnabled(mCurrent > 0);
        mRedoBtn.setEnabled(mCurrent < mHistory.size() - 1);
    }
}
