/*
 * Shows three tabbed child lists (subjects, notes, activities) under a scrolling header inside a
 * parent HomeFragment. onCreateView restores a saved scroll offset and aligns the header to it.
 * onViewCreated wires the tab buttons and the pull-to-load listener, then shows the saved tab.
 * selectTab swaps the visible child with one child transaction, sizes the container to that
 * child's list and moves the indicator. Scroll changes go through updateFlexibleSpace, which
 * passes the offset to the parent so its header follows, then pins the title bar under the tab
 * strip.
 */
package com.rallarix.app.main.home.myopinion;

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

public class OpinionFragment extends FlexibleSpaceWithImageBaseFragment<ObservableScrollView> implements View.OnClickListener {

    public ObservableScrollView scrollView;

    private int imageHeight;

    private int tabHeight;

    private int actionBarHeight;

    private float headerRatio;

    private RelativeLayout titleBar;

    private View friendIndicator;

    private View secretIndicator;

    private View publicIndicator;

    private HomeFragment homeFragment;

    /**
     * True until the first child transaction. That transaction only adds a fragment, because
     * nothing is shown yet that could be hidden.
     */
    private boolean firstTransaction = true;

    /**
     * Tab index kept across clicks: 0 is the public/subject tab, 1 is friend/notes and 2 is
     * secret/activities. It also picks which child loads more on a bottom pull.
     */
    private int selectedTab = 0;

    public FrameLayout notesContainer;

    public SwipeRefreshLayout refreshLayout;

    private MyOpinionSubjectFragment subjectFragment = new MyOpinionSubjectFragment();

    private MyOpinionNotesFragment notesFragment = new MyOpinionNotesFragment();

    private MyOpinionActiveFragment activeFragment = new MyOpinionActiveFragment();

