/*
 * Hosts three tabs of trip notes under a header that follows the parent HomeFragment's scrolling.
 * onCreateView reads header sizes and applies a saved scroll offset. onViewCreated positions the
 * title bar, wires the three tab buttons and the swipe-refresh layout, then shows the current tab.
 * A tab click changes currentTab and calls selectTab, which swaps the visible MyNotesChildFragment
 * through switchFragment and moves the indicator. A bottom pull asks the current tab's child for
 * its next page, and the children read refreshLayout, container and currentTab back from this
 * fragment.
 */
package com.rallarix.app.main.home.mynotes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.rallarix.app.R;
import com.rallarix.app.main.home.HomeFragment;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.ObservableScrollView;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

public class MyNotesFragment extends FlexibleSpaceWithImageBaseFragment<ObservableScrollView> implements View.OnClickListener {

    public ObservableScrollView scrollView;
    /**
     * Pixel sizes read from dimension resources in onCreateView; tabHeight is the offset used
     * below the parent's tab translation when placing the title bar.
     */
    private int imageHeight;
    private int tabHeight;
    private int actionBarHeight;
    private float scrollLimit;
    private RelativeLayout titleBar;

    public SwipeRefreshLayout refreshLayout;

    private HomeFragment homeFragment;
    /**
     * True until the first child is added; switchFragment uses it to add that child without a hide
     * step.
     */
    private boolean firstAdd = true;

    private View friendIndicator;
    private View secretIndicator;
    private View publicIndicator;
    /**
     * Selected tab number: 1 for publicFragment, 2 for friendFragment and 3 for secretFragment. It
     * starts at 1, and each child's onViewCreated reads it as the tab to load.
     */
    public int currentTab = 1;
    public FrameLayout container;

