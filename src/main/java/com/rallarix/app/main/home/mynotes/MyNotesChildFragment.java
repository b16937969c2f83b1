/*
 * Shows one tab's trip notes inside the parent MyNotesFragment and fetches them one page per
 * request. onViewCreated finds the list and empty views, takes the parent from
 * getParentFragment(), and calls loadPage with the parent's currentTab. The parent's bottom pull
 * calls loadPage again for the next page. Each available response is added to notes, page
 * advances, and updateList binds or refreshes the adapter and resizes the list inside the parent's
 * container. The parent reads listView, notes and emptyView directly when it switches tabs.
 */
package com.rallarix.app.main.home.mynotes;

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

public class MyNotesChildFragment extends BaseTitleFragment {

    /**
     * Set in onViewCreated before the first request is made; the delayed runnable in loadPage and
     * updateList read its refreshLayout and container.
     */
    private MyNotesFragment myNotesFragment;
    public ListView listView;
    private TripNotesAdapter adapter;
    public ArrayList<TripNoteInfo> notes = new ArrayList<TripNoteInfo>();
    /**
     * True until the first non-empty page is bound. While it is true, each available response
     * clears notes before adding, and updateList builds a new adapter. An empty response leaves it
     * true.
     */
    private boolean reloading = true;
    public View emptyView;
    /**
     * Index of the next page to request, starting at 0. It grows by one only after an available
     * response, so an error or null result asks for the same page next time.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_my_notes_child, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.app_home_my_notes_child_content);
        // A recreated view gets the adapter that already holds the loaded rows.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        myNotesFragment = (MyNotesFragment) getParentFragment();
        emptyView = view.findViewById(R.id.app_home_my_notes_child_empty_view);
        // selectTab sets currentTab before the child is added, so by the time this view is created
        // it holds the tab this child was shown for.
        loadPage(myNotesFragment.currentTab);
    }

    /**
     * Requests page number `page` for the given tab. tab is passed straight to the API; the parent
     * passes 1, 2 or 3.
     */
    public void loadPage(int tab) {
        TripNoteApi.getMyTripNotes(tab, page, new ApiCallback<TripNoteList>() {
            @Override
            public void onResult(TripNoteList result) {
                // A page destroyed while its request ran has no screen left to show the result in.
                if (!isAdded()) {
                    return;
                }
                if (result != null) {
                    if (result.available()) {
                        // Only an available page changes the rows.
                        if (reloading) {
                            notes.clear();
                        }
                        // Page 0 with 10 notes while reloading leaves notes at those 10 and page
                        // at 1. A later page of 10 then makes notes 20 and page 2.
                        notes.addAll(result.getTripNoteInfoApiModelList().getList());
                        page++;
                        updateList();
                    } else {
                        // An unavailable result leaves notes and page unchanged. It shows the
                        // server's message if there is one, otherwise the generic network error.
                        if (!StringUtils.isEmptyOrNull(result.getErrorMsg())) {
                            ToastHelper.showToast(result.getErrorMsg());
                        } else {
                            ToastHelper.showToast(R.string.app_error_network);
                        }
                    }
                } else {
                    ToastHelper.showToast(R.string.app_error_network);
                }
                // stop the refresh indicator after a short delay
                UIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myNotesFragment.refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
    }

    /**
     * Binds notes to the list. The first non-empty set creates an adapter over notes, and later
     * pages only notify it. The list is resized in every case, empty or not.
     */
    private void updateList() {
        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            if (reloading) {
                adapter = new TripNotesAdapter(getHostActivity(), notes, false);
                listView.setAdapter(adapter);
                reloading = false;
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // With no rows the empty view is shown, and an adapter bound earlier is still
            // notified.
            emptyView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // Sizes the list from its rows against the parent's container after every bind, so its
        // height follows the current row count.
        ViewUtils.setAbsListViewHeight(getHostActivity(), myNotesFragment.container, listView);
    }
}
