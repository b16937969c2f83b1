/*
 * Shows the user's favorite trip notes as a list in the notes tab of MyCollectFragment. Each
 * onStart, and each bottom pull on the parent while this tab is shown, requests the next page.
 * Successful pages are appended to notes, the same list the adapter holds. The first non-empty
 * page creates the adapter; later pages only notify it, and after each one the list is resized
 * against the parent's notesContainer. Every result stops the parent's spinner one second later.
 */
package com.rallarix.app.main.home.mycollect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallarix.app.R;
import com.rallarix.app.adapter.TripNotesAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.TripNoteInfo;
import com.rallarix.sdk.api.model.TripNoteList;
import com.rallarix.sdk.api.request.TripNoteApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;

import java.util.ArrayList;

public class MyCollectNotesFragment extends BaseTitleFragment
{

	/**
	 * Public so MyCollectFragment.switchTab can resize the container to it; it is null until this
	 * fragment's view exists.
	 */
	public ListView					listView;

	private TripNotesAdapter		adapter;

	private MyCollectFragment collectFragment;
	
	/**
	 * Grows with each loaded page and is the adapter's backing list, so notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private ArrayList<TripNoteInfo> notes = new ArrayList<TripNoteInfo>();
	
	private boolean firstLoad = true;
	
	/**
	 * Next page to request; it advances only on a successful result.
	 */
	private int 						page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_my_collect_notes,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		listView = view
				.findViewById(R.id.app_home_my_notes_child_content);
		// A recreated view gets the adapter that already holds the loaded rows.
		if (adapter != null)
		{
			listView.setAdapter(adapter);
		}
		// The parent must be MyCollectFragment, because the callback and refreshAdapter read its
		// refreshLayout and notesContainer.
		collectFragment = (MyCollectFragment) this.getParentFragment();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on every start, so coming back to this screen also requests the next page.
		loadNotes();
	}
	
	public void loadNotes()
	{
		TripNoteApi.getFavoriteTripNotes(page, new ApiCallback<TripNoteList>()
		{
			@Override
			public void onResult(TripNoteList info)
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
						notes.addAll(info.getTripNoteInfoApiModelList()
								.getList());
						page++;
						refreshAdapter();
					}
					else
					{
						if (!StringUtils.isEmptyOrNull(info.getErrorMsg())) ToastHelper.showToast(info.getErrorMsg());
						else ToastHelper.showToast(R.string.app_error_network);
					}
				}
				else
				{
					ToastHelper.showToast(R.string.app_error_network);
				}
				UIHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						collectFragment.refreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * Example: an empty first page hides the list and leaves firstLoad true. A later page of 5
	 * then creates the adapter and shows the list, and a further page of 5 makes 10 rows and only
	 * notifies. Once notes holds rows, an empty page just notifies again.
	 */
	private void refreshAdapter()
	{
		if (notes.size() > 0)
		{
			if (firstLoad)
			{
				adapter = new TripNotesAdapter(getHostActivity(), notes, true);
				listView.setAdapter(adapter);
				// An empty first page hid the list; it shows again with the first notes.
				listView.setVisibility(View.VISIBLE);
				firstLoad = false;
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
			// A failure while sizing is printed and ignored, so the spinner is still stopped
			// afterwards.
			try
			{
				ViewUtils.setAbsListViewHeight(getHostActivity(), collectFragment.notesContainer, listView);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (firstLoad)
			{
				listView.setVisibility(View.GONE);
			}
		}
	}
}
