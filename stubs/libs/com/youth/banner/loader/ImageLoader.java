// Stand-in for youth Banner 1.4's ImageLoader (com.youth.banner.loader): the app's code that draws one
// banner image (path: an entry of Banner.setImages) into the banner's page view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
