/*
 * Base for dialogs whose layout is supplied by subclasses: each constructor applies the
 * LoadingDialogStyle theme, asks the subclass for its content view and lets it wire that view,
 * then sizes and places the window. The three constructors differ only in placement:
 * bottom-anchored at full width with a window animation, a given gravity and width, or a given
 * gravity at full width. Tapping outside cancels the dialog in every case.
 */
package com.velterio.commonlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velterio.commonlibrary.R;
import com.velterio.commonlibrary.utils.DisPlayUtil;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        // getContentView and initContentView run inside this constructor, before the subclass
        // constructor body and its field initializers; a subclass field assigned in getContentView
        // keeps its value only if that field has no initializer of its own.
        this.setContentView(getContentView(context));
        initContentView();
        //设置可以取消
        this.setCanceledOnTouchOutside(true);
        //设置一些属性
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.WeiGaoDialogAnim);
        window.setAttributes(params);
    }

    public BaseDialog(Context context, int gravity, int width) {

        super(context, R.style.LoadingDialogStyle);
        //加载布局
        this.setContentView(getContentView(context));
        initContentView();
        //设置可以取消
        this.setCanceledOnTouchOutside(true);
        //设置一些属性
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // width goes through DisPlayUtil.dip2px with the dialog context, so callers give it in
        // that helper's input unit, for example 280 from CommentConfirmCenterDialog.
        params.width = DisPlayUtil.dip2px(getContext(), width);
        window.setGravity(gravity);
        window.setAttributes(params);
    }

    public BaseDialog(Context context, int gravity) {

        super(context, R.style.LoadingDialogStyle);
        //加载布局
        this.setContentView(getContentView(context));
        initContentView();
        //设置可以取消
        this.setCanceledOnTouchOutside(true);
        //设置一些属性
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(gravity);
        window.setAttributes(params);
    }

    /**
     * 子类实现代替OnCreate方法
     *
     * @return 返回创建的contentView
     */
    public abstract View getContentView(Context context);

    /**
     * 初始化contentView中的内容
     */
    public abstract void initContentView();

}
