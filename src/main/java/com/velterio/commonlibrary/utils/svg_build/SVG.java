package com.velterio.commonlibrary.utils.svg_build;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

/**
 * An SVG image that SVGBuilder read, drawn as a picture.
 */
public class SVG {

    private final PictureDrawable mDrawable;

    SVG(Picture picture) {
        mDrawable = new PictureDrawable(picture);
    }

    public PictureDrawable getDrawable() {
        return mDrawable;
    }
}
