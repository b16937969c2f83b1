package com.rallarix.app.main.recommend;

import static com.rallarix.testing.Backend.until;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import com.rallarix.app.R;
import com.rallarix.app.main.MainActivity;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.testing.Backend;
import com.rallarix.uikit.widget.GridViewWithHeaderAndFooter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recommend tab's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    @Rule
    public final Backend backend = new Backend();

    private static int cards(GridViewWithHeaderAndFooter grid) {
        ListAdapter adapter = grid.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - grid.getHeaderViewCount() * grid.getNumColumns();
    }

    @Test
    public void feedShowsServerCardsAndNextPageOnPullUp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) main.findViewById(R.id.app_recommend_content);
        until(() -> cards(grid) == 10);
        Recommend.CardInfo first = (Recommend.CardInfo) grid.getAdapter().getItem(grid.getHeaderViewCount() * grid.getNumColumns());
        assertEquals("故宫里的想象力课", first.getThematicInfo().getThematicTitle());

        Backend.pullUpAtEnd(grid, main.findViewById(R.id.refresh_view));
        until(() -> cards(grid) == 20);
    }
}
