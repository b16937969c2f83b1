/*
 * Hosts three favorites tabs (subjects, notes, activities) in one container under HomeFragment's
 * shared header, and keeps the tab title bar just below the parent's tabs. onCreateView sets up
 * the scroll view and restores a saved offset. onViewCreated places the title bar, wires the three
 * tab buttons and the refresh layout, and shows the current tab. A tab switch hides the current
 * child and adds or shows the new one in notesContainer, then resizes the container to the new
 * child's list if that list exists. The children read notesContainer and refreshLayout back from
 * this fragment, and a bottom pull reloads only the visible tab.
 */
package com.rallarix.app.main.home.mycollect;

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

public class MyCollectFragment extends
		FlexibleSpaceWithImageBaseFragment<ObservableScrollView> implements
		View.OnClickListener
{

	public ObservableScrollView		scrollView;

	/**
	 * Public so the child fragments can resize notesContainer and stop refreshLayout's spinner;
	 * both are set in onViewCreated.
	 */
	public FrameLayout  notesContainer;
	public SwipeRefreshLayout refreshLayout;

	private int							imageHeight;
	private int							tabHeight;
	private int							actionBarHeight;
	private float						scrollThreshold;

	private RelativeLayout	titleBar;

	private View						friendIndicator;
	private View						secretIndicator;
	private View						publicIndicator;
	private HomeFragment				homeFragment;

	/**
	 * 0 is subjects, 1 notes and 2 activities. It drives switchTab and decides which child a
	 * bottom pull reloads, and it survives view recreation, so a rebuilt view reopens the last
	 * tab.
	 */
	private int							tabIndex		= 0;
	
	/**
	 * The very first add has no shown child to hide. currentFragment starts as subjectFragment,
	 * which is not yet added at that point, so hiding it is skipped.
	 */
	private boolean firstAttach = true;

	private MyCollectSubjectFragment subjectFragment = new MyCollectSubjectFragment();

	private MyCollectNotesFragment notesFragment = new MyCollectNotesFragment();

	private MyCollectActiveFragment activeFragment = new MyCollectActiveFragment();

	/**
	 * Tracks the child on screen; it starts as subjectFragment to match tabIndex 0.
	 */
	private Fragment currentFragment = subjectFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_my_collect,
				container, false);
		scrollView = view.findViewById(R.id.scroll);

		scrollView
				.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

		imageHeight = getResources().getDimensionPixelSize(
				R.dimen.flexible_space_image_height);
		tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		actionBarHeight = getResources().getDimensionPixelSize(
				R.dimen.uikit_action_bar_default_height);
		scrollThreshold = ScrollUtils.clamp(imageHeight, actionBarHeight,
				imageHeight);

		titleBar = view.findViewById(R.id.app_home_my_notes_title_bar);

		Bundle args = getArguments();
		if (args != null && args.containsKey(ARG_SCROLL_Y))
		{
			final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
			// ScrollView clamps scrollTo to its measured content, so the restore waits for the
			// first layout, when that content has a height.
			ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable()
			{
				@Override
				public void run()
				{
					scrollView.scrollTo(0, scrollY);
				}
			});
			updateFlexibleSpace(scrollY, view);
		}
		else
		{
			updateFlexibleSpace(0, view);
		}

		homeFragment = (HomeFragment) getParentFragment();
		scrollView.setScrollViewCallbacks(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// place the title bar below the parent's tabs, or 100dp down while the tabs sit higher
		int minTranslation = ViewUtils.dpToPx(getHostActivity(), 100.0F);
		// homeFragment must already be set by onCreateView. Example: with minTranslation 200,
		// tabTranslationY 350 and tabHeight 48, the result is 398. With tabTranslationY 150, it is
		// 200.
		ViewHelper.setTranslationY(titleBar, (homeFragment.tabTranslationY > minTranslation) ? (homeFragment.tabTranslationY + tabHeight) : minTranslation);
		
		view.findViewById(R.id.app_home_my_notes_friend).setOnClickListener(this);
		view.findViewById(R.id.app_home_my_notes_public).setOnClickListener(this);
		view.findViewById(R.id.app_home_my_notes_secret).setOnClickListener(this);
		friendIndicator = view
				.findViewById(R.id.app_home_my_notes_friend_indicator);
		publicIndicator = view
				.findViewById(R.id.app_home_my_notes_public_indicator);
		secretIndicator = view
				.findViewById(R.id.app_home_my_notes_secret_indicator);

		notesContainer = view
				.findViewById(R.id.app_home_my_notes_container);
		refreshLayout = view.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh(SwipeRefreshLayoutDirection direction)
			{
				// Only a pull from the bottom loads more, and it asks just the visible tab's child
				// for its next page.
				if (direction == SwipeRefreshLayoutDirection.BOTTOM)
				{
					switch (tabIndex)
					{
						case 0:
							subjectFragment.loadSubjects();
							break;
						case 1:
							notesFragment.loadNotes();
							break;
						case 2:
							activeFragment.loadActives();
							break;
					}
				}
			}
		});
		// Shows the tab held in tabIndex. After the view is recreated the children are already
		// added, so this takes the hide-and-show path instead of adding them.
		switchTab(tabIndex);
	}

	/**
	 * The public button maps to tab 0, friend to 1 and secret to 2; tapping the tab that is
	 * already shown does nothing.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.app_home_my_notes_public:
				if (tabIndex != 0)
				{
					tabIndex = 0;
					switchTab(tabIndex);
				}
				break;
			case R.id.app_home_my_notes_friend:
				if (tabIndex != 1)
				{
					tabIndex = 1;
					switchTab(tabIndex);
				}
				break;
			case R.id.app_home_my_notes_secret:
				if (tabIndex != 2)
				{
					tabIndex = 2;
					switchTab(tabIndex);
				}
				break;
		}
	}
	
	/**
	 * Example: going from notes to activities, switchFragment hides notesFragment and adds
	 * activeFragment if it is not yet added. Because the commit is asynchronous,
	 * activeFragment.gridView is still null then, so the container is resized by the child's own
	 * first load instead. The public, friend and secret indicators mark tabs 0, 1 and 2.
	 */
	public void switchTab(int index)
	{
		switch (index)
		{
			case 0:
				switchFragment(currentFragment, subjectFragment);
				currentFragment = subjectFragment;
				if (subjectFragment.gridView != null)
				{
					ViewUtils.setAbsListViewHeight(getHostActivity(), notesContainer, subjectFragment.gridView);
				}
				publicIndicator.setVisibility(View.VISIBLE);
				friendIndicator.setVisibility(View.INVISIBLE);
				secretIndicator.setVisibility(View.INVISIBLE);
				break;
			case 1:
				switchFragment(currentFragment, notesFragment);
				currentFragment = notesFragment;
				if (notesFragment.listView != null)
				{
					ViewUtils.setAbsListViewHeight(getHostActivity(), notesContainer, notesFragment.listView);
				}
				publicIndicator.setVisibility(View.INVISIBLE);
				friendIndicator.setVisibility(View.VISIBLE);
				secretIndicator.setVisibility(View.INVISIBLE);
				break;
			case 2:
				switchFragment(currentFragment, activeFragment);
				currentFragment = activeFragment;
				if (activeFragment.gridView != null)
				{
					ViewUtils.setAbsListViewHeight(getHostActivity(), notesContainer, activeFragment.gridView);
				}
				publicIndicator.setVisibility(View.INVISIBLE);
				friendIndicator.setVisibility(View.INVISIBLE);
				secretIndicator.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * An added child is only hidden or shown, never removed, so it keeps its loaded pages and page
	 * number. Commits run asynchronously, so a newly added child has no view yet when this
	 * returns.
	 */
	private void switchFragment(Fragment oldFrag, Fragment newFrag)
	{
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (!newFrag.isAdded())
		{
			if (firstAttach)
			{
				firstAttach = false;
				transaction.add(R.id.app_home_my_notes_container, newFrag).commit();
			}
			else
			{
				transaction.hide(oldFrag).add(R.id.app_home_my_notes_container, newFrag).commit();
			}
		}
		else
		{
			transaction.hide(oldFrag).show(newFrag).commit();
		}
	}

	@Override
	public void updateFlexibleSpace(int scrollY)
	{
		// getView() must be non-null here, so this overload is meant for calls made after the view
		// exists.
		getScrollable().scrollVerticallyTo(scrollY);
		updateFlexibleSpace(scrollY, getView());
	}
	
	@Override
	public void updateFlexibleSpace(int scrollY, View containerView)
	{
		ObservableScrollView scrollView = containerView
				.findViewById(R.id.scroll);
		// Looked up here rather than read from the field, which onCreateView assigns only after
		// its own updateFlexibleSpace calls.
		HomeFragment homeFragment = (HomeFragment) getParentFragment();
		if (homeFragment != null)
		{
			homeFragment.syncHeaderScroll(scrollY, scrollView);
			// Unlike the placement in onViewCreated, no 100dp minimum applies here: a
			// tabTranslationY of 150 with tabHeight 48 gives 198.
			ViewHelper.setTranslationY(titleBar, homeFragment.tabTranslationY + tabHeight);
		}
	}

}
