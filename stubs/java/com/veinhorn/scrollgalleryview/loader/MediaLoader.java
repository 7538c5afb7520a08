// Small replacement for ScrollGalleryView (not served): loads one image into the gallery's views.
package com.veinhorn.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one picture into a page view and into its thumbnail view; the callback says it is shown.
 */
public interface MediaLoader {

    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    /**
     * Called once the picture is in the view.
     */
    interface SuccessCallback {
        void onSuccess();
    }
}
