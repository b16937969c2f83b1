/*
 * Publishes the note being written in NewTripNotesActivity with a chosen visibility. A click first
 * checks the login state. For a logged-in user it reads the title, intro, cover and content from
 * the activity, locks the activity, encodes the cover and inline images to text in an async task,
 * and then posts the note. The server callback unlocks the activity and then either finishes it
 * with a toast or shows the error. The fields imageData and contentText carry the encoded results
 * from the task's run step to its post-execute step.
 */
package com.rallarix.app.notesedit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarix.app.R;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.app.main.newnotes.NewTripNotesActivity;
import com.rallarix.common.modules.asynchandler.AsyncHandler;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.utils.BitmapUtils;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.sdk.analytics.EventTracker;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.uikit.toast.DialogOverlay;
import com.rallarix.uikit.toast.ToastHelper;

import java.util.Arrays;
import java.util.Comparator;

public class PublishNotesDialog extends DialogOverlay implements View.OnClickListener {

    private View publicView;
    private View friendView;
    private View oneselfView;
    private View draftView;
    private View cancelView;

    private String imageData;

    private String contentText;

    /**
     * The type value chosen in onClick is passed to postTripNote as the note's visibility.
     */
    private final int TYPE_DRAFT = 0;
    private final int TYPE_PUBLIC = 1;
    private final int TYPE_FRIEND = 2;
    private final int TYPE_ONESELF = 3;

    private NewTripNotesActivity activity;
    private AsyncHandler.AsyncHandlerTask publishTask;

    public PublishNotesDialog(Context context) {
        super(context, R.style.UIKit_Dialog_Fixed);
        // The context must be the NewTripNotesActivity whose editors publish reads; any other
        // context throws ClassCastException here.
        this.activity = (NewTripNotesActivity) context;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_publish_notes, parent, true);
    }

    @Override
    public void bindContentView(View root) {
        cancelView = root.findViewById(R.id.app_dialog_cancel);
        publicView = root.findViewById(R.id.app_dialog_publish_notes_public);
        friendView = root.findViewById(R.id.app_dialog_publish_notes_friend);
        oneselfView = root.findViewById(R.id.app_dialog_publish_notes_oneself);
        draftView = root.findViewById(R.id.app_dialog_publish_notes_draft);

        cancelView.setOnClickListener(this);
        publicView.setOnClickListener(this);
        friendView.setOnClickListener(this);
        oneselfView.setOnClickListener(this);
        draftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A logged-out user is sent to the login screen whatever was clicked, and the dialog still
        // closes.
        if (UserSession.isLoggedIn()) {
            // Draft and cancel match no case, so for them the click only dismisses.
            switch (v.getId()) {
                case R.id.app_dialog_publish_notes_public:
                    publish(TYPE_PUBLIC);
                    break;
                case R.id.app_dialog_publish_notes_friend:
                    publish(TYPE_FRIEND);
                    break;
                case R.id.app_dialog_publish_notes_oneself:
                    publish(TYPE_ONESELF);
                    break;
            }
        } else {
            activity.startPage(LoginActivity.class);
        }
        dismiss();
    }

    private void publish(final int type) {
        // The views are read here on the calling thread, before the task starts, so the task works
        // only on these captured values and the editable.
        final String title = activity.titleEdit.getText().toString().trim();
        final String intro = activity.introEdit.getText().toString().trim();
        final Drawable cover = activity.coverImage.getDrawable();
        final Editable content = activity.contentEdit.getEditableText();

        // The activity stays locked for the whole publish; the only unlock is in the postTripNote
        // callback, so the lock lasts until the server responds.
        activity.lock();

        publishTask = new AsyncHandler.AsyncHandlerTask() {
            @Override
            public void run() {
                // Both encodings happen in run() and are stored in fields, which onPostExecute
                // then reads to send the note.
                imageData = encodeImage(cover);
                contentText = encodeContent(content);
            }

            @Override
            public void onPostExecute() {
                sendNotes(title, intro, contentText, type, imageData);
            }
        };

        AsyncHandler.execute(publishTask);
    }

    private void sendNotes(String title, String intro, String content, int type, String cover) {
        TripNoteApi.postTripNote(title, intro, intro, content, 0, type, cover, "", "", new ApiCallback<State>() {
            @Override
            public void onResult(State result) {
                // Unlocks before the result is examined, so the activity becomes usable again
                // after success, failure and a null result alike.
                activity.unlockImmediately();
                if (result != null) {
                    if (result.available()) {
                        EventTracker.trackPublishTripNote();
                        ToastHelper.showToast("发布成功！");
                        // The publish is counted in analytics and the editor closed only on
                        // success; on failure the user stays in the editor with the content still
                        // there.
                        activity.finishWithAnimation();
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

    /**
     * JPEG at quality 30 keeps uploads small; Base64 DEFAULT adds line breaks to the encoded text.
     */
    private String encodeImage(Drawable drawable) {
        return BitmapUtils.encodeDrawable(drawable);
    }

    /**
     * Returns a copy of the text in which every image span is replaced by <img>base64-jpeg</img>.
     * The replacements make the copy longer than the editable, so offsets are shifted by
     * gapLength. Example: a one-char span at 5..6 replaced by a 100-char tag sets gapLength to 99,
     * so a later span at 10..11 is replaced at 109..110. The spans are sorted into text order
     * first, since they come back in the order they were added.
     */
    private String encodeContent(final Editable editable) {

        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                // Subtracting the offsets cannot overflow, because both are positions in the same
                // text, between 0 and its length.
                return editable.getSpanStart(a) - editable.getSpanStart(b);
            }
        });
        int gapLength = 0;

        StringBuilder builder = new StringBuilder(editable.toString());

        for (ImageSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);

            String img = "<img>" + encodeImage(span.getDrawable()) + "</img>";

            // The offsets come from the unchanged editable, so gapLength must be added to map them
            // into the builder, which has already grown from earlier replacements.
            builder.replace(start + gapLength, end + gapLength, img);

            // total growth of the text from all replacements so far
            gapLength += img.length() - (end - start);
        }

        return builder.toString();
    }
}
