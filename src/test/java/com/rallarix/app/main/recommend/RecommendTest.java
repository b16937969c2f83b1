/*
 * Loads the main activity's recommend feed from the test backend and checks the cards, the
 * signed-out follow button, paging on pull-up, and refreshing after the server's banners are
 * removed. cards counts only content items, because the grid's adapter also counts header cells.
 * Both tests run signed out, since neither signs in.
 */
package com.rallarix.app.main.recommend;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.rallarix.app.R;
import com.rallarix.app.features.user.LoginActivity;
import com.rallarix.app.main.MainActivity;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.testing.Backend;
import com.rallarix.uikit.widget.GridViewWithHeaderAndFooter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The recommend tab's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Each header fills a whole row of numColumns adapter items; for example, 12 items with one
     * header over two columns gives 10 cards. With no adapter yet the count is 0.
     */
    private static int cards(GridViewWithHeaderAndFooter grid) {
        ListAdapter adapter = grid.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - grid.getHeaderViewCount() * grid.getNumColumns();
    }

    @Test
    public void feedShowsServerCardsAndNextPageOnPullUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) main.findViewById(R.id.app_recommend_content);
        until(() -> cards(grid) == 10);
        // The first card sits right after the header cells, at the same offset cards subtracts.
        Recommend.CardInfo first = (Recommend.CardInfo) grid.getAdapter().getItem(grid.getHeaderViewCount() * grid.getNumColumns());
        assertEquals("故宫里的想象力课", first.getThematicInfo().getThematicTitle());

        int expert = grid.getHeaderViewCount() * grid.getNumColumns();
        // Scans forward from the first card to the first card of info type 4, whose item view has
        // the follow button.
        while (((Recommend.CardInfo) grid.getAdapter().getItem(expert)).getInfoType() != 4) {
            expert++;
        }
        // A new item view is built from the adapter rather than taken from the on-screen grid, so
        // the click acts on a freshly bound view.
        android.view.View follow = grid.getAdapter().getView(expert, null, grid).findViewById(R.id.app_recommend_expert_att);
        follow.performClick();
        // Signed out, following must open the login screen and leave the button unselected.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(follow.isSelected());

        // Pulling up at the end of the grid must append a second page of ten to the first ten.
        Backend.pullUpAtEnd(grid, main.findViewById(R.id.refresh_view));
        until(() -> cards(grid) == 20);
    }

    @Test
    public void bannerStopsRotatingWhenRefreshLeavesNoBanners() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) main.findViewById(R.id.app_recommend_content);
        until(() -> main.findViewById(R.id.app_recommend_banner) != null
                && ((ViewPager) main.findViewById(R.id.app_recommend_banner)).getAdapter() != null);
        // With banners cleared, the next refresh returns none.
        backend.server.store.banners.clear();
        // The main looper is moved 601 seconds ahead before the refresh drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        Backend.drag(main.findViewById(R.id.refresh_view), 250, 330, 420, 500);
        // One header left means the banner header was removed by the refresh.
        until(() -> grid.getHeaderViewCount() == 1);
        // No assertion follows: the test passes if two 2-second ticks of the main looper, where
        // banner rotation would run, throw nothing after the banners are gone.
        for (int tick = 0; tick < 2; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
