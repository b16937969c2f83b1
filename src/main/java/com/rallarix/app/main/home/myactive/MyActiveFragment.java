/*
 * Hosts the joined-activities list in a scroll view under HomeFragment's shared header, and owns
 * the refresh layout and container that MyActiveChildFragment reads. onCreateView builds the
 * scroll view, restores a saved scroll offset from the arguments and registers this fragment for
 * scroll callbacks. onViewCreated wires refresh to the child's loadActives and adds the child
 * once. Scroll changes pass through updateFlexibleSpace to HomeFragment.syncHeaderScroll, which
 * runs only once homeFragment is set.
 */
package com.rallarix.app.main.home.myactive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallarix.app.R;
import com.rallarix.app.main.home.HomeFragment;
import com.rallarix.uikit.widget.observablescrollview.FlexibleSpaceWithImageBaseFragment;
import com.rallarix.uikit.widget.observablescrollview.ObservableScrollView;
import com.rallarix.uikit.widget.observablescrollview.ScrollUtils;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.rallarix.uikit.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

public class MyActiveFragment extends
		FlexibleSpaceWithImageBaseFragment<ObservableScrollView>
{

	public ObservableScrollView		scrollView;
	/**
	 * Public so MyActiveChildFragment can resize notesContainer and stop refreshLayout's spinner;
	 * both stay null until onViewCreated runs.
	 */
	public FrameLayout						notesContainer;
	public SwipeRefreshLayout					refreshLayout;

	/**
	 * Pixel sizes read from dimension resources in onCreateView.
	 */
	private int							imageHeight;
	private int							tabHeight;
	private int							actionBarHeight;
	private boolean						initial			= true;
	private HomeFragment				homeFragment;
	/**
	 * Created together with this fragment and reused when only the view is rebuilt, so the child's
	 * loaded rows and page number carry over.
	 */
	private MyActiveChildFragment childFragment = new MyActiveChildFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_my_active,
				container, false);
		scrollView = view.findViewById(R.id.scroll);

		scrollView
				.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

		imageHeight = getResources().getDimensionPixelSize(
				R.dimen.flexible_space_image_height);
		tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		actionBarHeight = getResources().getDimensionPixelSize(
				R.dimen.uikit_action_bar_default_height);

		Bundle args = getArguments();
		if (args != null && args.containsKey(ARG_SCROLL_Y))
		{
			// Example: with ARG_SCROLL_Y set to 300, the header sync below runs at once with 300,
			// while the scroll view itself moves to y 300 only after its first layout.
			final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
			// ScrollView clamps scrollTo to its measured content, which has no height before the
			// first layout, so the scroll is deferred until then.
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

		// On first creation homeFragment is still null when the updateFlexibleSpace calls above
		// run, so they skip the header sync.
		homeFragment = (HomeFragment) getParentFragment();
		// From here on, scroll events of this scroll view reach this fragment's callbacks.
		scrollView.setScrollViewCallbacks(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		notesContainer = view
				.findViewById(R.id.app_home_my_notes_container);
		refreshLayout = view.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh(SwipeRefreshLayoutDirection direction)
			{
				// Every pull, from either direction, asks the child for its next page of joined
				// activities.
				childFragment.loadActives();
			}
		});
		
		addChildFragment();
	}
	
	public void addChildFragment()
	{
		// A recreated view keeps the child already added; its view comes back with this one.
		if (!childFragment.isAdded())
		{
			getChildFragmentManager().beginTransaction().add(R.id.app_home_my_notes_container, childFragment).commit();
		}
	}  

	@Override
	public void updateFlexibleSpace(int scrollY)
	{
		getScrollable().scrollVerticallyTo(scrollY);
		// Needs a live view, because getView() is dereferenced inside updateFlexibleSpace.
		updateFlexibleSpace(scrollY, getView());
	}
	
	/**
	 * containerView must contain R.id.scroll. onCreateView passes the freshly inflated view here
	 * because getView() is still null at that point.
	 */
	@Override
	public void updateFlexibleSpace(int scrollY, View containerView)
	{
		ObservableScrollView scrollView = containerView
				.findViewById(R.id.scroll);
		if (homeFragment != null)
		{
			// HomeFragment receives the raw scroll offset and this fragment's scroll view, and
			// uses them to position its shared header.
			homeFragment.syncHeaderScroll(scrollY, scrollView);
		}
	}

}
