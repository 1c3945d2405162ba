package com.velterio.imageeditlibrary.base;

import android.content.Context;

import com.velterio.commonlibrary.base.BaseFragment;
import com.velterio.imageeditlibrary.activity.ImageEditActivity;

/**
 * Base of the photo editor's tool pages. {@code activity} is the hosting ImageEditActivity (it
 * shadows getActivity() for the subclasses, which use it without casts).
 */
public abstract class ImageBaseFragment extends BaseFragment {

    public ImageEditActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ImageEditActivity) context;
    }

    /** Sets the editor up for this tool (mode, overlay views). */
    public abstract void onShow();

    /** Leaves the tool and returns to the menu page. */
    public abstract void backToMain();
}
