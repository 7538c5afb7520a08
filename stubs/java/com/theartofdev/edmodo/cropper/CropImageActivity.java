// Small replacement for Android-Image-Cropper (not served): picks an image and crops it to the asked ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Without a source Uri it asks for an image (ACTION_GET_CONTENT, image/*). It then cuts the
 * largest centred rectangle of the asked aspect ratio (the whole image when none), saves it as
 * JPEG in the cache folder and returns its file Uri. Errors return
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE; a cancelled pick returns RESULT_CANCELED.
 */
public class CropImageActivity extends AppCompatActivity {

    private static final String TAG = "CropImageActivity";
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            crop(source);
        } else {
            // This stub asks only for a stored image through ACTION_GET_CONTENT, while the
            // Android-Image-Cropper activity offers a chooser that also lists camera apps.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        Intent result = new Intent();
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int x = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int y = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            if (x > 0 && y > 0) {
                if (width * y > height * x) {
                    width = height * x / y;
                } else {
                    height = width * y / x;
                }
            }
            // The stub cuts this centred rectangle at once, with no crop screen, while the
            // Android-Image-Cropper activity lets the user move and resize the crop window first.
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(file), null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            Log.e(TAG, "crop: ", e);
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
