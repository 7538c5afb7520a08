/*
 * Shows a swipeable, zoomable image gallery built from the string list passed in the launching
 * Intent's extras under "imageArray". onCreate wraps each string in a PicassoImageLoader, turns it
 * into a MediaInfo and hands the whole list to the ScrollGalleryView in one addMedia call.
 */
package com.nornero.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nornero.R;
import com.nornero.utils.AppController;
import com.nornero.utils.PicassoImageLoader;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ProductImages extends AppCompatActivity {

    Context context;
    private static final String TAG = "ProductImages";

    private ScrollGalleryView scrollGalleryView;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_images);
        AppController.ReportAnylytics(getLocalClassName(), "Screen", "View");

        context = getApplicationContext();

        scrollGalleryView = findViewById(R.id.scroll_gallery_view);

        // requireNonNull throws if the Intent has no extras at all; if the extras lack the
        // "imageArray" key, getStringArrayList returns null and the size() call below throws
        // instead.
        ArrayList<String> imageArray = Objects.requireNonNull(getIntent().getExtras()).getStringArrayList("imageArray");

        // Sized to the image count; entries are added in the same order as the incoming strings.
        List<MediaInfo> infos = new ArrayList<>(imageArray.size());
        for (String pic : imageArray)
            infos.add(MediaInfo.mediaLoader(new PicassoImageLoader(pic)));

        // Each setter returns the gallery view, so the thumbnail size of 100, zoom, the fragment
        // manager that hosts the pages and the media are all applied in one chain.
        scrollGalleryView
                .setThumbnailSize(100)
                .setZoom(true)
                .setFragmentManager(getSupportFragmentManager())
                .addMedia(infos);
    }

    /**
     * Looks up a drawable resource by id and casts it to BitmapDrawable, so a resource that is not
     * a bitmap, such as a vector or shape drawable, throws ClassCastException.
     */
    private Bitmap toBitmap(int drawable)
    {
        return ((BitmapDrawable) getResources().getDrawable(drawable)).getBitmap();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