    /**
     * The three children are created with this fragment and kept for its lifetime. Switching tabs
     * hides and shows them instead of rebuilding them, so each keeps its notes and page across tab
     * changes.
     */
    public MyNotesChildFragment publicFragment = new MyNotesChildFragment();
    private MyNotesChildFragment friendFragment = new MyNotesChildFragment();
    private MyNotesChildFragment secretFragment = new MyNotesChildFragment();
    /**
     * Starts as publicFragment, so the first selectTab(1) passes publicFragment as both from and
     * to, and the firstAdd branch adds it without hiding anything.
     */
    private Fragment currentFragment = publicFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_my_notes, container, false);
        scrollView = view.findViewById(R.id.scroll);
        scrollView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.uikit_action_bar_default_height);
        // scrollLimit is computed from imageHeight and actionBarHeight here and is not read by the
        // methods that follow.
        scrollLimit = ScrollUtils.clamp(imageHeight, actionBarHeight, imageHeight);
        titleBar = view.findViewById(R.id.app_home_my_notes_title_bar);

        Bundle args = getArguments();
        // The stored offset is applied to the header state at once. The scrollTo itself is handed
        // to ScrollUtils.addOnGlobalLayoutListener as a Runnable.
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
            // Runs while homeFragment is still null, so the header sync in updateFlexibleSpace is
            // skipped on this first call.
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }

        // Set only after the updateFlexibleSpace(...) calls above, so during those calls
        // homeFragment is null and the header sync is skipped.
        homeFragment = (HomeFragment) getParentFragment();

        scrollView.setScrollViewCallbacks(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The larger of the header's tab translation and 100dp is used. For example, at density 3,
        // minTranslation is 300 px: a translation of 250 gives 300, and 400 with a tabHeight of
        // 120 gives 520. tabHeight is not part of the comparison.
        int minTranslation = ViewUtils.dpToPx(getHostActivity(), 100.0F);
        ViewHelper.setTranslationY(titleBar, homeFragment.tabTranslationY > minTranslation ? homeFragment.tabTranslationY + tabHeight : minTranslation);

        view.findViewById(R.id.app_home_my_notes_friend).setOnClickListener(this);
        view.findViewById(R.id.app_home_my_notes_public).setOnClickListener(this);
        view.findViewById(R.id.app_home_my_notes_secret).setOnClickListener(this);

        friendIndicator = view.findViewById(R.id.app_home_my_notes_friend_indicator);
        publicIndicator = view.findViewById(R.id.app_home_my_notes_public_indicator);
        secretIndicator = view.findViewById(R.id.app_home_my_notes_secret_indicator);

        container = view.findViewById(R.id.app_home_my_notes_container);

        refreshLayout = view.findViewById(R.id.refresh_view);
        // Only a BOTTOM pull loads more. The child's callback then stops the indicator one second
        // after its response.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    // The tab number picks the child and is also passed as the API tab. For
                    // example, currentTab 2 asks friendFragment for its next page of tab 2. Any
                    // other value loads nothing.
                    switch (currentTab) {
                        case 1:
                            publicFragment.loadPage(1);
                            break;
                        case 2:
                            friendFragment.loadPage(2);
                            break;
                        case 3:
                            secretFragment.loadPage(3);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Shows the child for currentTab, which is 1 on first creation. Adding that child leads to
        // its onViewCreated and so its first load.
        selectTab(currentTab);
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing: no transaction, no indicator
        // change and no resize.
        switch (v.getId()) {
            case R.id.app_home_my_notes_public:
                if (currentTab != 1) {
                    currentTab = 1;
                    selectTab(currentTab);
                }
                break;
            case R.id.app_home_my_notes_friend:
                if (currentTab != 2) {
                    currentTab = 2;
                    selectTab(currentTab);
                }
                break;
            case R.id.app_home_my_notes_secret:
                if (currentTab != 3) {
                    currentTab = 3;
                    selectTab(currentTab);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the child for index and moves the indicator to its button. If that child's view
     * already exists, this also sets its empty view from its notes and resizes its list against
     * container. Indexes other than 1 to 3 change nothing.
     */
    public void selectTab(int index) {

        switch (index) {
            case 1:
                switchFragment(currentFragment, publicFragment);
                // Updated after the switch so that the next switch hides this child.
                currentFragment = publicFragment;
                // commit() runs later, so for a child added just now listView is still null here.
                // That child sets its empty view and height itself in updateList once its first
                // response arrives.
                if (publicFragment.listView != null) {
                    if (publicFragment.notes.size() > 0) {
                        publicFragment.emptyView.setVisibility(View.GONE);
                    } else {
                        publicFragment.emptyView.setVisibility(View.VISIBLE);
                    }
                    ViewUtils.setAbsListViewHeight(getHostActivity(), container, publicFragment.listView);
                }
                publicIndicator.setVisibility(View.VISIBLE);
                friendIndicator.setVisibility(View.INVISIBLE);
                secretIndicator.setVisibility(View.INVISIBLE);
                break;
            case 2:
                switchFragment(currentFragment, friendFragment);
                currentFragment = friendFragment;
                if (friendFragment.listView != null) {
                    if (friendFragment.notes.size() > 0) {
                        friendFragment.emptyView.setVisibility(View.GONE);
                    } else {
                        friendFragment.emptyView.setVisibility(View.VISIBLE);
                    }
                    ViewUtils.setAbsListViewHeight(getHostActivity(), container, friendFragment.listView);
                }
                publicIndicator.setVisibility(View.INVISIBLE);
                friendIndicator.setVisibility(View.VISIBLE);
                secretIndicator.setVisibility(View.INVISIBLE);
                break;
            case 3:
                switchFragment(currentFragment, secretFragment);
                currentFragment = secretFragment;
                if (secretFragment.listView != null) {
                    if (secretFragment.notes.size() > 0) {
                        secretFragment.emptyView.setVisibility(View.GONE);
                    } else {
                        secretFragment.emptyView.setVisibility(View.VISIBLE);
                    }
                    ViewUtils.setAbsListViewHeight(getHostActivity(), container, secretFragment.listView);
                }
                publicIndicator.setVisibility(View.INVISIBLE);
                friendIndicator.setVisibility(View.INVISIBLE);
                secretIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hides from and shows to in one committed transaction, adding to into the container if it is
     * not added yet. A child that is already added is only shown again, keeping its rows and page.
     */
    private void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Only the very first add skips hide(from), because from and to are then the same
        // publicFragment and nothing is on screen yet.
        if (!to.isAdded()) {
            // the very first child has nothing to hide
            if (firstAdd) {
                firstAdd = false;
                transaction.add(R.id.app_home_my_notes_container, to).commit();
            } else {
                transaction.hide(from).add(R.id.app_home_my_notes_container, to).commit();
            }

        } else {
            transaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void updateFlexibleSpace(int scrollY) {
        getScrollable().scrollVerticallyTo(scrollY);
        updateFlexibleSpace(scrollY, getView());
    }

    @Override
    public void updateFlexibleSpace(int scrollY, View view) {
        ObservableScrollView scrollView = view.findViewById(R.id.scroll);
        if (homeFragment != null) {
            // Reached only once homeFragment is set, that is after onCreateView's own calls.
            homeFragment.syncHeaderScroll(scrollY, scrollView);
            // No minimum is applied here, unlike onViewCreated. For example, a tabTranslationY of
            // -50 with a tabHeight of 120 puts the title bar at 70.
            ViewHelper.setTranslationY(titleBar, homeFragment.tabTranslationY + tabHeight);
        }
    }
}
