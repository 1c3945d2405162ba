package com.velterio.commonlibrary.utils;

import android.app.Dialog;
import android.content.Context;

import com.velterio.commonlibrary.R;

/**
 * A small spinner dialog shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.dialog_loading);
    }
}
