package com.velterio.imageeditlibrary.bean;

/**
 * One entry of the sticker, watermark and frame lists: a drawable resource.
 */
public class StickerBean {
    private int drawableimage;

    public int getDrawableimage() {
        return drawableimage;
    }

    public void setDrawableimage(int drawableimage) {
        this.drawableimage = drawableimage;
    }
}
