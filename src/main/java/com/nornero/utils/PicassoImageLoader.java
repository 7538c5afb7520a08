/*
 * Supplies the scroll gallery with one image per instance. Both the full view and its thumbnail
 * are filled by Picasso from the same URL, and the gallery's callback fires once the image is in
 * its view.
 */
package com.nornero.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * Loads one image URL with Picasso for the gallery (image and thumbnail).
 */
public class PicassoImageLoader implements MediaLoader {
    private static final String TAG = "PicassoImageLoader";
    /**
     * Set once in the constructor and read by both loads and the error log.
     */
    private final String url;

    public PicassoImageLoader(String url) {
        this.url = url;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
        load(context, imageView, callback);
    }

    @Override
    public void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback) {
        load(context, thumbnailView, callback);
    }

    /**
     * Media and thumbnail both come through here, so each view gets the same URL, and Picasso is
     * obtained from the given context on every call.
     */
    private void load(Context context, ImageView imageView, final SuccessCallback callback) {
        Picasso.with(context).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                Log.e(TAG, "Could not load " + url);
            }
        });
    }
}
