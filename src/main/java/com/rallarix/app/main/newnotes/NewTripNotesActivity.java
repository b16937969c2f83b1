/*
 * Screen for writing a new trip note with a title, an intro, a cover image and body text with
 * inline pictures. Clicks open the picture, content and publish dialogs. pickMode records whether
 * the next picked image becomes the cover (1) or goes into the body (2). onActivityResult takes
 * the image for request code 3 from FileUtils.getLastImagePath and the list for request code 2
 * from the photo picker, then hands it to the cover or to insertImage. The publish dialog is shown
 * only once a title and a cover are set.
 */
package com.rallarix.app.main.newnotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.notesedit.ChoosePicDialog;
import com.rallarix.app.notesedit.AddContentDialog;
import com.rallarix.app.notesedit.NewNotesAlertDialog;
import com.rallarix.app.notesedit.PublishNotesDialog;
import com.rallarix.common.modules.image.loader.ImageLoader;
import com.rallarix.common.utils.BitmapUtils;
import com.rallarix.common.utils.FileUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.uikit.activity.BaseTitleActivity;
import com.rallarix.uikit.widget.photopicker.PhotoPickerActivity;

import java.util.ArrayList;

/**
 * 新建游记
 */
public class NewTripNotesActivity extends BaseTitleActivity implements View.OnClickListener{

    private View closeButton;

    private View publishButton;

    private View addContentButton;

    private TextView addCoverButton;

    public EditText introEdit;

    public EditText titleEdit;

    public EditText contentEdit;

    public ImageView coverImage;

    private View tipView;

    /**
     * 1 sends the next picked image to the cover and 2 puts it into the body. It is set by the
     * clicks that start picking and read in onActivityResult.
     */
    public int pickMode = 1;

    private AddContentDialog addContentDialog;

    private NewNotesAlertDialog alertDialog;

    private PublishNotesDialog publishDialog;

    private ChoosePicDialog choosePicDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_travel_notes);
        EventTracker.trackNewTripNote();
        initViews();
    }

    private void initViews() {
        closeButton = findViewById(R.id.app_new_travel_notes_close);
        publishButton = findViewById(R.id.app_new_travel_notes_publish);
        addContentButton = findViewById(R.id.app_new_travel_notes_add_content);
        contentEdit = findViewById(R.id.app_new_travel_notes_content);
        addCoverButton = findViewById(R.id.app_new_travel_notes_add_cover);
        introEdit = findViewById(R.id.app_new_travel_notes_intro);
        titleEdit = findViewById(R.id.app_new_travel_notes_title);
        coverImage = findViewById(R.id.app_new_travel_notes_cover);
        tipView = findViewById(R.id.app_new_travel_notes_tip);

        View form = findViewById(R.id.app_new_travel_notes_group);
        int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.app_bottom_bar_height);
        int statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
        // The form's height is the configured screen height minus the bottom bar and four
        // status-bar heights. Example: 1920 - 150 - 4 × 75 = 1470px.
        ViewUtils.setViewHeight(form, ViewUtils.getConfiguredHeight() - bottomBarHeight - statusBarHeight*4);

        addContentDialog = new AddContentDialog(getContext());
        alertDialog = new NewNotesAlertDialog(getContext());
        publishDialog = new PublishNotesDialog(getContext());

        closeButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        addContentButton.setOnClickListener(this);
        addCoverButton.setOnClickListener(this);
        titleEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.app_new_travel_notes_add_cover:
                pickMode = 1;
                choosePicDialog = new ChoosePicDialog(getContext());
                choosePicDialog.show();
                break;
            case R.id.app_new_travel_notes_close:
                finishWithAnimation();
                break;
            case R.id.app_new_travel_notes_add_content:
                tipView.setVisibility(View.GONE);
                // Hides the tip once the user starts adding body content. pickMode 2 routes the
                // next picked images into the text.
                pickMode = 2;
                choosePicDialog = new ChoosePicDialog(getContext());
                addContentDialog.show();
                break;
            case R.id.app_new_travel_notes_publish:
                // The checks run in order, so a note missing both title and cover reports only the
                // missing title. A missing cover is detected by the cover ImageView having no
                // drawable.
                if(StringUtils.isEmptyOrNull(titleEdit.getText().toString())){
                    //标题未填写
                    alertDialog = new NewNotesAlertDialog(getContext(),NewNotesAlertDialog.TYPE_NO_TITLE);
                    alertDialog.show();
                }else if(coverImage.getDrawable() == null){
                    //封面未设置
                    alertDialog = new NewNotesAlertDialog(getContext());
                    alertDialog.show();
                }else{
                    publishDialog.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the slide-down exit animation replaces the default one for this
        // finish.
        overridePendingTransition(0, R.anim.uikit_slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 uses no data from the intent; the image path comes from
        // FileUtils.getLastImagePath.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String path = FileUtils.getLastImagePath();
            if (pickMode == 1) {
                EventTracker.trackAddCover();
                ImageLoader.getInstance().displayImage(path, coverImage);
            } else {
                EventTracker.trackAddBody();
                insertImage(path);
            }
        }
        if(requestCode == 2 && resultCode == Activity.RESULT_OK){
            // For the cover only the first returned path is used. For the body every path is
            // inserted. An empty list changes nothing.
            ArrayList<String> paths = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            if (paths.size() > 0) {
                if (pickMode == 1) {
                    EventTracker.trackAddCover();
                    ImageLoader.getInstance().displayImage(paths.get(0), coverImage);
                } else {
                    EventTracker.trackAddBody();
                    for (String path : paths) {
                        insertImage(path);
                    }
                }
            }
        }
    }

    /**
     * 在内容中插入图片
     */
    private void insertImage(String imagePath) {
        ImageLoader.getInstance().loadImage(imagePath, new ImageLoader.ImageLoadCallback<Bitmap>() {
            @Override
            public void onLoaded(Bitmap result) {
                // Scales each picture to the text width less 8dp, keeping its aspect ratio.
                // Example at density 2 on a 1080px width: w = 1064, and a 2128×1596 bitmap gives
                // ratio 2 and h = 798.
                int w = ViewUtils.getConfiguredWidth() - ViewUtils.dpToPx(getContext(), 8.0F);
                float ratio = (float) result.getWidth() / w;
                int h = (int) (result.getHeight() / ratio);
                result = BitmapUtils.scaleBitmap(result, w, h, ImageView.ScaleType.CENTER_INSIDE, true);
                ImageSpan span = new ImageSpan(getContext(), result);
                // The ImageSpan covers all three placeholder characters, so the text shows the
                // bitmap in their place and each image counts as three characters of content.
                SpannableString spannableString = new SpannableString("pic");
                spannableString.setSpan(span, 0, spannableString.length(), 0);

                Editable editable = contentEdit.getEditableText();
                // Inserted at the cursor position, so the image lands where the user was typing.
                editable.insert(contentEdit.getSelectionStart(), spannableString);
            }
        });
    }
}
