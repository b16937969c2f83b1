/*
 * Shows the user's favorite subjects as cards in a grid, the first tab of MyCollectFragment.
 * onViewCreated requests a page, and later pages come from the parent's bottom pull. A successful
 * page replaces subjects and is wrapped into Recommend.CardInfo cards of type 2. These cards are
 * appended to the adapter's cards list, and the grid is then resized against the parent's
 * notesContainer. Every result stops the parent's spinner one second later.
 */
package com.rallarix.app.main.home.mycollect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallarix.app.R;
import com.rallarix.app.adapter.RecommendAdapter;
import com.rallarix.common.core.internet.ApiCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;
import com.rallarix.common.utils.ViewUtils;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.model.SubjectInfo;
import com.rallarix.sdk.api.model.SubjectList;
import com.rallarix.sdk.api.request.SubjectApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.ObservableGridView;

import java.util.ArrayList;

public class MyCollectSubjectFragment extends BaseTitleFragment
{
	/**
	 * Public so MyCollectFragment.switchTab can resize the container to it; it is null until this
	 * fragment's view exists.
	 */
	public ObservableGridView				gridView;

	private RecommendAdapter	adapter;
	
	/**
	 * Holds only the latest page; each successful result replaces it.
	 */
	private ArrayList<SubjectInfo> subjects = new ArrayList<SubjectInfo>();
	private boolean firstLoad = true;
	/**
	 * Backs the adapter; cards built from every page are appended here and kept across later
	 * loads.
	 */
	private ArrayList<Recommend.CardInfo> cards = new ArrayList<Recommend.CardInfo>();
	
	private MyCollectFragment collectFragment;

	private int 						page;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_my_collect_subject,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		gridView = view.findViewById(R.id.scroll);
		// A recreated view gets the adapter that already holds the loaded rows.
		if (adapter != null)
		{
			gridView.setAdapter(adapter);
		}
		// The parent must be MyCollectFragment, because the callback and refreshAdapter read its
		// refreshLayout and notesContainer.
		collectFragment = (MyCollectFragment) this.getParentFragment();
		
		// Requested on each view creation rather than in onStart, unlike the other two tabs, so a
		// rebuilt view also loads the next page.
		loadSubjects();
	}
	
	public void loadSubjects()
	{
		SubjectApi.getFavoriteSubjects(page, new ApiCallback<SubjectList>()
		{
			@Override
			public void onResult(SubjectList info)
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
						subjects = info.getSubjectApiModelList().getList();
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
	 * Example: a first page of 3 subjects adds 3 cards and creates the adapter; a second page of 2
	 * adds 2 more, making 5, and only notifies.
	 */
	private void refreshAdapter()
	{
		if (subjects.size() > 0)
		{
			for (int i = 0; i < subjects.size(); i++)
			{
				SubjectInfo subject = subjects.get(i);
				Recommend.CardInfo cardInfo = new Recommend.CardInfo();
				// Type 2 is paired with setThematicInfo here, as type 1 is paired with
				// setActivityInfo in MyCollectActiveFragment; RecommendAdapter receives both kinds
				// of card.
				cardInfo.setInfoType(2);
				cardInfo.setThematicInfo(subject);
				cards.add(cardInfo);
			}
			if (firstLoad)
			{
				adapter = new RecommendAdapter(getHostActivity(), cards);
				gridView.setAdapter(adapter);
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
				ViewUtils.setAbsListViewHeight(getHostActivity(), collectFragment.notesContainer, gridView);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// The grid is hidden only before the first adapter exists; once cards are shown, an
			// empty page leaves it visible.
			if (firstLoad)
			{
				gridView.setVisibility(View.GONE);
			}
		}
	}
}
