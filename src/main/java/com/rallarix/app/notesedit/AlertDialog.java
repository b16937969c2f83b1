/*
 * Shows a message with close, cancel and confirm controls. Close and cancel only dismiss the
 * dialog, while the confirm action comes from the caller through setConfirmListener. The message
 * text is fixed at construction and applied when the layout is bound.
 */
package com.rallarix.app.notesedit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.uikit.toast.DialogOverlay;

public class AlertDialog extends DialogOverlay implements View.OnClickListener {

    private TextView contentView;

    private View cancelView;
    private View confirmView;
    private View closeView;

    private String content;

    public AlertDialog(Context context, String content) {
        super(context, R.style.UIKit_Dialog_Fixed);
        this.content = content;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_alert, parent, true);
    }

    @Override
    public void bindContentView(View root) {
        closeView = root.findViewById(R.id.app_dialog_alert_close);
        cancelView = root.findViewById(R.id.app_dialog_alert_cancel);
        confirmView = root.findViewById(R.id.app_dialog_alert_confirm);
        contentView = root.findViewById(R.id.app_dialog_alert_content);

        contentView.setText(content);

        cancelView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Only takes effect after the content view is bound; before that confirmView is still null and
     * the listener is dropped without notice. The given listener replaces any earlier one, and
     * this class does not dismiss the dialog on confirm.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if (confirmView != null) {
            confirmView.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        dismiss();
    }
}
