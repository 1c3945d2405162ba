/*
 * Mutable holder pairing an order number with two PayListener slots. The constructor fills orderNo
 * and payListener. newPayListener stays null until setNewPayListener is called, so readers of
 * getNewPayListener must allow for null.
 */
package com.velterio.dataservicelibrary.pay.base.bean;

import com.velterio.dataservicelibrary.pay.PayListener;

public class PaymentSence {
    private String orderNo;
    private PayListener payListener;

    /**
     * Separate slot from payListener; setting one never changes the other.
     */
    private PayListener newPayListener;



    public PayListener getNewPayListener() {
        return newPayListener;
    }

    public void setNewPayListener(PayListener newPayListener) {
        this.newPayListener = newPayListener;
    }

    public PaymentSence(String orderNo, PayListener payListener) {
        this.orderNo = orderNo;
        this.payListener = payListener;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }
}
