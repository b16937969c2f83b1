/*
 * Exercises the subject, trip-note and activity detail screens against the Backend rule's server,
 * whose store the tests seed and inspect directly. Helpers build screens with the extras the app
 * reads, subjectId and notesId. postNote posts through the SDK and reads the new id back from the
 * store. openStarted turns the app's last started intent into a real activity by resolving it
 * through the package manager, so a click's target is judged by the class it opens. Tests switch
 * users with signIn between steps, so ownership and visibility follow whoever is signed in when a
 * screen is built. Server replies arrive asynchronously, so text is awaited with until before it
 * is compared.
 */
package com.rallarix.app.features.subject;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.active.ActiveDetailActivity;
import com.rallarix.app.features.tripnotes.TripNotesDetailActivity;
import com.rallarix.app.main.MainActivity;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.sdk.session.UserSession;
import com.rallarix.testing.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Subject and trip-note details, banner and content links, favourites, shares, reports, and a
 * note's visibility and deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Throws NullPointerException if the id is missing from the layout and ClassCastException if
     * the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the app's last started intent resolves to, opened with that intent. */
    private static Activity openStarted() throws Exception {
        // Resolving the intent, rather than reading its component, also covers intents that carry
        // only an action and data URI; a null or unresolvable intent ends in NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // asSubclass fails with ClassCastException if the resolved class is not an Activity.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private static SubjectDetailActivity subject(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectDetailActivity.class).putExtra("subjectId", id);
        return Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup().get();
    }

    /**
     * Posts as the currently signed-in user and assumes the new note is the last entry of the
     * store's tripNotes list; Id is read through Number because the store keeps notes as maps of
     * plain objects.
     */
    private int postNote(String title) throws Exception {
        Backend.<State>await(cb -> TripNoteApi.postTripNote(title, "", "摘要", "正文", 0, 1, "", "", "", cb));
        Map<String, Object> note = backend.server.store.tripNotes.get(backend.server.store.tripNotes.size() - 1);
        return ((Number) note.get("Id")).intValue();
    }

    private static TripNotesDetailActivity note(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripNotesDetailActivity.class).putExtra("notesId", id);
        return Robolectric.buildActivity(TripNotesDetailActivity.class, intent).setup().get();
    }

    @Test
    public void bannerLinkOpensItsDetailScreen() throws Exception {
        backend.server.store.banners.get(1).put("SiteUrl", "promo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> main.findViewById(R.id.app_recommend_banner) != null);
        ViewPager banner = (ViewPager) main.findViewById(R.id.app_recommend_banner);
        // Waits for three banner pages, since the clicks below use pages 0, 1 and 2.
        until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        // Drops intents queued while the main screen set up, so openStarted sees only the banner
        // click's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With smoothScroll false the pager jumps at once, so the page clicked next is in place
        // without a running animation.
        banner.setCurrentItem(0, false);
        banner.getChildAt(0).performClick();
        Activity opened = openStarted();
        assertTrue(opened instanceof SubjectDetailActivity);
        until(() -> "故宫里的想象力课".equals(text(opened, R.id.app_subject_detail_title)));

        banner.setCurrentItem(1, false);
        banner.getChildAt(1).performClick();
        // The middle page starts no screen at all, so no intent is queued and null comes back.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        banner.setCurrentItem(2, false);
        banner.getChildAt(2).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://m.app.example/#/promo", web.getDataString());
    }

    @Test
    public void linksWithoutNumericIdGetServersNotFound() throws Exception {
        Class<?>[] screens = {ActiveDetailActivity.class, SubjectDetailActivity.class, TripNotesDetailActivity.class};
        String[] messages = {"活动不存在", "专题不存在", "游记不存在"};
        for (int i = 0; i < 3; i++) {
            // Every screen gets a link whose Id query value, abc, is not a number; screens[i] is
            // paired with messages[i], the not-found text the server returns for that kind.
            Intent link = new Intent(RuntimeEnvironment.getApplication(), screens[i]).setData(android.net.Uri.parse("pineconeUri://thematic?Id=abc"));
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), link).setup();
            String message = messages[i];
            // The message is copied into a local so the lambda captures an effectively final
            // value, which the loop counter i is not.
            until(() -> message.equals(Backend.lastToast()));
        }
    }

    @Test
    public void subjectDetailShowsServerSubjectAndContentLinkOpensItsScreen() throws Exception {
        SubjectDetailActivity detail = subject(1);
        until(() -> "故宫里的想象力课".equals(text(detail, R.id.app_subject_detail_title)));
        assertEquals("王老师", text(detail, R.id.app_subject_detail_author));
        ViewGroup contents = (ViewGroup) detail.findViewById(R.id.app_subject_detail_content);
        // The server's subject 1 has two content entries: the first opens an activity detail
        // screen, the second a web page.
        assertEquals(2, contents.getChildCount());
        contents.getChildAt(0).findViewById(R.id.view_subject_detail_go).performClick();
        Activity opened = openStarted();
        assertTrue(opened instanceof ActiveDetailActivity);
        until(() -> "故宫神兽寻宝".equals(text(opened, R.id.app_active_detail_title)));

        contents.getChildAt(1).findViewById(R.id.view_subject_detail_go).performClick();
        Activity web = openStarted();
        // The WebView's last loaded URL shows which address the second content link passed to the
        // web screen.
        assertEquals("http://m.app.example/#/thematic/1",
                shadowOf((WebView) web.findViewById(R.id.app_webview_content)).getLastLoadedUrl());
    }

    @Test
    public void favouritingSubjectRaisesCountAndShareReportsItsCount() throws Exception {
        // Favouriting needs a signed-in user; after one tap, the count shown for subject 3 must
        // read 1.
        backend.signIn("13800000061", "secret", "小游");
        SubjectDetailActivity detail = subject(3);
        until(() -> "科技馆的一天".equals(text(detail, R.id.app_subject_detail_title)));
        detail.findViewById(R.id.view_bottom_bar_fav).performClick();
        until(() -> "1".equals(text(detail, R.id.view_bottom_bar_fav_num)));

        detail.findViewById(R.id.view_bottom_bar_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_share_sina).performClick();
        // Sharing to the Sina target must be counted exactly once by the server for the arguments
        // 2 and 3.
        until(() -> backend.server.store.shareCount(2, 3) == 1);
    }

    @Test
    public void noteDetailShowsServerNoteAndReportIsKeptUntilWithdrawn() throws Exception {
        // The author posts, then a different user signs in, so the screen is built for a reader:
        // the note's setting button stays hidden.
        backend.signIn("13800000062", "secret", "作者");
        int id = postNote("西湖游记");
        backend.signIn("13800000063", "secret", "读者");
        TripNotesDetailActivity detail = note(id);
        until(() -> "西湖游记".equals(text(detail, R.id.app_travel_notes_detail_title)));
        assertEquals("作者", text(detail, R.id.app_travel_notes_detail_author));
        assertEquals(View.GONE, detail.findViewById(R.id.app_travel_notes_detail_setting).getVisibility());

        detail.findViewById(R.id.view_bottom_bar_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_alert_confirm).performClick();
        // The report is stored as the key userId:3:noteId, and waiting for it ensures the next
        // screen loads the updated state.
        until(() -> backend.server.store.reports.contains(UserSession.getUserId() + ":3:" + id));
        TripNotesDetailActivity again = note(id);
        until(() -> "西湖游记".equals(text(again, R.id.app_travel_notes_detail_title)));
        // A newly built screen shows the report as selected, so the state comes from the server,
        // not from the first screen.
        assertTrue(again.findViewById(R.id.view_bottom_bar_report).isSelected());

        // Tapping the selected report withdraws it, which empties the store's reports, and a fresh
        // screen then shows it unselected.
        again.findViewById(R.id.view_bottom_bar_report).performClick();
        until(() -> backend.server.store.reports.isEmpty());
        TripNotesDetailActivity withdrawn = note(id);
        until(() -> "西湖游记".equals(text(withdrawn, R.id.app_travel_notes_detail_title)));
        assertFalse(withdrawn.findViewById(R.id.view_bottom_bar_report).isSelected());
    }

    @Test
    public void ownNoteMadePrivateIsHiddenFromOthersAndDeletedNoteIsGone() throws Exception {
        backend.signIn("13800000064", "secret", "作者");
        int id = postNote("私密游记");
        TripNotesDetailActivity detail = note(id);
        // The setting button becomes visible only for the note's author, once the note has loaded.
        until(() -> detail.findViewById(R.id.app_travel_notes_detail_setting).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.app_travel_notes_detail_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_notes_setting_rb_oneself).performClick();
        // Index 0 assumes this is the only note in the store; choosing the oneself option is
        // traced here to ReleaseType 3 in the stored map.
        until(() -> ((Number) backend.server.store.tripNotes.get(0).get("ReleaseType")).intValue() == 3);

        backend.signIn("13800000065", "secret", "路人");
        // As another user, a search for part of the title returns nothing and the detail reply
        // reports itself unavailable.
        TripNoteList found = Backend.await(cb -> TripNoteApi.searchTripNotes("私密", 0, cb));
        assertEquals(0, found.getTripNoteInfoApiModelList().getList().size());
        com.rallarix.sdk.api.model.TripNotesDetail hidden = Backend.await(cb -> TripNoteApi.getTripNoteDetail(id, cb));
        assertFalse(hidden.available());

        backend.signIn("13800000064", "secret", "作者");
        TripNotesDetailActivity own = note(id);
        until(() -> own.findViewById(R.id.app_travel_notes_detail_setting).getVisibility() == View.VISIBLE);
        own.findViewById(R.id.app_travel_notes_detail_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_notes_setting_delete).performClick();
        until(own::isFinishing);
        // Delete finishes the screen after the server call, and Store.byId then returns null for
        // the removed id.
        assertNull(com.rallarix.server.Store.byId(backend.server.store.tripNotes, id));
    }
}
