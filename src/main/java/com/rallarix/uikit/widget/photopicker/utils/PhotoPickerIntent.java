/*
 * An Intent aimed at the photo picker, with setters for the limit and the camera option it reads.
 */
package com.rallarix.uikit.widget.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import com.rallarix.uikit.widget.photopicker.PhotoPickerActivity;

/**
 * Opens the photo picker; its result holds the chosen pictures' paths under "SELECTED_PHOTOS".
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        // When never set the picker uses 9; a value of 1 turns multiple selection off.
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    public void setShowCamera(boolean showCamera) {
        // When never set the camera is offered.
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }
}
