/*
 * Covers the search screens against the test backend. Keyword search returns one section each for
 * subjects, notes and activities, and each item opens its detail screen. The search page shows hot
 * keywords, category cells and age-band buttons. The category grid lists subjects by type and
 * keyword, with paging, and notes by keyword. opened builds an item view and clicks its cover;
 * subjectTitles reads the thematic titles of a grid's cards. setUp signs in and posts one note,
 * which the keyword and note searches both expect to find.
 */
package com.rallarix.app.main.recommend.search;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rallarix.app.R;
import com.rallarix.app.features.active.ActiveDetailActivity;
import com.rallarix.app.features.category.CategoryGridActivity;
import com.rallarix.app.features.subject.SubjectDetailActivity;
import com.rallarix.app.features.tripnotes.TripNotesDetailActivity;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.model.State;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.testing.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search, subjects by category and keyword, and trip notes by keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        backend.signIn("13800000031", "secret", "小游");
        // The note is posted with 故宫 in its title, so the 故宫 keyword search has a note to return
        // next to the server's own subject and activity.
        Backend.<State>await(cb -> TripNoteApi.postTripNote("故宫一日游", "", "看神兽", "屋脊上的神兽", 0, 1, "", "", "", cb));
    }

    /**
     * Only the first item is used, and the started activity is read from the application's shadow,
     * which records starts made from the item views.
     */
    private static String opened(ListAdapter adapter, GridView parent, int coverId) {
        adapter.getView(0, null, parent).findViewById(coverId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void keywordFindsNoteSubjectAndActivityEachOpeningItsScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeywordSearchActivity.class).putExtra("key", "故宫");
        KeywordSearchActivity search = Robolectric.buildActivity(KeywordSearchActivity.class, intent).setup().get();
        LinearLayout container = (LinearLayout) search.findViewById(R.id.app_key_search_container);
        until(() -> container.getChildCount() == 3);

        // The three arrays share an index: section heading and first title, the cover view id to
        // click, and the detail screen it must open.
        String[][] sections = {{"专题", "故宫里的想象力课"}, {"游记", "故宫一日游"}, {"活动", "故宫神兽寻宝"}};
        int[] covers = {R.id.app_recommend_subject_cover, R.id.app_recommend_notes_cover, R.id.app_recommend_active_cover};
        String[] screens = {SubjectDetailActivity.class.getName(), TripNotesDetailActivity.class.getName(), ActiveDetailActivity.class.getName()};
        for (int i = 0; i < 3; i++) {
            View section = container.getChildAt(i);
            assertEquals(sections[i][0], ((TextView) section.findViewById(R.id.view_key_search_title)).getText().toString());
            GridView grid = (GridView) section.findViewById(R.id.view_key_search_gridview);
            assertEquals(1, grid.getAdapter().getCount());
            Recommend.CardInfo card = (Recommend.CardInfo) grid.getAdapter().getItem(0);
            String title = i == 0 ? card.getThematicInfo().getThematicTitle()
                    : i == 1 ? card.getTripNoteInfo().getTripNoteTitle() : card.getActivityInfo().getActivityTitle();
            assertEquals(sections[i][1], title);
            assertEquals(screens[i], opened(grid.getAdapter(), grid, covers[i]));
        }
        // More in the activities section must open the list marked as a search, which the isSearch
        // extra shows.
        container.getChildAt(2).findViewById(R.id.view_key_search_more).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("isSearch", false));
    }

    @Test
    public void searchPageShowsHotKeywordsAndOpensCategoryAndAgeBand() throws Exception {
        // Five hot keywords are added to the server store before the page loads.
        for (int i = 0; i < 5; i++) {
            java.util.Map<String, Object> label = new java.util.HashMap<>();
            label.put("Title", "热词" + i);
            backend.server.store.hotKeywords.add(label);
        }
        // Emptying the second category's description is what makes its subtitle hidden.
        backend.server.store.thematicTypes.get(1).put("ThematicTypeDesc", "");
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        android.view.ViewGroup hot = (android.view.ViewGroup) page.findViewById(R.id.view_search_flowLayout);
        // The layout is expected to hold eleven children, and its first child opens the 故宫
        // keyword, not one of the added labels.
        until(() -> hot.getChildCount() == 11);
        hot.getChildAt(0).performClick();
        assertEquals("故宫", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("key"));

        GridView types = (GridView) page.findViewById(R.id.app_search_classify_subject);
        View cell = types.getAdapter().getView(0, null, types);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.app_search_classify_subject_sub_title).getVisibility());
        // Position 1 is bound into the cell already used for position 0. The subtitle must go from
        // visible to GONE, so a recycled cell does not keep the previous category's subtitle.
        types.getAdapter().getView(1, cell, types);
        assertEquals(View.GONE, cell.findViewById(R.id.app_search_classify_subject_sub_title).getVisibility());
        // Clicking the seventh cell (index 6) must start the category screen with subjectId 7 and
        // key 科学.
        types.performItemClick(null, 6, 6);
        Intent category = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(7, category.getIntExtra("subjectId", 0));
        assertEquals("科学", category.getStringExtra("key"));

        // The junior age button must pass ageId 3.
        page.findViewById(R.id.search_age_junior).performClick();
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("ageId", 0));
    }

    private static List<String> subjectTitles(GridView grid) {
        List<String> titles = new ArrayList<>();
        // The adapter is checked on each pass, so a grid without one gives an empty list.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            titles.add(((Recommend.CardInfo) grid.getAdapter().getItem(i)).getThematicInfo().getThematicTitle());
        }
        return titles;
    }

    @Test
    public void categoryShowsOnlyItsSubjectsAndSecondPageAddsToFirst() throws Exception {
        // Type 2 with a subjectId lists only that category's subjects, and exactly one matches.
        Intent byType = new Intent(RuntimeEnvironment.getApplication(), CategoryGridActivity.class)
                .putExtra("type", 2).putExtra("subjectId", 7).putExtra("key", "科学");
        CategoryGridActivity category = Robolectric.buildActivity(CategoryGridActivity.class, byType).setup().get();
        GridView grid = (GridView) category.findViewById(R.id.app_category_grid);
        until(() -> subjectTitles(grid).size() == 1);
        assertEquals("科技馆的一天", subjectTitles(grid).get(0));

        // Without a subjectId only the key filters; ten titles come on the first page and a
        // pull-up must add three more, for thirteen.
        Intent byKey = new Intent(RuntimeEnvironment.getApplication(), CategoryGridActivity.class)
                .putExtra("type", 2).putExtra("key", "游学");
        CategoryGridActivity keyword = Robolectric.buildActivity(CategoryGridActivity.class, byKey).setup().get();
        GridView all = (GridView) keyword.findViewById(R.id.app_category_grid);
        until(() -> subjectTitles(all).size() == 10);
        Backend.pullUpAtEnd(all, keyword.findViewById(R.id.refresh_view));
        until(() -> subjectTitles(all).size() == 13);
    }

    @Test
    public void notesMatchingKeywordAreListed() throws Exception {
        // Type 3 searches notes, and the one posted in setUp must be the only result.
        Intent notes = new Intent(RuntimeEnvironment.getApplication(), CategoryGridActivity.class)
                .putExtra("type", 3).putExtra("key", "故宫");
        CategoryGridActivity category = Robolectric.buildActivity(CategoryGridActivity.class, notes).setup().get();
        GridView grid = (GridView) category.findViewById(R.id.app_category_grid);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("故宫一日游", ((Recommend.CardInfo) grid.getAdapter().getItem(0)).getTripNoteInfo().getTripNoteTitle());
    }
}
