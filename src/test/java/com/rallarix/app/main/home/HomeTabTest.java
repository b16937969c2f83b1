/*
 * Seeds one signed-in user through the request APIs with a private note, a joined activity, two
 * favourites and two comments, then opens the main activity's home tab and checks each of the four
 * pager pages. Page contents are read with shownTitles, which flattens every visible list under a
 * view into item titles. remakeView destroys and rebuilds a page's view so the test can check that
 * the page fills itself again. The pages must be visited in pager order, because getItemAt only
 * returns fragments the adapter has already created. The test ends by checking that the sliding
 * tabs' header offset follows a scroll and is reset after leaving and returning to the tab.
 */
package com.rallarix.app.main.home;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.main.MainActivity;
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.sdk.api.request.CommentApi;
import com.rallarix.sdk.api.request.FavoriteApi;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.sdk.api.request.UserApi;
import com.rallarix.testing.Backend;
import com.rallarix.uikit.widget.observablescrollview.CacheFragmentStatePagerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home ("me") tab: my header, notes by visibility, joined activities, favourites and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * A fresh backend per test; every seeded row below lives in its server store, so indexes such
     * as tripNotes.get(0) assume nothing else was posted first.
     */
    @Rule
    public final Backend backend = new Backend();

    /** The titles of the items in the lists shown under the view. */
    private static List<String> shownTitles(View view) {
        // Walks the view tree depth first, so titles come out in layout order across nested lists.
        List<String> titles = new ArrayList<>();
        // Hidden subtrees contribute nothing, which lets a page that switches between several
        // lists report only the list whose filter button is active.
        if (!view.isShown()) {
            return titles;
        }
        // A list with no adapter yet is treated as a plain ViewGroup and its child views are
        // searched instead.
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                // Cards are unwrapped by priority: the thematic title string first, else the
                // activity info, else the trip-note info, which the next step turns into a title.
                if (item instanceof Recommend.CardInfo) {
                    Recommend.CardInfo card = (Recommend.CardInfo) item;
                    item = card.getThematicInfo() != null ? card.getThematicInfo().getThematicTitle()
                            : card.getActivityInfo() != null ? card.getActivityInfo() : card.getTripNoteInfo();
                }
                // Strings pass through unchanged via String.valueOf; a card with none of the three
                // parts becomes "null", which makes any expected list fail.
                titles.add(item instanceof TripNoteInfo ? ((TripNoteInfo) item).getTripNoteTitle()
                        : item instanceof ActiveInfo ? ((ActiveInfo) item).getActivityTitle() : String.valueOf(item));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(shownTitles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }

    @Test
    public void whatIDidShowsInItsTabAndPrivateNoteOnlyInPrivateTab() throws Exception {
        backend.signIn("13800000101", "secret", "我");
        Backend.<State>await(cb -> TripNoteApi.postTripNote("我的私密日记", "", "", "正文", 0, 3, "", "", "", cb));
        // The note's server id is read back from the store because postTripNote's State result is
        // not used for it; favouriting and commenting on this id is what later makes the note
        // appear on pages 2 and 3.
        int note = ((Number) backend.server.store.tripNotes.get(0).get("Id")).intValue();
        Backend.<State>await(cb -> UserApi.sendSms("13800000101", 3, cb));
        // The join request needs the code the backend recorded for this phone and send type, so
        // the sendSms call must come first.
        String code = backend.smsCode("13800000101", 3);
        Backend.<State>await(cb -> ActivityApi.postActivityMember("13800000101", "我", 4, code, cb));
        Backend.<State>await(cb -> FavoriteApi.addFavorite(2, 2, cb));
        Backend.<State>await(cb -> FavoriteApi.addFavorite(note, 3, cb));
        Backend.<State>await(cb -> CommentApi.postComment(note, 3, "写得真好", cb));
        Backend.<State>await(cb -> CommentApi.postComment(2, 2, "很美", cb));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_home_container).performClick();
        // The header's follow count text is used as the sign that the home data has loaded;
        // testing the pager for null first avoids a cast on a missing view.
        until(() -> main.findViewById(R.id.app_home_pager) != null
                && "关注0".equals(((TextView) main.findViewById(R.id.view_home_header_attentioned)).getText().toString()));
        ViewPager pager = (ViewPager) main.findViewById(R.id.app_home_pager);
        CacheFragmentStatePagerAdapter pages = (CacheFragmentStatePagerAdapter) pager.getAdapter();
        View tabs = main.findViewById(R.id.app_home_sliding_tabs);
        // Kept so the final check can compare against the header offset before any scroll.
        float unscrolled = tabs.getTranslationY();

        View notes = pages.getItemAt(0).getView();
        until(() -> notes.findViewById(R.id.app_home_my_notes_child_content) != null);
        // The notes page starts on a filter under which the only note, created as private, does
        // not appear.
        assertEquals(new ArrayList<String>(), shownTitles(notes));
        notes.findViewById(R.id.app_home_my_notes_secret).performClick();
        until(() -> shownTitles(notes).equals(Arrays.asList("我的私密日记")));

        pager.setCurrentItem(1);
        until(() -> pages.getItemAt(1) != null && shownTitles(pages.getItemAt(1).getView()).equals(Arrays.asList("西湖自然观察")));
        // The same title must come back after the rebuild, so the page has to restore or reload
        // its list when its view is created again.
        remakeView(pages.getItemAt(1));
        until(() -> shownTitles(pages.getItemAt(1).getView()).equals(Arrays.asList("西湖自然观察")));

        pager.setCurrentItem(2);
        until(() -> pages.getItemAt(2) != null && shownTitles(pages.getItemAt(2).getView()).equals(Arrays.asList("苏州园林的美学")));
        // The friend filter on this page shows the favourited own note and the private filter
        // shows nothing. After the rebuild the friend filter must still work on the new view, so
        // the view is looked up again rather than kept.
        pages.getItemAt(2).getView().findViewById(R.id.app_home_my_notes_friend).performClick();
        until(() -> shownTitles(pages.getItemAt(2).getView()).equals(Arrays.asList("我的私密日记")));
        pages.getItemAt(2).getView().findViewById(R.id.app_home_my_notes_secret).performClick();
        until(() -> shownTitles(pages.getItemAt(2).getView()).isEmpty());
        remakeView(pages.getItemAt(2));
        pages.getItemAt(2).getView().findViewById(R.id.app_home_my_notes_friend).performClick();
        until(() -> shownTitles(pages.getItemAt(2).getView()).equals(Arrays.asList("我的私密日记")));

        pager.setCurrentItem(3);
        until(() -> pages.getItemAt(3) != null && shownTitles(pages.getItemAt(3).getView()).equals(Arrays.asList("苏州园林的美学")));
        remakeView(pages.getItemAt(3));
        until(() -> shownTitles(pages.getItemAt(3).getView()).equals(Arrays.asList("苏州园林的美学")));
        // Captured after the rebuild; a reference taken before it would point at the destroyed
        // view.
        View opinions = pages.getItemAt(3).getView();
        opinions.findViewById(R.id.app_home_my_notes_friend).performClick();
        until(() -> shownTitles(opinions).equals(Arrays.asList("我的私密日记")));

        pager.setCurrentItem(0);
        until(() -> pages.getItemAt(0) != null && pages.getItemAt(0).getView() != null);
        // Scrolling the first page's content by 100 pixels must move the tabs by more than 0.1
        // pixel from their starting offset.
        pages.getItemAt(0).getView().findViewById(R.id.scroll).scrollTo(0, 100);
        assertNotEquals(unscrolled, tabs.getTranslationY(), 0.1f);
        main.findViewById(R.id.main_tab_recommend_container).performClick();
        main.findViewById(R.id.main_tab_home_container).performClick();
        // Switching to the recommend tab and back must restore the exact starting offset.
        until(() -> tabs.getTranslationY() == unscrolled);
    }

    /** Destroys the page's view and makes it again, the fragment itself staying. */
    private static void remakeView(Fragment page) {
        // commitNow runs the detach and attach synchronously, so the rebuilt view exists when the
        // caller next calls getView.
        page.getFragmentManager().beginTransaction().detach(page).attach(page).commitNow();
    }
}
