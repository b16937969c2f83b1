/*
 * Shows the activities the user has joined as a list inside MyActiveFragment. It fetches one page
 * per request and appends it to the rows already held. onViewCreated starts the first request, and
 * later requests come from the parent's pull-to-refresh listener, which calls loadActives. Each
 * successful result advances page, updates the adapter and resizes the list against the parent's
 * notesContainer. Every result, failed or not, stops the parent's refresh spinner one second
 * later.
 */
package com.rallarix.app.main.home.myactive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarix.app.R;
import com.rallarix.app.adapter.HomeActiveAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.sdk.api.model.MyActiveList;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.ObservableListView;

import java.util.ArrayList;

public class MyActiveChildFragment extends BaseTitleFragment
{
	public ObservableListView	listView;
	private HomeActiveAdapter	adapter;
	private MyActiveFragment	parentFragment;
	/**
	 * True until the first successful page creates the adapter; after that, results only notify
	 * the existing adapter.
	 */
	private boolean				firstLoad	= true;

	/**
	 * Accumulates every loaded page. The adapter is built on this same list, so appending here and
	 * calling notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<ActiveInfo>	actives	= new ArrayList<ActiveInfo>();

	/**
	 * Next page to request. It starts at 0 and advances only on a successful result, so a failed
	 * request asks for the same page on the next load.
	 */
	private int							page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_my_active_child,
				container, false);
		listView = view.findViewById(R.id.scroll);
		// A recreated view gets the adapter that already holds the loaded rows.
		if (adapter != null)
		{
			listView.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The cast requires this fragment to be a child of MyActiveFragment, because
		// refreshAdapter and the result callback both dereference parentFragment.
		parentFragment = (MyActiveFragment) getParentFragment();
		loadActives();
	}
	
	/**
	 * Example: a first page of 10 rows creates the adapter over actives; a second page of 10 makes
	 * actives hold 20 and only notifies. After each change the list height is set through
	 * ViewUtils, so it follows the current row count.
	 */
	private void refreshAdapter()
	{
		if (firstLoad)
		{
			adapter = new HomeActiveAdapter(getHostActivity(), actives);
			listView.setAdapter(adapter);
			firstLoad = false;
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		
		ViewUtils.setAbsListViewHeight(getHostActivity(), parentFragment.notesContainer, listView);
	}

	public void loadActives()
	{
		// page is read when the request is sent and advanced only in the callback, so calls made
		// before a result arrives all request the same page.
		ActivityApi.getMyJoinedActivities(page, new ApiCallback<MyActiveList>()
		{
			@Override
			public void onResult(MyActiveList info)
			{
				// A page destroyed while its request ran has no screen left to show the result in.
				if (!isAdded())
				{
					return;
				}
				if (info != null)
				{
					if (info.available())
					{
						actives.addAll(info.getActiveInfoApiModelList()
								.getList());
						page++;
						refreshAdapter();
					}
					else
					{
						// The server's message is shown when present; a null or empty one falls
						// back to the generic network error string.
						if (!StringUtils.isEmptyOrNull(info.getErrorMsg())) ToastHelper.showToast(info.getErrorMsg());
						else ToastHelper.showToast(R.string.app_error_network);
					}
				}
				else
				{
					ToastHelper.showToast(R.string.app_error_network);
				}
				
				// Runs on every outcome, including failures and a null result, so the spinner
				// started by a pull is stopped 1000 ms later in each case.
				UIHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						parentFragment.refreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
	}
}
