/*
 * Hands a URL and view to the Universal Image Loader singleton; the context passed in is not kept.
 */
package com.seldarel.wcloud.ui.utils;

import android.content.Context;
import android.widget.ImageView;

/** Shows a URL's image in an ImageView through Universal Image Loader, set up in BaseApplication. */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String url, ImageView imageView) {
        // Fully qualified because this class has the same simple name.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }
}
