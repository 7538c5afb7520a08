// Small replacement for ScrollGalleryView (not served): a pager of images over a thumbnail strip.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veinhorn.scrollgalleryview.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are plain ImageViews (pinch zoom when setZoom(true)); a click on a thumbnail shows its
 * page.
 */
public class ScrollGalleryView extends LinearLayout {

    private static final String TAG = "ScrollGalleryView";
    private final List<MediaInfo> media = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout thumbnails;
    private int thumbnailSize = 100;
    private boolean zoom;
    private final MediaLoader.SuccessCallback logLoaded = new MediaLoader.SuccessCallback() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "image loaded");
        }
    };

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(getContext());
                if (zoom) {
                    enableZoom(page);
                }
                media.get(position).loader.loadMedia(getContext(), page, logLoaded);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        thumbnails = new LinearLayout(context);
        HorizontalScrollView strip = new HorizontalScrollView(context);
        strip.addView(thumbnails);
        addView(strip);
    }

    private void enableZoom(final ImageView page) {
        final ScaleGestureDetector detector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // Zoom in this stub only scales the page about its centre, from 1x to 4x,
                        // with no panning or double-tap, while ScrollGalleryView zooms its pages
                        // through PhotoView, which also pans the enlarged image.
                        float scale = Math.max(1f, Math.min(4f, page.getScaleX() * d.getScaleFactor()));
                        page.setScaleX(scale);
                        page.setScaleY(scale);
                        return true;
                    }
                });
        page.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return event.getPointerCount() > 1;
            }
        });
    }

    /** Thumbnail width and height in pixels. */
    public ScrollGalleryView setThumbnailSize(int size) {
        thumbnailSize = size;
        return this;
    }

    public ScrollGalleryView setZoom(boolean zoom) {
        this.zoom = zoom;
        return this;
    }

    /** Pages are views, not fragments, so the manager is not needed. */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        return this;
    }

    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            final int position = media.size();
            media.add(info);
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            thumbnails.addView(thumb, new LayoutParams(thumbnailSize, thumbnailSize));
            info.loader.loadThumbnail(getContext(), thumb, logLoaded);
        }
        pager.getAdapter().notifyDataSetChanged();
        return this;
    }
}
