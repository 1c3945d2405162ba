/*
 * Holds three int levels that start at 0 and accept any value, negatives included, since the
 * setters do no range checks; accessor names keep the m prefix, as in getmWhiteLevel.
 */
package com.velterio.dataservicelibrary.bean;

public class CacheBean {

    private int mBeautifyLevel;
    private int mWhiteLevel;
    private int mRedLevel;

    public int getmBeautifyLevel() {
        return mBeautifyLevel;
    }

    public void setmBeautifyLevel(int mBeautifyLevel) {
        this.mBeautifyLevel = mBeautifyLevel;
    }

    public int getmWhiteLevel() {
        return mWhiteLevel;
    }

    public void setmWhiteLevel(int mWhiteLevel) {
        this.mWhiteLevel = mWhiteLevel;
    }

    public int getmRedLevel() {
        return mRedLevel;
    }

    public void setmRedLevel(int mRedLevel) {
        this.mRedLevel = mRedLevel;
    }
}
