package com.velterio.imageeditlibrary.base;

import android.content.Context;

import com.velterio.commonlibrary.base.BaseFragment;
import com.velterio.imageeditlibrary.activity.TemplateEditActivity;

/**
 * Base of the template editor's pages. {@code activity} is the hosting TemplateEditActivity (it
 * shadows getActivity() for the subclasses, which use it without casts).
 */
public abstract class TemplateBaseFragment extends BaseFragment {

    public TemplateEditActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TemplateEditActivity) context;
    }

    /** Sets the editor up for this tool (mode, overlay views). */
    public abstract void onShow();

    /** Leaves the tool and returns to the menu page. */
    public abstract void backToMain();
}
