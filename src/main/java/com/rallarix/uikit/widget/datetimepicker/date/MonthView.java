/*
 * A ListView of months wired to a DatePickerController. In its constructor it registers itself for
 * date changes, configures the list, attaches a MonthAdapter and scrolls to the controller's
 * selected day. Each list position is one month, counted from January of the controller's minimum
 * year, and goTo turns a day into that position and selects it after the next layout pass. Scroll
 * callbacks record the scroll offset and pass scroll-state changes to a 40 ms debounced runnable.
 */
package com.rallarix.uikit.widget.datetimepicker.date;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class MonthView extends ListView implements ListView.OnScrollListener,
		DatePickerDialog.OnDateChangedListener {
	
	public static int invalidPosition = -1;

	protected Handler handler;
	protected int weeksVisible = 6;
	private boolean layoutPending;
	protected Context context;
	protected int weekStart = 0;
	protected int daysPerWeek = 7;
	protected long scrollOffset;
	protected ScrollStateRunnable scrollListener;
	protected float frictionFactor = 1.0f;
	private final DatePickerController controller;
	protected MonthAdapter adapter;
	protected int currentPosition = 0;
	protected MonthAdapter.CalendarDay selectedDay = new MonthAdapter.CalendarDay();
	protected boolean selectionValid = false;
	
	protected MonthAdapter.CalendarDay tempDay = new MonthAdapter.CalendarDay();
	
	public MonthView(Context context, DatePickerController controller) {
		super(context);
		handler = new Handler();
		scrollListener = new ScrollStateRunnable();
		this.controller = controller;
		// Registration comes before initialize and goToSelectedDay, and both of those rely on the
		// controller being set.
		this.controller.registerOnDateChangedListener(this);
		
		ViewGroup.LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setDrawSelectorOnTop(false);
		initialize(context);
		goToSelectedDay();
	}

	/**
	 * The loop walks the visible children until one ends below the view's height. It measures each
	 * child's height clipped to the view, and returns the adapter position of the tallest. For
	 * example, with a height of 1000, child 0 spanning -300..400 shows 400 px and child 1 spanning
	 * 400..1100 shows 600 px, so the result is the first visible position + 1.
	 */
	public int getMostVisibleMonthIndex() {//返回可见高度最大的子项的位置
		final int firstPosition = getFirstVisiblePosition();
		final int height = getHeight();
		int maxDisplayedHeight = 0;
		int mostVisibleMonthIndex = 0;
		int i = 0;
		int bottom = 0;

		while ((bottom < height)) {
			View child = getChildAt(i);
			if (child == null) {
				break;
			}

			bottom = child.getBottom();
			final int displayedHeight = Math.min(bottom, height)
					- Math.max(0, child.getTop());
			if (displayedHeight > maxDisplayedHeight) {
				mostVisibleMonthIndex = i;
				maxDisplayedHeight = displayedHeight;
			}

			i++;
		}
		return firstPosition + mostVisibleMonthIndex;
	}

	public boolean goTo(MonthAdapter.CalendarDay day, boolean animate, boolean setSelected,
			boolean useSelected) {
		if (setSelected) {
			selectedDay.set(day);
		}

		tempDay.set(day);
		// One row per month from January of minYear. With minYear 1900, March 2024 (month 2) gives
		// (124 × 12) + 2 = 1490.
		final int position = (day.year - controller.getMinYear()) * 12
				+ day.month;
		setSelectionDelayed(position);
		return true;
	}

	public void initialize(Context context) {//初始化方法
		this.context = context;

		// Sets up any standard View properties
		configureList();

		// Sets up adapter information
		setUpAdapter();
		// The adapter comes from setUpAdapter, which must run first or null would be passed here.
		setAdapter(adapter);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (layoutPending) {
			layoutPending = false;
		}
	}

	@Override
	public void goToSelectedDay() {
		goTo(controller.getSelectedDay(), false, true, true);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Figure out where we are
		final MonthItemView child = (MonthItemView) view
				.getChildAt(0);
		if (child == null) {
			return;
		}

		final int currWeekPosition = view.getFirstVisiblePosition();
		// This is the pixel distance scrolled past the top. For example, first position 3, child
		// height 500 and child bottom 200 give 1300.
		scrollOffset = currWeekPosition * child.getHeight()
				- child.getBottom();

		currentPosition = weekStart;

	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrollListener.handleScrollState(view, scrollState);
	}

	/**
	 * Each state change cancels the pending run and posts it again 40 ms later, so a burst of
	 * changes leaves only the latest state stored.
	 */
	protected class ScrollStateRunnable implements Runnable {
		private int scrollState;

		public void handleScrollState(AbsListView view, int state) {
			handler.removeCallbacks(this);
			scrollState = state;
			handler.postDelayed(this, 40);
		}

		@Override
		public void run() {
		}
	}

	public void setSelectionDelayed(final int position) {
		clearFocus();
		final MonthView timeline = this;
		// setSelection is posted so that it runs after the pending layout. This lets a call from
		// the constructor take effect once the list has children.
		post(new Runnable() {
			public void run() {
				timeline.setSelection(position);
			}
		});
		onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
	}

	protected void setUpAdapter() {
		// The adapter is built only once. Later calls only push the current selectedDay to it and
		// refresh it.
		if (adapter == null) {
			adapter = new MonthAdapter(getContext(), controller);
		}

		adapter.setSelectedDay(selectedDay);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sets all the required fields for the list view. Override this method to
	 * set a different list view behavior.
	 */
	protected void configureList() {
		setCacheColorHint(0);
		setDivider(null);
		setItemsCanFocus(true);
		setFastScrollEnabled(false);
		setVerticalScrollBarEnabled(false);
		setOnScrollListener(this);
		setFadingEdgeLength(0);
		// A frictionFactor of 1.0 keeps the platform's default fling friction.
		applyFriction(ViewConfiguration.getScrollFriction() * frictionFactor);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void applyFriction(float friction) {
		// setFriction exists from Honeycomb on. Earlier devices keep the default friction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFriction(friction);
		}
	}

}
