package com.velterio.commonlibrary.view.photo_view;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is tapped outside the photo
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the area outside photo.
     *
     * @param imageView - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
