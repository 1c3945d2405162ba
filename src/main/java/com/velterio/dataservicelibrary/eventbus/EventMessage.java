/*
 * Wraps an int event code and an optional payload of type T in one mutable object, with the nested
 * Code class listing the known code values. A sender builds it with one of the two constructors; a
 * receiver reads getMessage to pick the case and getT for the data. Both fields can be replaced
 * through the setters afterwards.
 */
package com.velterio.dataservicelibrary.eventbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventMessage<T> {
    /**
     * Source-retention marker for int parameters that hold event codes. It is dropped at compile
     * time and checks nothing, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventCode {}

    /**
     * Codes sit in separate numeric bands rather than one sequence, and every value listed here is
     * distinct. A new code must not reuse one, or receivers could not tell the two cases apart.
     */
    public static class Code {
        public static final int PLOTTING_ADD = 80000;       //标绘添加
        public static final int PLOTTING_DEL = 80001;       //标绘删除
        public static final int STATE_LOGIN = 30001;        //登录
        public static final int STATE_BIND = 30002;         //绑定手机号成功
        public static final int MAINE_LOADFINISH = 50002;   //MAIN_ACTIVITY加载完毕

        public static final int CUSTOMER_SERVER = 50003;                //客服监听
        public static final int REFRESH_PERSONINFO = 50000;                //我的界面刷新信息
        public static final int REFRESH_PERSONINFODETAIL = 50001;                //刷新个人详细信息
        public static final int LOCATION = 60000;                //定位

        public static final int CHARGE_SUCESS = 70000;                //充值成功
        public static final int MAIN_INDEX_BACK = 1000;                //首页返回
        public static final int MAIN_COURSE_BACK = 1001;                //课程返回
        public static final int WXPAY_SUCCESS = 1007;                      //微信支付

        public static final int LOGIN = 1003;                      //登录  指已经登录
        public static final int LOGIN_SUCCESS = 1004;                      //登录成功
        public static final int PAY_SUCCESS = 1005;                      //支付成功
        public static final int LOGIN_OUT = 1008;                      //退出登录

        public static final int FRAGMENT_STATE_TOPICID = 1100;         //课程状态  topicid
        public static final int FRAGMENT_STATE_WORD = 1101;            //课程关键字 word
        public static final int FRAGMENT_STATE_SCREEN = 1102;            //课程关键字screen

    }

    private int message;
    private T t;

    public EventMessage(@EventCode int message, T t) {
        this.message = message;
        this.t = t;
    }

    /**
     * Payload-free form: t stays null, so getT returns null for these events.
     */
    public EventMessage(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }
}
