// Small replacement for Android-Image-Cropper (not served): option values of the crop screen.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the crop frame options; the crop screen here has no frame to draw, so they change nothing.
 */
public class CropImageView {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        ON
    }
}
