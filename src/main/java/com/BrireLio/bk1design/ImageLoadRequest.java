/*
 * Holds the target view and its asset path, which ImageLoader compares with the view's tag.
 */
package com.BrireLio.bk1design;

import android.widget.ImageView;

/** An image view waiting for the image at an asset path. */
public final class ImageLoadRequest {
    final ImageView view;
    final String path;

    public ImageLoadRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }
}
