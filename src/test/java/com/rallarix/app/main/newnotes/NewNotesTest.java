/*
 * Drives the trip-note editor the way a user does. It types a title, intro and body, inserts two
 * pictures into the body at different cursor positions, sets a cover, publishes, and then checks
 * the stored note and what the search and "my notes" requests return. Pictures come in through
 * pick, which answers the photo-picker activity the editor starts with a real PNG file. A second
 * test checks the alert shown when publishing without a title.
 */
package com.rallarix.app.main.newnotes;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.testing.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writing and publishing a trip note.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewNotesTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Every test starts signed in, so the publish flow goes through the same session the request
     * helpers use.
     */
    @Before
    public void setUp() throws Exception {
        backend.signIn("13800000071", "secret", "旅行者");
    }

    /** Answers the photo picker the screen opened with one picture file. */
    private static void pick(NewTripNotesActivity editor, int color) throws Exception {
        // Must be called while the editor's choose-picture dialog is the latest one; clicking it
        // starts the picker for a result, and that started intent is the request answered below.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_new_notes_choose_pic).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The colour is part of the file name, so each pick writes its own file in the cache
        // directory instead of overwriting the previous picture.
        File file = new File(editor.getCacheDir(), "picked" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The reply carries the path list under the same extra key the editor reads, with
        // RESULT_OK, as a real picker would.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    @Test
    public void noteWithTextAndPictureIsPublishedAndServerReturnsIt() throws Exception {
        NewTripNotesActivity editor = Robolectric.buildActivity(NewTripNotesActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.app_new_travel_notes_title)).setText("黄山三日");
        ((EditText) editor.findViewById(R.id.app_new_travel_notes_intro)).setText("云海日出");
        EditText content = (EditText) editor.findViewById(R.id.app_new_travel_notes_content);
        content.setText("第一天上山。");
        // The cursor is placed at the end, so the first picture goes after the sentence.
        content.setSelection(content.length());

        editor.findViewById(R.id.app_new_travel_notes_add_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_new_notes_pic).performClick();
        pick(editor, Color.BLUE);
        until(() -> content.getText().getSpans(0, content.length(), ImageSpan.class).length == 1);
        // The second picture goes in after the third character, inside the sentence; the body
        // check below requires that an insertion in the middle neither drops nor duplicates text.
        content.setSelection(3);
        editor.findViewById(R.id.app_new_travel_notes_add_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_new_notes_pic).performClick();
        pick(editor, Color.GREEN);
        until(() -> content.getText().getSpans(0, content.length(), ImageSpan.class).length == 2);

        editor.findViewById(R.id.app_new_travel_notes_add_cover).performClick();
        pick(editor, Color.RED);
        // The cover is set through its own button without a type dialog, so pick is called
        // straight after the click.
        until(() -> ((ImageView) editor.findViewById(R.id.app_new_travel_notes_cover)).getDrawable() != null);

        editor.findViewById(R.id.app_new_travel_notes_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_publish_notes_public).performClick();
        // The editor finishing is taken as the end of publishing; the stored note is only read
        // after that.
        until(editor::isFinishing);

        Map<String, Object> note = backend.server.store.tripNotes.get(0);
        String body = (String) note.get("TripNoteContent");
        // Inserted pictures are stored as img tags with a URL. Removing the tags and newlines must
        // leave exactly the typed sentence, which shows the pictures were uploaded and replaced by
        // links rather than kept inline.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"/>").matcher(body);
        assertEquals("第一天上山。", img.replaceAll("").replace("\n", ""));
        // replaceAll reads through the matcher, so it is reset before find looks for the first tag
        // again.
        img.reset();
        assertTrue(img.find());
        // Reading one byte shows that the image URL written into the body is actually served.
        try (InputStream in = new URL(img.group(1)).openStream()) {
            assertTrue(in.read() >= 0);
        }
        // Both list requests must return the published note: "my notes" by title, keyword search
        // with its full stored body.
        TripNoteList mine = Backend.await(cb -> TripNoteApi.getMyTripNotes(1, 0, cb));
        assertEquals("黄山三日", mine.getTripNoteInfoApiModelList().getList().get(0).getTripNoteTitle());
        TripNoteList found = Backend.await(cb -> TripNoteApi.searchTripNotes("黄山", 0, cb));
        assertEquals(body, found.getTripNoteInfoApiModelList().getList().get(0).getTripNoteContent());
    }

    @Test
    public void noTitleShowsItsAlert() {
        // Publishing with an empty title stops at an alert dialog, and no request result is
        // awaited.
        NewTripNotesActivity editor = Robolectric.buildActivity(NewTripNotesActivity.class).setup().get();
        editor.findViewById(R.id.app_new_travel_notes_publish).performClick();
        assertEquals("不可以没有标题哦！", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.app_dialog_new_notes_alert_title)).getText().toString());
    }
}
