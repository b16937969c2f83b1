/*
 * Shows a warning dialog whose title, body and button text depend on the type passed in. Only
 * TYPE_NO_TITLE changes the text, to a message saying a note must have a title before it can be
 * published. Any other type, including the default 0, keeps the layout's own text. No click
 * listeners are attached here.
 */
package com.rallarix.app.notesedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.uikit.toast.DialogOverlay;

public class NewNotesAlertDialog extends DialogOverlay {

    private TextView titleView;
    private TextView contentView;
    private TextView goView;
    private View closeView;

    public static int TYPE_NO_TITLE = 0x01;

    private int type;

    public NewNotesAlertDialog(Context context) {
        this(context, 0);
    }

    public NewNotesAlertDialog(Context context, int type) {
        super(context, R.style.UIKit_Dialog_Fixed);
        this.type = type;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_new_notes_alert, parent, true);
    }

    @Override
    public void bindContentView(View root) {
        closeView = root.findViewById(R.id.app_dialog_new_notes_alert_close);
        contentView = root.findViewById(R.id.app_dialog_new_notes_alert_content);
        titleView = root.findViewById(R.id.app_dialog_new_notes_alert_title);
        goView = root.findViewById(R.id.app_dialog_new_notes_alert_go);

        // The text is set during binding, so the type must be given at construction; there is no
        // setter to change it later.
        if (type == TYPE_NO_TITLE) {
            titleView.setText("不可以没有标题哦！");
            contentView.setText("一个响亮的标题能获得更多读者的共鸣哦，您必须要写一个标题才可以发布。");
            goView.setText("去添加标题");
        }
    }
}
