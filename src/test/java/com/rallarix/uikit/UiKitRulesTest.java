/*
 * Robolectric tests of the ui kit's widgets and base classes, each building its subject directly
 * against the application context or a throwaway activity. The layout and drag helpers take the
 * place of the system: layout forces an exact measure and layout so touch coordinates land on real
 * geometry, and drag replays a finger path. Probe and Cards are minimal subclasses of the base
 * activities that let tests reach lifecycle callbacks and fragment creation.
 */
package com.rallarix.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.sdk.api.model.FriendList;
import com.rallarix.uikit.activity.ActivityStateListener;
import com.rallarix.uikit.activity.ActivityStateNotifier;
import com.rallarix.uikit.activity.BaseFragmentActivity;
import com.rallarix.uikit.activity.BaseSwipeActivity;
import com.rallarix.uikit.adapter.SimpleListAdapter;
import com.rallarix.uikit.fragment.BaseFragment;
import com.rallarix.uikit.widget.TitleBar;
import com.rallarix.uikit.widget.datetimepicker.date.DatePickerDialog;
import com.rallarix.uikit.widget.sortlistview.CharacterParser;
import com.rallarix.uikit.widget.sortlistview.PinyinComparator;
import com.rallarix.uikit.widget.sortlistview.SideBar;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ui kit's rules that the screens' jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UiKitRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the view's own layout params are, and layout
        // then places the view at the origin. Without this the view has zero size, and touches at
        // the test's coordinates would hit nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * The same gesture as Backend.drag: one DOWN, a MOVE for each further height 10 ms apart, and
     * UP at the last height, always at x 100.
     */
    private static void drag(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 10, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    @Test
    public void pullAtBottomLoadsMoreAndAtTopRefreshesOnceUntilDone() {
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(context);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        refresh.addView(list);
        layout(refresh, 480, 800);
        final List<SwipeRefreshLayoutDirection> pulls = new ArrayList<>();
        // The listener receives the direction of each pull, so the pulls list records both which
        // pulls fired and their order.
        refresh.setOnRefreshListener(pulls::add);

        // y falls from 600 to 200, which is an upward drag, and it must fire exactly one BOTTOM
        // pull.
        drag(refresh, 600, 500, 300, 200);
        assertEquals(Arrays.asList(SwipeRefreshLayoutDirection.BOTTOM), pulls);

        // A downward drag while the first refresh is still running must fire nothing, because the
        // layout stays refreshing until it is told otherwise.
        drag(refresh, 200, 300, 500, 600);
        assertEquals("no new pull while refreshing", 1, pulls.size());

        // Ending the refresh re-arms the layout, so the same downward drag now fires TOP.
        refresh.setRefreshing(false);
        drag(refresh, 200, 300, 500, 600);
        assertEquals(Arrays.asList(SwipeRefreshLayoutDirection.BOTTOM, SwipeRefreshLayoutDirection.TOP), pulls);
    }

    @Test
    public void sideBarReportsTouchedLetterAndNamesSortByPinyin() {
        SideBar sideBar = new SideBar(context);
        TextView dialog = new TextView(context);
        final List<String> letters = new ArrayList<>();
        sideBar.setLetterDialog(dialog);
        sideBar.setOnLetterSelectedListener(letters::add);
        // Touches map to letters by their y position within this 270 px height, so the y values
        // used below depend on this size.
        layout(sideBar, 30, 270);

        long t = SystemClock.uptimeMillis();
        // A DOWN on its own is enough to select a letter: it calls the listener, and the dialog
        // shows the letter and becomes visible.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 25, 0));
        assertEquals(Arrays.asList("C"), letters);
        assertEquals("C", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Lifting the finger must hide the letter dialog again.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 25, 0));
        assertTrue(dialog.getVisibility() != View.VISIBLE);

        List<FriendList.Friend> friends = new ArrayList<>();
        for (String name : new String[]{"张三", "9号", "李四", "阿明"}) {
            FriendList.Friend friend = new FriendList.Friend();
            // The sort letter is the first pinyin letter in upper case, or # when that letter is
            // not A to Z, as for a name that starts with a digit. The expected order A, L, Z, #
            // shows that PinyinComparator puts # after every letter.
            String first = CharacterParser.getInstance().toPinyin(name).substring(0, 1).toUpperCase();
            friend.setSortLetters(first.matches("[A-Z]") ? first : "#");
            friends.add(friend);
        }
        Collections.sort(friends, new PinyinComparator());
        List<String> order = new ArrayList<>();
        for (FriendList.Friend friend : friends) {
            order.add(friend.getSortLetters());
        }
        assertEquals(Arrays.asList("A", "L", "Z", "#"), order);
    }

    /**
     * An empty static subclass gives Robolectric a concrete activity class to build, carrying only
     * BaseFragmentActivity's behaviour.
     */
    public static class Probe extends BaseFragmentActivity {
    }

    @Test
    public void activityReportsLifecycleStatesInOrder() {
        ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class);
        final List<String> states = new ArrayList<>();
        // The listener is added before create, so even the first callback is recorded; each state
        // code is turned into a name through STATE_NAMES.
        controller.get().addListener(new ActivityStateListener() {
            @Override
            public void onStateChanged(ActivityStateNotifier notifier, int state) {
                states.add(ActivityStateNotifier.STATE_NAMES[state]);
            }
        });
        controller.create().start().resume().pause().stop().destroy();
        // onPostResume comes between onResume and onPause, so the activity reports that callback
        // as a state of its own.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPostResume", "onPause", "onStop", "onDestroy"), states);
    }

    public static class Cards extends BaseSwipeActivity {
        /**
         * Keeps the first fragment that createFragment returns, so the test can check that this
         * exact instance was attached.
         */
        BaseFragment root;

        @Override
        protected BaseFragment createFragment(Bundle data) {
            BaseFragment card = new BaseFragment();
            if (root == null) {
                root = card;
            }
            return card;
        }
    }

    @Test
    public void swipeScreenShowsItsStackedRootCard() {
        Cards cards = Robolectric.buildActivity(Cards.class).setup().get();
        // After setup has run create through resume and made the activity visible, the first card
        // created must already be added.
        assertTrue(cards.root.isAdded());
    }

    @Test
    public void rowThatCannotBeMadeFailsAtItsAdapter() {
        // With these overrides every row asks for view type 1 out of 2 types; the test requires
        // getView to throw an IllegalStateException whose message names position 0.
        SimpleListAdapter<String> adapter = new SimpleListAdapter<String>(context, Arrays.asList("a")) {
            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };
        try {
            adapter.getView(0, null, new ListView(context));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("row 0 could not be made", expected.getMessage());
        }
    }

    @Test
    public void titleBarWithoutBackButtonInflatesAndTextItemTakesItsStyle() {
        // The anonymous subclass calls onFinishInflate from its initializer, on a bar built in
        // code instead of inflated, and the test passes if no exception escapes.
        new TitleBar(context) {
            {
                onFinishInflate();
            }
        };
        TextView item = (TextView) new TitleBar.TitleTextView(context, "完成").getView();
        // 15 sp turned into pixels is 15 × scaledDensity, for example 15 px at scale 1.0, and it
        // is compared within 0.01.
        assertEquals(15 * context.getResources().getDisplayMetrics().scaledDensity, item.getTextSize(), 0.01f);
    }

    @Test
    public void datePickerOpensOnChosenMonthAndSpeaksChosenDay() {
        Activity host = Robolectric.buildActivity(Probe.class).setup().get();
        // The listener is null and is never called here; 2020, 5, 10 is the chosen date and 2015
        // to 2025 is the range of years.
        DatePickerDialog picker = new DatePickerDialog(host, null, 2020, 5, 10, 2015, 2025);
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on this structure: the first child of content is the animator, and the animator's
        // first child is the month list.
        ViewGroup animator = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The month list starts with the first month of 2015, so the chosen month sits at row
        // (2020 − 2015) × 12 + 5 = 65, which must be the first visible row.
        assertEquals(5 * 12 + 5, ((ListView) animator.getChildAt(0)).getFirstVisiblePosition());

        // The animator fills in a window-state event, and its first text must name the chosen
        // date; only the year is checked.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        animator.dispatchPopulateAccessibilityEvent(event);
        assertTrue(event.getText().get(0).toString().contains("2020"));
    }
}
