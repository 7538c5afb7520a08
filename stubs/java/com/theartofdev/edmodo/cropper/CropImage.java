// Small replacement for Android-Image-Cropper (not served): starts the crop screen and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/**
 * Entry point: activity(source).start(activity) starts CropImageActivity for result with
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE; getActivityResult reads the returned intent.
 */
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    /** Intent extra holding the ActivityResult. */
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE",
            EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X", EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";

    /**
     * A null source lets the user pick an image first.
     */
    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /**
     * The result in a crop screen's result intent, or null when there is none.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getSerializableExtra(CROP_IMAGE_EXTRA_RESULT);
    }

    /**
     * Options of one crop; only the aspect ratio changes the output.
     */
    public static class ActivityBuilder {

        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * The cropped file's Uri, or the error that stopped the crop.
     */
    public static class ActivityResult implements Serializable {

        private final String uri;
        private final Exception error;

        public ActivityResult(Uri uri, Exception error) {
            this.uri = uri == null ? null : uri.toString();
            this.error = error;
        }

        public Uri getUri() {
            return uri == null ? null : Uri.parse(uri);
        }

        public Exception getError() {
            return error;
        }
    }
}
