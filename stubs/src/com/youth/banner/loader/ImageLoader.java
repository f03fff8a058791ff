// Stand-in for the com.youth.banner library (support-library version, not served here), written
// from the app's calls: the app's way of putting one banner item's image into the banner's view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
