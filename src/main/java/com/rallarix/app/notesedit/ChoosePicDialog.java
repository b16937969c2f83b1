/*
 * Offers two ways to get one picture for a note: the device camera or an in-app photo picker. Both
 * start an activity for result on the host activity, using request code 3 for the camera and 2 for
 * the picker. The host's onActivityResult must tell the two apart by those codes and takes the
 * image there. The dialog closes after any click.
 */
package com.rallarix.app.notesedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.common.utils.FileUtils;
import com.rallarix.uikit.toast.DialogOverlay;
import com.rallarix.uikit.widget.photopicker.utils.PhotoPickerIntent;

import java.io.File;

public class ChoosePicDialog extends DialogOverlay implements View.OnClickListener {

    private TextView cameraView;
    private TextView galleryView;

    private View cancelView;

    private Activity activity;

    private File photoFile;

    /**
     * The context must be an Activity, because both launches go through its
     * startActivityForResult; any other context throws ClassCastException here.
     */
    public ChoosePicDialog(Context context) {
        super(context, R.style.UIKit_Dialog_Fixed);
        activity = (Activity) context;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_notes_choose_pic, parent, true);
    }

    @Override
    public void bindContentView(View root) {
        cancelView = root.findViewById(R.id.app_dialog_new_notes_choose_pic_cancel);
        cameraView = root.findViewById(R.id.app_dialog_new_notes_choose_pic_camera);
        galleryView = root.findViewById(R.id.app_dialog_new_notes_choose_pic);

        cancelView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        galleryView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_dialog_new_notes_choose_pic_camera:
                // Any exception thrown while preparing or starting the camera is printed and
                // swallowed, so the dialog still closes.
                try {
                    takePhoto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.app_dialog_new_notes_choose_pic:
                pickFromGallery();
                break;
        }
        dismiss();
    }

    private void pickFromGallery() {
        PhotoPickerIntent intent = new PhotoPickerIntent(getContext());
        // Limits the picker to a single photo and hides its own camera tile, since the camera
        // already has a separate entry in this dialog.
        intent.setPhotoCount(1);
        intent.setShowCamera(false);
        activity.startActivityForResult(intent, 2);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Launches only if some app can handle image capture; otherwise the click does nothing
        // except close the dialog.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // The capture app writes the full-size photo to this file through EXTRA_OUTPUT; the
            // file is kept in photoFile while the result itself goes to the activity.
            photoFile = FileUtils.createImageFile(activity);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            activity.startActivityForResult(intent, 3);
        }
    }
}
