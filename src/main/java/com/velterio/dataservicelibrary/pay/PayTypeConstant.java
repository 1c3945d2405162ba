/*
 * String identifiers for payment methods. Most use an upper-case channel style, but PAY_WAY_UBEST
 * and PAY_WAY_BALANCE are lower-case, so compare with equals and exact case.
 */
package com.velterio.dataservicelibrary.pay;

/**
 *
 * アリペイやウィーチャット、残高など支払い方法のタイプ
 */

public class PayTypeConstant {
    public static final String PAY_WAY_ALIPAY = "ALIPAY_APP_PAY";
    public static final String PAY_WAY_WEIXIN = "WECHAT_DESIGNAPPS_PAY";
    public static final String PAY_WAY_BANK = "QUICK_PAY";
    public static final String PAY_WAY_UBEST = "ubest";
    /** 余额支付 */
    public static final String PAY_WAY_BALANCE = "balance";
}
