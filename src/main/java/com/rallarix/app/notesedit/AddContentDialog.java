/*
 * Shows a menu of ways to add content to a new trip note and sends each choice onward. Text puts
 * focus on the host activity's content editor and forces the keyboard open. Picture opens a
 * ChoosePicDialog, and video opens an AddVideoDialog. Both follow-up dialogs are built once when
 * the layout is bound and reused on every click. Every click, cancel included, closes this menu
 * afterwards.
 */
package com.rallarix.app.notesedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarix.app.R;
import com.rallarix.app.main.newnotes.NewTripNotesActivity;
import com.rallarix.common.utils.KeyboardUtils;
import com.rallarix.uikit.toast.DialogOverlay;

public class AddContentDialog extends DialogOverlay implements View.OnClickListener {

    private View textView;
    private View picView;
    private View videoView;

    private View cancelView;

    private ChoosePicDialog picDialog;
    private AddVideoDialog videoDialog;

    private String content;

    public AddContentDialog(Context context) {
        this(context, "");
    }

    public AddContentDialog(Context context, String content) {
        super(context, R.style.UIKit_Dialog_Fixed);
        this.content = content;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_notes_add_content, parent, true);
    }

    @Override
    public void bindContentView(View root) {
        textView = root.findViewById(R.id.app_dialog_new_notes_text);
        picView = root.findViewById(R.id.app_dialog_new_notes_pic);
        videoView = root.findViewById(R.id.app_dialog_new_notes_video);

        cancelView = root.findViewById(R.id.app_dialog_new_notes_cancel);

        // The follow-up dialogs get the same context as this menu, and ChoosePicDialog casts it to
        // Activity, so this menu must be shown from an Activity.
        picDialog = new ChoosePicDialog(getContext());
        videoDialog = new AddVideoDialog(getContext());

        textView.setOnClickListener(this);
        picView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text branch casts the context to NewTripNotesActivity, so this menu only works
            // when created from that activity; any other context throws ClassCastException on this
            // click.
            case R.id.app_dialog_new_notes_text:
                ((NewTripNotesActivity) getContext()).contentEdit.requestFocus();
                KeyboardUtils.showSoftInputForced(getContext());
                break;
            case R.id.app_dialog_new_notes_pic:
                picDialog.show();
                break;
            case R.id.app_dialog_new_notes_video:
                videoDialog.show();
                break;
        }
        // Runs after the switch, so cancel and any view not matched above just close the menu.
        dismiss();
    }
}
