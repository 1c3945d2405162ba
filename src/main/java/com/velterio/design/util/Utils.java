/*
 * Static helpers that share one Context stored by init: the permission check uses it, while the
 * view lookups, status-bar setup and collection check work only on their arguments.
 */
package com.velterio.design.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Collection;

public class Utils {

    private static Context mContext;

    private Utils(){}

    public static void init(Context context){
        mContext = context;
    }

    /**
     * Returns null after logging when init has not run, so callers such as hasPermission need init
     * called first.
     */
    public static Context getContext(){
        if(mContext != null){
            return mContext;
        }
        Log.e("Utils","Utils init error",new Exception("Utils还没有初始化，确认初始化了吗?"));
        return null;
    }

    public static boolean hasPermission(String perm) {
        Context context = getContext();
        return (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(perm));
    }

    /**
     * The unchecked cast lets the result type be inferred from the assignment target; a mismatched
     * target fails with ClassCastException at the call site.
     */
    public static <T extends View> T findViewsById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findViewsById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * 开启沉浸式状态栏
     */
    public static void setSteepStatusBar(Activity activity) {

        // 设置状态栏透明
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 对状态栏进行填充
        ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of the content frame is the activity's own root view; fitting system
        // windows gives it padding so content sits below the translucent status bar.
        ViewGroup parentView = (ViewGroup) contentLayout.getChildAt(0);
        parentView.setFitsSystemWindows(true);
        parentView.setClipToPadding(true);
    }

    /**
     * 判断列表不为空
     */
    public static <T extends Collection> boolean checkArrayListNotNull(T args) {
        boolean b = false;
        if (args != null && args.size() != 0) {
            b = true;
        }
        return b;
    }

}
