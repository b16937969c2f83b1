/*
 * Shows a small dialog with a text field and add and cancel buttons for attaching a video to a
 * note. Both buttons share one handler, which closes the dialog and then asks for the soft
 * keyboard to be shown implicitly.
 */
package com.rallarix.app.notesedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rallarix.app.R;
import com.rallarix.common.utils.KeyboardUtils;
import com.rallarix.uikit.toast.DialogOverlay;

public class AddVideoDialog extends DialogOverlay implements View.OnClickListener {
    private EditText textInput;

    private View addView;
    private View cancelView;

    private String content;

    public AddVideoDialog(Context context) {
        this(context, "");
    }

    public AddVideoDialog(Context context, String content) {
        super(context, R.style.UIKit_Dialog_Fixed);
        this.content = content;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_notes_add_video, parent, true);
    }

    @Override
    public void bindContentView(View root) {
        addView = root.findViewById(R.id.app_dialog_new_notes_video_add);
        cancelView = root.findViewById(R.id.app_dialog_new_notes_video_cancel);
        textInput = root.findViewById(R.id.app_dialog_new_notes_video_text);
        addView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * No branch depends on the clicked view, so add and cancel behave the same: each click closes
     * the dialog and then requests the keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        dismiss();
        KeyboardUtils.showSoftInputImplicit(getContext());
    }
}
