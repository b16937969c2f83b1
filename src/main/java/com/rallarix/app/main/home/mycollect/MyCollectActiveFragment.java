/*
 * Shows the user's favorite activities as cards in a grid, one of the three tabs of
 * MyCollectFragment. Each onStart requests the next page, and the parent's bottom pull calls
 * loadActives too. A successful page replaces actives and is wrapped into Recommend.CardInfo cards
 * of type 1. These cards are appended to the list the adapter is built on, and the grid is then
 * resized against the parent's notesContainer. Every result stops the parent's spinner one second
 * later.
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
import com.rallarix.sdk.api.model.ActiveInfo;
import com.rallarix.sdk.api.model.MyActiveList;
import com.rallarix.sdk.api.model.Recommend;
import com.rallarix.sdk.api.request.ActivityApi;
import com.rallarix.uikit.fragment.BaseTitleFragment;
import com.rallarix.uikit.toast.ToastHelper;
import com.rallarix.uikit.widget.observablescrollview.ObservableGridView;

import java.util.ArrayList;

public class MyCollectActiveFragment extends BaseTitleFragment
{
	public ObservableGridView					gridView;

	private RecommendAdapter	adapter;
	private MyCollectFragment	collectFragment;
	
	/**
	 * Holds only the most recently loaded page. It is replaced rather than appended on each
	 * result, and refreshAdapter turns it into cards.
	 */
	private ArrayList<ActiveInfo>	actives	= new ArrayList<ActiveInfo>();
	/**
	 * Backs the adapter; cards built from every page are appended here and kept across later
	 * loads.
	 */
	private ArrayList<Recommend.CardInfo>	cards	= new ArrayList<Recommend.CardInfo>();
	/**
	 * Becomes false once the adapter exists; it also decides whether an empty page hides the grid.
	 */
	private boolean				firstLoad	= true;
	
	/**
	 * Next page to request; it advances only on a successful result.
	 */
	private int 						page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home_my_collect_active,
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
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on every start, so coming back to this screen also requests the next page.
		loadActives();
	}

	public void loadActives()
	{
		ActivityApi.getMyFavoriteActivities(page, new ApiCallback<MyActiveList>()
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
						actives = info.getActiveInfoApiModelList().getList();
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
	 * Example: a page of 4 activities adds 4 cards of info type 1; with 6 cards already present,
	 * the adapter then shows 10. An empty page adds nothing, and only hides the grid while no
	 * adapter exists yet.
	 */
	private void refreshAdapter()
	{
		if (actives.size() > 0)
		{
			for (int i = 0; i < actives.size(); i++)
			{
				ActiveInfo active = actives.get(i);
				Recommend.CardInfo cardInfo = new Recommend.CardInfo();
				cardInfo.setInfoType(1);
				cardInfo.setActivityInfo(active);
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
			// A failure while sizing is printed and ignored, so the load still completes and the
			// spinner is still stopped afterwards.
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
			if (firstLoad)
			{
				gridView.setVisibility(View.GONE);
			}
		}
	}
}
