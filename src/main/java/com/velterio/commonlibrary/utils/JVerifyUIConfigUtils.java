package com.velterio.commonlibrary.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.velterio.commonlibrary.R;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

/**
 * The look of the operator's one-key login page, in the app's colours.
 */
public class JVerifyUIConfigUtils {

    public static JVerifyUIConfig getUIConfig(Context context) {
        int primary = ContextCompat.getColor(context, R.color.colorPrimary);
        return new JVerifyUIConfig.Builder()
                .setNavColor(ContextCompat.getColor(context, R.color.white))
                .setNavText("一键登录")
                .setNavTextColor(ContextCompat.getColor(context, R.color.textColor))
                .setLogoImgPath("default_logo")
                .setNumberColor(ContextCompat.getColor(context, R.color.textColor))
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(ContextCompat.getColor(context, R.color.white))
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.gray), primary)
                .setPrivacyState(false)
                .build();
    }
}
