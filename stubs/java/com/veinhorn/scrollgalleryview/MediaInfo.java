// Small replacement for ScrollGalleryView (not served): one gallery entry.
package com.veinhorn.scrollgalleryview;

import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * A gallery entry, loaded by its MediaLoader.
 */
public class MediaInfo {

    final MediaLoader loader;

    private MediaInfo(MediaLoader loader) {
        this.loader = loader;
    }

    public static MediaInfo mediaLoader(MediaLoader loader) {
        return new MediaInfo(loader);
    }
}
