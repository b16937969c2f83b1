/*
 * Lets the owner of an existing trip note change its visibility or delete it. Picking a radio
 * button sends the matching privacy code to the server and closes the dialog, and the delete
 * button sends a delete request and closes it. The callbacks only show toasts, except after a
 * successful delete, which also broadcasts the note id locally and finishes the host detail
 * activity. The note id given at construction is the only state both requests share.
 */
package com.rallarix.app.notesedit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallarix.app.R;
import com.rallarix.app.features.tripnotes.TripNotesDetailActivity;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.uikit.toast.DialogOverlay;
import com.rallarix.uikit.toast.ToastHelper;

public class NotesSettingDialog extends DialogOverlay implements View.OnClickListener {

    private View closeView;
    private View deleteView;

    private RadioGroup radioGroup;
    private RadioButton publicRadio;
    private RadioButton friendRadio;
    private RadioButton oneselfRadio;

    private int notesId;

    private TripNotesDetailActivity activity;

    /**
     * The context must be a TripNotesDetailActivity, since a successful delete finishes it; any
     * other context throws ClassCastException here.
     */
    public NotesSettingDialog(Context context, int notesId) {
        super(context, R.style.UIKit_Dialog_Fixed);
        this.notesId = notesId;
        this.activity = (TripNotesDetailActivity) context;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return
                LayoutInflater.from(getContext())
                        .inflate(R.layout.dialog_notes_setting, parent, true);
    }

    @Override
    public void bindContentView(View root) {
        closeView = root.findViewById(R.id.app_dialog_notes_setting_close);
        deleteView = root.findViewById(R.id.app_dialog_notes_setting_delete);

        radioGroup = root.findViewById(R.id.app_dialog_notes_setting_rb_group);
        publicRadio = root.findViewById(R.id.app_dialog_notes_setting_rb_public);
        friendRadio = root.findViewById(R.id.app_dialog_notes_setting_rb_friend);
        oneselfRadio = root.findViewById(R.id.app_dialog_notes_setting_rb_oneself);

        closeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // Fires only when the checked button changes, so tapping the button that is already
        // checked sends nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Codes 1, 2 and 3 are the same public, friends and only-me values that
                // PublishNotesDialog sends when a note is first published.
                switch (checkedId) {
                    case R.id.app_dialog_notes_setting_rb_public:
                        setPrivacy(1);
                        dismiss();
                        break;
                    case R.id.app_dialog_notes_setting_rb_friend:
                        setPrivacy(2);
                        dismiss();
                        break;
                    case R.id.app_dialog_notes_setting_rb_oneself:
                        setPrivacy(3);
                        dismiss();
                        break;
                }
            }
        });
    }

    /**
     * The request is not awaited: the dialog is dismissed right after the call, and the toast
     * appears whenever the callback runs. A null result and a failed result with an empty message
     * both fall back to the generic network error text.
     */
    private void setPrivacy(int privacy) {
        TripNoteApi.updateTripNote(notesId, privacy, new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                if (result != null) {
                    if (result.available()) {
                        ToastHelper.showToast("设置成功！");
                    } else {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    private void deleteNotes() {
        TripNoteApi.deleteTripNote(notesId, new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                if (result != null) {
                    if (result.available()) {
                        ToastHelper.showToast("删除成功！");
                        // Sends a local broadcast carrying the deleted id under "notesId" before
                        // the activity finishes, so in-process receivers learn which note is gone.
                        Intent intent = new Intent("com.rallarix.app.intent_delete_notes");
                        intent.putExtra("notesId", notesId);
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        activity.finish();
                    } else {
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only delete has work to do; close matches no case and reaches the dismiss below.
        switch (v.getId()) {
            case R.id.app_dialog_notes_setting_delete:
                deleteNotes();
                break;
        }
        dismiss();
    }
}