    /**
     * Starts as the subject child, so the first selectTab(0) passes the same fragment as both from
     * and to.
     */
    private Fragment currentFragment = subjectFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home_my_opinion, container, false);
        scrollView = rootView.findViewById(R.id.scroll);
        scrollView.setTouchInterceptionViewGroup((ViewGroup) rootView.findViewById(R.id.fragment_root));
        imageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.uikit_action_bar_default_height);
        headerRatio = ScrollUtils.clamp(imageHeight, actionBarHeight, imageHeight);
        titleBar = rootView.findViewById(R.id.app_home_my_notes_title_bar);

        Bundle args = getArguments();
        // A saved offset is used twice. scrollTo is deferred to a layout listener, while the
        // header is aligned right away with the same value.
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollY);
                }
            });
            // updateFlexibleSpace reads titleBar and tabHeight, so both must be assigned above
            // this call.
            updateFlexibleSpace(scrollY, rootView);
        } else {
            updateFlexibleSpace(0, rootView);
        }

        // Assumes the parent is a HomeFragment. onViewCreated reads its tabTranslationY without a
        // null check.
        homeFragment = (HomeFragment) getParentFragment();
        scrollView.setScrollViewCallbacks(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        int translationY = ViewUtils.dpToPx(getHostActivity(), 100.0F);
        // The title bar sits at least 100dp down. Example at density 2: the floor is 200px, so a
        // tabTranslationY of 150 gives 200, while 250 gives 250 plus tabHeight.
        ViewHelper.setTranslationY(titleBar, homeFragment.tabTranslationY > translationY ? homeFragment.tabTranslationY + tabHeight : translationY);

        contentView.findViewById(R.id.app_home_my_notes_friend).setOnClickListener(this);
        contentView.findViewById(R.id.app_home_my_notes_public).setOnClickListener(this);
        contentView.findViewById(R.id.app_home_my_notes_secret).setOnClickListener(this);

        friendIndicator = contentView.findViewById(R.id.app_home_my_notes_friend_indicator);
        publicIndicator = contentView.findViewById(R.id.app_home_my_notes_public_indicator);
        secretIndicator = contentView.findViewById(R.id.app_home_my_notes_secret_indicator);

        notesContainer = contentView.findViewById(R.id.app_home_my_notes_container);

        refreshLayout = contentView.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                //到底了
                if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    // Only a pull from the bottom gets here, and it asks the selected tab's child
                    // for more data. A pull from the top triggers no load in this listener.
                    switch (selectedTab){
                        case 0:
                            subjectFragment.loadSubjects();
                            break;
                        case 1:
                            notesFragment.loadNotes();
                            break;
                        case 2:
                            activeFragment.loadActivities();
                            break;
                    }
                }

            }
        });
        // Restores whichever tab was selected, which is 0 the first time. That call also adds the
        // first child to the container.
        selectTab(selectedTab);
    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already selected does nothing, so no empty transaction is
        // committed.
        switch (view.getId()) {
            case R.id.app_home_my_notes_public:
                if (selectedTab != 0) {
                    selectedTab = 0;
                    selectTab(selectedTab);
                }
                break;
            case R.id.app_home_my_notes_friend:
                if (selectedTab != 1) {
                    selectedTab = 1;
                    selectTab(selectedTab);
                }
                break;
            case R.id.app_home_my_notes_secret:
                if (selectedTab != 2) {
                    selectedTab = 2;
                    selectTab(selectedTab);
                }
                break;
        }
    }

    public void selectTab(int index) {
        switch (index) {
            case 0:
                switchFragment(currentFragment, subjectFragment);
                currentFragment = subjectFragment;
                // While the child's list is still null, the container keeps its height. Otherwise
                // the container is sized to fit that list.
                if (subjectFragment.gridView != null)
                    ViewUtils.setAbsListViewHeight(getHostActivity(), notesContainer, subjectFragment.gridView);
                publicIndicator.setVisibility(View.VISIBLE);
                friendIndicator.setVisibility(View.INVISIBLE);
                secretIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                switchFragment(currentFragment, notesFragment);
                currentFragment = notesFragment;
                if (notesFragment.listView != null)
                    ViewUtils.setAbsListViewHeight(getHostActivity(), notesContainer, notesFragment.listView);
                publicIndicator.setVisibility(View.INVISIBLE);
                friendIndicator.setVisibility(View.VISIBLE);
                secretIndicator.setVisibility(View.INVISIBLE);
                break;
            case 2:
                switchFragment(currentFragment, activeFragment);
                currentFragment = activeFragment;
                if (activeFragment.gridView != null)
                    ViewUtils.setAbsListViewHeight(getHostActivity(), notesContainer, activeFragment.gridView);
                publicIndicator.setVisibility(View.INVISIBLE);
                friendIndicator.setVisibility(View.INVISIBLE);
                secretIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Adds a child the first time it is shown and only hides or shows it afterwards, so each child
     * keeps its view and data while another tab is visible. commitAllowingStateLoss lets a switch
     * go through even after state was saved, at the cost of that transaction being lost on
     * restore.
     */
    private void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            // Skipping hide on the first add matters because from and to are the same fragment
            // then; hiding it would hide the page being added.
            if (firstTransaction) {
                firstTransaction = false;
                transaction.add(R.id.app_home_my_notes_container, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).add(R.id.app_home_my_notes_container, to).commitAllowingStateLoss();
            }
        } else {
            transaction.hide(from).show(to).commitAllowingStateLoss();
        }
    }

    @Override
    public void updateFlexibleSpace(int scrollY) {
        // Scrolls the list to the offset first, then aligns the header to the same value through
        // the two-argument form.
        getScrollable().scrollVerticallyTo(scrollY);
        updateFlexibleSpace(scrollY, getView());

    }

    @Override
    public void updateFlexibleSpace(int scrollY, View rootView) {
        // getView() is still null during onCreateView, which is why the root view is passed in
        // rather than looked up.
        ObservableScrollView scrollView = rootView.findViewById(R.id.scroll);

        HomeFragment homeFragment = (HomeFragment) getParentFragment();
        // Without a parent HomeFragment neither the header nor the title bar moves.
        if (homeFragment != null) {
            homeFragment.syncHeaderScroll(scrollY, scrollView);
            // Places the title bar directly under the tab strip, using the parent's
            // tabTranslationY as it stands after syncHeaderScroll.
            ViewHelper.setTranslationY(titleBar, homeFragment.tabTranslationY + tabHeight);
        }
    }
}
