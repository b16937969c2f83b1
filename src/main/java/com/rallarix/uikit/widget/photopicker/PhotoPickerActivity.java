/*
 * Opens the system picker for images, adding the camera to the chooser unless told not to, and
 * sends back local copies of what was picked. Each chosen item is copied into the app's cache and
 * its file path collected; the list goes back under KEY_SELECTED_PHOTOS with RESULT_OK, or the
 * activity ends as cancelled when nothing was copied. It starts the chooser once on creation and
 * always finishes after the result arrives.
 */
package com.rallarix.uikit.widget.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lets the user choose pictures with the system's picker (or the camera, when allowed), copies them
 * into the app's cache and answers their paths under "SELECTED_PHOTOS", at most the count asked
 * for.
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so the chooser is not launched a second time
        // over the one still open.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // Multiple selection is offered only when more than one photo may be returned; with no
            // count given the limit is 9.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 9) > 1);
            Intent chooser = Intent.createChooser(pick, null);
            if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true)) {
                // The camera goes in as an extra choice next to the picker apps, shown by default.
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            }
            startActivityForResult(chooser, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
            ClipData clip = data.getClipData();
            // Several picks come in ClipData; only the first max are copied, and those that fail
            // to copy are not counted.
            for (int i = 0; clip != null && i < clip.getItemCount() && paths.size() < max; i++) {
                addCopy(clip.getItemAt(i).getUri(), paths);
            }
            // A single pick arrives in getData, used only when there is no ClipData.
            if (clip == null && data.getData() != null) {
                addCopy(data.getData(), paths);
            }
        }
        // A failed pick, a cancel and a pick whose copies all failed give the same
        // RESULT_CANCELED.
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths));
        }
        finish();
    }

    private void addCopy(Uri uri, ArrayList<String> paths) {
        // nanoTime gives each copy its own name within the cache directory.
        File file = new File(getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The path is added only once the whole stream is copied.
            paths.add(file.getAbsolutePath());
        } catch (IOException e) {
            // A copy that fails part way is removed and its item dropped from the result.
            file.delete();
        }
    }
}
